/*
 * Collects sign-up data from text fields and two spinners, validates it on the UI thread, hashes
 * the password and posts everything as JSON to the server on a background thread. The spinner
 * choices arrive through onItemSelected and are kept in fields. A button click runs
 * checkFieldsToRegister, which on success shows the progress bar and starts registerUserInServer.
 * The worker parses the server reply and hands it to the UI thread. There the progress bar is
 * hidden, and the screen either shows an alert or, on success, shows a toast and closes.
 */
package pad.med.lite.sesion;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;
import pad.med.lite.auxiliars.MakeRequestToServer;
import pad.med.lite.auxiliars.SHA1;

public class RegisterUserActivity extends Activity implements AdapterView.OnItemSelectedListener
{

    Spinner country;
    Spinner speciality;

    private EditText email;
    private EditText name;
    private EditText lastname;
    private EditText pass1;
    private EditText pass2;
    private EditText code;


    Button btReg;
    ProgressBar pbutton;
    LinearLayout backGround;

    /**
     * Holds the display text of each spinner's current item. Only onItemSelected writes these; the
     * validation and the JSON payload read them.
     */
    String countrySelected;
    String specialitySelected;

    /**
     * Trimmed copies of the field text taken at click time; the background thread reads these
     * fields, not the views.
     */
    String st_email;
    String st_pass1;
    String st_pass2;
    String st_code;
    String st_name;
    String st_lastname;

    /**
     * Hash of the trimmed first password; this value, not the plain password, is what goes into
     * the request.
     */
    String sha1_pass;

    /**
     * Application context, used only for the connectivity check.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.register_new);

        context = getApplicationContext();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        email=(EditText) findViewById(R.id.edtv_reg_email);
        pass1=(EditText) findViewById(R.id.edtv_reg_pass1);
        pass2=(EditText) findViewById(R.id.edtv_reg_pass2);
        code=(EditText) findViewById(R.id.edtv_reg_code);
        name=(EditText) findViewById(R.id.edtv_reg_name);
        lastname=(EditText) findViewById(R.id.edtv_reg_lastname);
        btReg=(Button)findViewById(R.id.bt_reg);

        country = (Spinner) findViewById(R.id.spinner_countries);
        speciality = (Spinner) findViewById(R.id.spinner_speciality);

        //Creo adaptadores para ambos spinners
        ArrayAdapter<CharSequence> adapterCountries = ArrayAdapter.createFromResource(this, R.array.array_countries, android.R.layout.simple_spinner_item);
        ArrayAdapter<CharSequence> adapterSpec = ArrayAdapter.createFromResource(this, R.array.array_specialities, android.R.layout.simple_spinner_item);

        //Especifico el layout a utilizar cuando la lista aparece
        adapterCountries.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapterSpec.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //Aplico los adaptadores a los spinners correspondientes
        country.setAdapter(adapterCountries);
        speciality.setAdapter(adapterSpec);

        //Añado un listener al spinner para el caso de que el usuario seleccione alguno de las entradas
        country.setOnItemSelectedListener(this);
        speciality.setOnItemSelectedListener(this);

        btReg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {
                checkFieldsToRegister();
            }
        });
    }


    /**
     * Stops at the first failing check, so only one alert shows at a time: an empty email together
     * with mismatched passwords reports only the missing email. Text is trimmed first, so a field
     * holding only spaces counts as empty, and "abc " matches "abc".
     */
    private void checkFieldsToRegister()
    {
        // With no connection, no field is read or checked.
        if(!MakeRequestToServer.checkConn(context)){
            Crouton.showText(this, "Conéctate a internet para registrarte en el sistema", Style.ALERT);

        }else{

            st_name = name.getText().toString().trim();
            st_pass1 = pass1.getText().toString().trim();
            st_pass2 = pass2.getText().toString().trim();
            st_email = email.getText().toString().trim();
            st_lastname = lastname.getText().toString().trim();



            if(st_email.equals(""))
            {
                Crouton.showText(this, "Debes introducir tu email.", Style.ALERT);
            }
            else if(st_pass1.equals(""))
            {
                Crouton.showText(this, "Debes introducir una contraseña.", Style.ALERT);
            }
            else if(st_pass2.equals(""))
            {
                Crouton.showText(this, "Debes introducir la repetición de contraseña.", Style.ALERT);
            }
            else if(st_lastname.equals(""))
            {
                Crouton.showText(this, "Debes introducir tus apellidos.", Style.ALERT);
            }
            else if(st_name.equals(""))
            {
                Crouton.showText(this, "Debes introducir tu nombre", Style.ALERT);
            }
            else if(!st_pass1.equals(st_pass2))
            {
                Crouton.showText(this, "Las contraseñas no son idénticas.", Style.ALERT);
            }
            else if(specialitySelected.trim().equals(""))
            {
                Crouton.showText(this, "Debes seleccionar una especialidad médica.", Style.ALERT);
            }
            else if(countrySelected.trim().equals(""))
            {
                Crouton.showText(this, "Debes seleccionar tu país.", Style.ALERT);
            }
            else
            {
                //Encriptamos la password
                try
                {
                    // The hash comes from the trimmed first password, which matched the second one
                    // in the check above.
                    sha1_pass=SHA1.SHA1(st_pass1);
                }
                catch (NoSuchAlgorithmException exception)
                {
                    exception.printStackTrace();
                    Crouton.showText(this, "Se ha producido un error al encriptar la contraseña.", Style.ALERT);
                    // Returning on either hash error leaves the progress bar hidden and sends no
                    // request.
                    return;
                }
                catch (UnsupportedEncodingException exception)
                {
                    exception.printStackTrace();
                    Crouton.showText(this, "Se ha producido un error al encriptar la contraseña.", Style.ALERT);
                    return;
                }


                //Mostramos el progreso indeterminado
                showIndeterminateProgress();
                //Realizamos el registro del usuario en el servidor
                registerUserInServer();
            }
        }

    }


