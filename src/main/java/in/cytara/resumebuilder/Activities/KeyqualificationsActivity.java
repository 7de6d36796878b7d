/*
 * Edits one resume section: its title, its body text and a switch that marks the body as bulleted,
 * all written back to the local ResumeDatabase. onCreate reads the record id, form, starting
 * title, content and bullet flag from the intent extras, and the switch listener keeps bulletFlag
 * at 1 or 0 as the user toggles it. Pressing Back and choosing the preview menu item follow the
 * same steps: set two AppConstants preference keys to 4, refuse to go on while the title is empty,
 * then call updateAddSections and updateSections. A banner ad is requested unless the
 * checksubscription preference is true.
 */
package in.cytara.resumebuilder.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.database.ResumeDatabase;

public class KeyqualificationsActivity extends BaseActivity {
    public AdView adView;
    private ResumeDatabase dbHelper;
    private EditText titleEditText, contentEditText;
    private Toolbar toolbar;
    private Switch bulletSwitch;
    private CardView adCardView;
    /**
     * Holds 1 when the switch is on and 0 when it is off, and is passed to updateSections as the
     * bullet setting.
     */
    private int bulletFlag = 0;
    private int recordId;
    private String section, form;
    private boolean bulletEnabled = false;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;


    @Override
    public void onBackPressed() {
        // These preference values are committed before the title check, so they are stored even
        // when the back press is refused.
        prefsEditor.putInt(AppConstants.checkSectionsAddKey,4);
        prefsEditor.putInt(AppConstants.sectionsCheckKey,4);
        prefsEditor.commit();
        if(TextUtils.isEmpty(titleEditText.getText().toString())){
            Toast.makeText(this, "Title should not be empty.", Toast.LENGTH_SHORT).show();
            titleEditText.requestFocus();
            // Returning before super.onBackPressed keeps the screen open so the user can enter a
            // title.
            return;
        }
        // Both database calls use the record id and form taken from the extras. If the activity
        // started without extras, these are 0 and null.
        dbHelper.updateAddSections(titleEditText.getText().toString(), recordId, form);
        dbHelper.updateSections(contentEditText.getText().toString(),titleEditText.getText().toString(),
                recordId, form, bulletFlag);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyqualifications);
        prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor=prefs.edit();
        dbHelper = new ResumeDatabase(this);
        dbHelper.openDatabase();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        titleEditText = (EditText) findViewById(R.id.edtxt_title);
        contentEditText = (EditText) findViewById(R.id.edtx_content);
        bulletSwitch = (Switch) findViewById(R.id.switch_keyqualifications);
        adCardView= (CardView) findViewById(R.id.ad_card);
        adView= (AdView) findViewById(R.id.adView);
        // Subscribers skip the ad request entirely. For everyone else, the ad card is shown only
        // after an ad loads and is hidden if loading fails.
        if(prefs.getBoolean("checksubscription",false)){
            adView.setVisibility(View.GONE);
        }else{
            AdRequest adRequest = new AdRequest
                    .Builder()
                    .build();
            adView.loadAd(adRequest);
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try{
                        adCardView.setVisibility(View.VISIBLE);
                    }catch (Exception e){

                    }

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    adCardView.setVisibility(View.GONE);
                }
            };
            adView.setAdListener(adListener);
        }
        // The listener is registered before the extras are read, so the setChecked calls below
        // also fire it whenever they change the switch state, and it writes the same flag value
        // again.
        bulletSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    bulletFlag = 1;
                }else{
                    bulletFlag = 0;
                }
            }
        });
        Bundle b = getIntent().getExtras();
        if(b!=null){
            recordId = b.getInt("id");
            section =  b.getString("section");
            form =  b.getString("form");
            // A missing bulletxt extra reads as 0, which leaves the switch off.
            bulletFlag =  b.getInt("bulletxt");
            titleEditText.setText(section);
            contentEditText.setText(b.getString("content"));
        }
        // Only exactly 1 counts as bulleted. An incoming value of 2 is reset to 0, and the switch
        // stays unchecked.
        if (bulletFlag == 1) {
            bulletFlag = 1;
            bulletSwitch.setChecked(true);
            bulletEnabled = true;
        } else {
            bulletFlag = 0;
            bulletSwitch.setChecked(false);
            bulletEnabled = false;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.preview_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled; only the preview item has an action here.
        switch (item.getItemId()) {
            case R.id.action_preview:
                prefsEditor.putInt(AppConstants.checkSectionsAddKey,4);
                prefsEditor.putInt(AppConstants.sectionsCheckKey,4);
                prefsEditor.commit();
                if(TextUtils.isEmpty(titleEditText.getText().toString())){
                    Toast.makeText(this, "Title should not be empty.", Toast.LENGTH_SHORT).show();
                    titleEditText.requestFocus();
                    // The break skips both the save and the preview launch, so the user stays on
                    // this screen.
                    break;
                }
                dbHelper.updateAddSections(titleEditText.getText().toString(), recordId, form);
                dbHelper.updateSections(contentEditText.getText().toString(),titleEditText.getText().toString(),
                        recordId, form, bulletFlag);
                Intent i = new Intent(this, PreviewActivity.class);
                // Tags the preview launch with this screen's identifier under the fromwhere key.
                i.putExtra("fromwhere","keyqualificationactivity");
                startActivity(i);
                break;

        }
        return true;
    }


}
