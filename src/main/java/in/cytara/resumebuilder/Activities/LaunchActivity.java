/*
 * Launch screen that initializes the Mobile Ads SDK, starts OnClearFromRecentService on large
 * screens, and after a fixed delay sends the user to HomeActivity if Firebase reports a signed-in
 * user, or to SplashActivity otherwise.
 */
package in.cytara.resumebuilder.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Service.OnClearFromRecentService;

public class LaunchActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before routing; 1500 keeps the launch layout on screen for one and a
     * half seconds.
     */
    public int splashDelayMillis=1500;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private FirebaseAuth auth;
    private DatabaseReference databaseRef;

    public boolean isTablet() {
        // Masks out the screen-size bits of screenLayout. Large and xlarge layouts both compare at
        // or above SCREENLAYOUT_SIZE_LARGE, so both count as tablets.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunch);
        MobileAds.initialize(LaunchActivity.this, getString(R.string.app_id));
        prefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor=prefs.edit();

        prefsEditor.commit();

        auth=FirebaseAuth.getInstance();
        databaseRef= FirebaseDatabase.getInstance().getReference();

        if(isTablet()){
            startService(new Intent(getBaseContext(), OnClearFromRecentService.class));
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The signed-in check runs when the delayed task fires, so it reads the Firebase
                // user at that moment rather than in onCreate.
                if(auth.getCurrentUser()!=null){
                    startActivity(new Intent(LaunchActivity.this,HomeActivity.class));
                }else{
                    Intent intent =new Intent(LaunchActivity.this,SplashActivity.class);
                    startActivity(intent);
                }
                // Finishing removes the launch screen from the back stack, so Back from the next
                // screen does not return here.
                finish();
            }
        },splashDelayMillis);
    }
}
