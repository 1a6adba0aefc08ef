package pad.med.lite;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;

/**
 * Each tab hosts a whole activity through its intent, so both activities are built by the tab host
 * and not by this class.
 */
public class TabFavoritos extends TabActivity{
    
    LinearLayout backGround;

    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or Android throws when the
        // content is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.favoritos);
        
// Resources object, the access point to the resources of the application
        Resources res = getResources();
        //Host of tabs.
        TabHost tabHost = getTabHost();
        
        //Object of Intent.
        Intent intent;

    //TabSpec object  
        TabHost.TabSpec spec;
        
    //Different Intents inside each tab.
        intent = new Intent().setClass(this, FavoritosUso.class);

      //Tab 1
      spec = tabHost.newTabSpec("Más Usados.").setIndicator("Más Usados",
      res.getDrawable(R.drawable.ic_menu_chart)).setContent(intent);
      tabHost.addTab(spec);

      //Create second tab.
      intent = new Intent().setClass(this, Favoritos.class);

      //Tab 2.
      spec = tabHost.newTabSpec("Favoritos").setIndicator("Favoritos",
      res.getDrawable(R.drawable.ic_menu_love)).setContent(intent);
      tabHost.addTab(spec);
      // Tab 0 is "Más Usados", so this tab opens first; the indices follow the addTab order.
      tabHost.setCurrentTab(0);
    }

@Override
    public void onResume() {
	super.onResume();
}
}
