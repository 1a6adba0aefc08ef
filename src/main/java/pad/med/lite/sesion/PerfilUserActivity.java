/*
 * Shows the user's profile by copying name, last name, email, speciality and country from the
 * app's general shared preferences into four text views. The values are read once in onCreate and
 * are not read again in onResume, so changes saved while this screen is open do not show up.
 */
package pad.med.lite.sesion;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import pad.med.lite.PadMedActivity;
import pad.med.lite.R;

public class PerfilUserActivity extends Activity
{

    TextView name;
    TextView email;
    TextView prof;
    TextView pais;

    private LinearLayout backGround;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.perfil_usuario);

        name=(TextView) findViewById(R.id.tv_perf_name);
        email=(TextView) findViewById(R.id.tv_perf_email);
        prof=(TextView) findViewById(R.id.tv_perf_profesion);
        pais=(TextView) findViewById(R.id.tv_perf_pais);

        // Reads the preference file and keys defined in PadMedActivity, so any code that writes
        // them must use the same names.
        SharedPreferences prefs = this.getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);

        String nameStr=prefs.getString(PadMedActivity.PREFERENCES_USER_NAME, "");
        String lastnameStr = prefs.getString(PadMedActivity.PREFERENCES_USER_LASTNAME, "");
        String emailStr = prefs.getString(PadMedActivity.PREFERENCES_USERNAME, "");
        String specStr = prefs.getString(PadMedActivity.PREFERENCES_USER_SPEC, "");
        String countrStr = prefs.getString(PadMedActivity.PREFERENCES_USER_COUNTRY, "");

        // A missing key reads as an empty string, so with nothing stored the name view shows a
        // single space.
        name.setText(nameStr + " " +lastnameStr);
        email.setText(emailStr);
        prof.setText(specStr);
        pais.setText(countrStr);



        SharedPreferences prefs2 = getSharedPreferences(PadMedActivity.PREFERENCES_NAME_GENERAL, MODE_PRIVATE);
        String backGroundColor2 = prefs2.getString("backGroundColor", "valorPorDefecto");

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