    /**
     * Runs the network call on a new thread so the UI thread is not blocked. The st_ fields, the
     * selections and sha1_pass are all set before start(), so the thread sees their values as of
     * the click. All view changes go back through runOnUiThread, since Android views may only be
     * touched from the UI thread.
     */
    private void registerUserInServer()
    {
        //Clase para ejecutar codigo en segundo plano
        new Thread()
        {
            @Override
            public void run()
            {
                //Declaro el objeto JSONObject que enviaré al servidor que contendrá los datos a guardar
                JSONObject holder=new JSONObject();

                //Inserto los datos en el JSONObject particular
                try
                {
                    // Keys sent to the server; usertype, discount and appname carry the same fixed
                    // values on every request from this screen.
                    holder.put("name", st_name);
                    holder.put("lastname", st_lastname);
                    holder.put("email", st_email);
                    holder.put("country", countrySelected);
                    holder.put("spec", specialitySelected);
                    holder.put("password", sha1_pass);
                    holder.put("usertype", "final");
                    holder.put("discount", "");
                    holder.put("appname", "LITE");
                }
                catch (JSONException exception)
                {
                    exception.printStackTrace();
                }


                try
                {
                    // Posts the payload to pdRegister.php under PadMedActivity.PATH. The reply is
                    // read as a JSON array whose first object carries the result.
                    String response = MakeRequestToServer.makeRequest(PadMedActivity.PATH + "pdRegister.php", holder);
                    // Example: the reply [{"success":"yes","info":"OK"}] yields the map
                    // {success=yes, info=OK}, with every value read as a string.
                    JSONObject jObject=new JSONArray(response).getJSONObject(0);
                    Iterator<String> keys = jObject.keys();
                    Map<String,String> map = new HashMap<String,String>();
                    while(keys.hasNext())
                    {
                        Object key = keys.next();
                        map.put(key.toString(), jObject.getString((String)key));
                    }

                    // A final copy, so the anonymous Runnable can capture the map.
                    final Map<String,String> map2 = map;

                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The progress bar is hidden before any message, whatever the outcome.
                            dismmissIndeterminateProgress();
                            // The failure codes no, invalid and error all show the server's info
                            // text as an alert and leave the form filled in. A success value
                            // outside these four only hides the progress bar.
                            if(map2.get("success").equals("no"))
                            {
                                Crouton.showText(RegisterUserActivity.this, map2.get("info").toString(), Style.ALERT);
                            }
                            else if(map2.get("success").equals("invalid"))
                            {
                                Crouton.showText(RegisterUserActivity.this, map2.get("info").toString(), Style.ALERT);
                            }
                            else if(map2.get("success").equals("error"))
                            {
                                Crouton.showText(RegisterUserActivity.this, map2.get("info").toString(), Style.ALERT);
                            }
                            else if(map2.get("success").equals("yes"))
                            {
                                // On yes, the server's info text appears as a long toast and the
                                // activity finishes, closing the form.
                                Toast.makeText(RegisterUserActivity.this, map2.get("info").toString(), Toast.LENGTH_LONG).show();

                                //Registro completado: cerramos esta pantalla
                                finish();

                            }
                        }
                    });

                }
                catch (Exception exception)
                {
                    // Any failure in the request, the JSON parsing or the map building ends here.
                    // It shows one generic server alert instead of the server's own text.
                    exception.printStackTrace();
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            dismmissIndeterminateProgress();
                            Crouton.showText(RegisterUserActivity.this, "Se ha producido algún error en el servidor", Style.ALERT);
                        }
                    });

                }

            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    //Metodos necesarios para implementar a spinners (selección de países y especialidad)
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
        // Android also calls this for the item each spinner shows when first laid out. The value
        // stored is the item's display text from the array resource.
        if(PadMedActivity.DEBUG) Log.e(PadMedActivity.TAG, "SELECTED");

        //Distinguimos si el listener es de country o de speciality
        if( parent.getId() == R.id.spinner_countries )
        {
            countrySelected = parent.getAdapter().getItem(position).toString();
            if(PadMedActivity.DEBUG) Log.i(PadMedActivity.TAG, "SELECCIONADO: "+countrySelected);
        }else if( parent.getId() == R.id.spinner_speciality )
        {
            specialitySelected = parent.getAdapter().getItem(position).toString();
            if(PadMedActivity.DEBUG) Log.i(PadMedActivity.TAG, "SELECCIONADO: "+specialitySelected);
        }
    }

    /**
     * Does nothing, so the last stored selection stays in its field.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Looks up the progress bar on first use. dismmissIndeterminateProgress relies on this, so it
     * must only run after this method has been called at least once.
     */
    public void showIndeterminateProgress() {
        if (pbutton == null)pbutton = (ProgressBar) findViewById(R.id.pbut);
        pbutton.setVisibility(View.VISIBLE);
        setProgressBarIndeterminateVisibility(true);
    }

    public void dismmissIndeterminateProgress() {
        pbutton.setVisibility(View.GONE);
        setProgressBarIndeterminateVisibility(false);
    }
}
