/*
 * Edits a single-text resume section (title, content and bullet flag) passed in through intent
 * extras, and saves it to ResumeDatabase when leaving or before opening the preview. A banner ad
 * is requested unless the "checksubscription" preference is true; its card is shown when the ad
 * loads and hidden when loading fails. A switch keeps bulletFlag in step, and that flag is saved
 * with the content. The back and preview paths both first commit 4 under two AppConstants keys,
 * then save only when the title is not blank.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.database.ResumeDatabase;

public class ObjectiveActivity extends BaseActivity {
    private Toolbar toolbar;
    private EditText titleEditText, contentEditText;
    private TextView titleView;
    private ResumeDatabase database;
    private int sectionId;
    private String section;
    private String form;

    private Switch bulletSwitch;
    /**
     * 1 means bullets, 0 means none; first set from the "bulletxt" extra, then changed by the
     * switch.
     */
    private int bulletFlag = 0;
    private boolean bulletChecked = false;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefEditor;
    private CardView adCard;
    public AdView adView;
    @Override
    public void onBackPressed() {
        // These preference writes come before the title check, so they are stored even when a
        // blank title keeps the activity open; commit writes them synchronously.
        prefEditor.putInt(AppConstants.checkSectionsAddKey, 4);
        prefEditor.putInt(AppConstants.sectionsCheckKey, 4);
        prefEditor.commit();
        if (TextUtils.isEmpty(titleEditText.getText().toString())) {
            Toast.makeText(this, "Title should not be empty.", Toast.LENGTH_SHORT).show();
            titleEditText.requestFocus();

        } else {
            // The title goes to both section tables; the content is stored together with the
            // current bulletFlag.
            database.updateAddSections(titleEditText.getText().toString(), sectionId, form);
            database.updateSections(contentEditText.getText().toString(), titleEditText.getText().toString(), sectionId, form,bulletFlag);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_objective);
        // Opened here, before any path that saves can run.
        database = new ResumeDatabase(this);
        database.openDatabase();
        prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefEditor=prefs.edit();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        titleEditText = (EditText) findViewById(R.id.edtxt_title);
        contentEditText = (EditText) findViewById(R.id.edtx_content);
        titleView = (TextView) findViewById(R.id.title);
        bulletSwitch = (Switch) findViewById(R.id.switch_objective);
        adCard=(CardView)findViewById(R.id.ad_card);
        adView=(AdView)findViewById(R.id.adView);
        // When subscribed, the ad view is hidden and no request is made; the card's visibility is
        // not changed here.
        if (prefs.getBoolean("checksubscription",false)){
            adView.setVisibility(View.GONE);

        }
        else {
            adView.loadAd(new AdRequest.Builder().build());
            AdListener ad=new AdListener(){

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        adCard.setVisibility(View.VISIBLE);
                    }
                    catch(Exception e)
                    {

                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // Hides the whole card, not just the ad view, so no empty space is left on
                    // failure.
                    adCard.setVisibility(View.GONE);
                }
            };
            adView.setAdListener(ad);
        }
        // Registered before the extras are read, so the setChecked calls below also report through
        // this listener, and both set the same flag value.
        bulletSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    bulletFlag = 1;
                } else {
                    bulletFlag = 0;
                }
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            sectionId = bundle.getInt("id");

            section = bundle.getString("section");
            titleView.setText(section);
            form = bundle.getString("form");
            // getInt gives 0 when the key is absent, so a missing extra means no bullets.
            bulletFlag=bundle.getInt("bulletxt");

            titleEditText.setText(section);
            contentEditText.setText(bundle.getString("content"));


        }

        // Any value other than 1 becomes 0. For example, an extra of 2 leaves bulletFlag 0 and the
        // switch off.
        if (bulletFlag == 1) {
            bulletFlag = 1;
            bulletSwitch.setChecked(true);
            bulletChecked = true;
        } else {
            bulletFlag = 0;
            bulletSwitch.setChecked(false);
            bulletChecked = false;
        }

    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu) {
        getMenuInflater().inflate(R.menu.preview_menu, menu); //menu layout
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {

            case R.id.action_preview:
                prefEditor.putInt(AppConstants.checkSectionsAddKey, 4);
                prefEditor.putInt(AppConstants.sectionsCheckKey, 4);
                prefEditor.commit();
                // Unlike back, a blank title here only shows the toast; the preview still opens,
                // and nothing is saved.
                if (TextUtils.isEmpty(titleEditText.getText().toString())) {
                    Toast.makeText(this, "Title should not be empty.", Toast.LENGTH_SHORT).show();
                    titleEditText.requestFocus();

                } else {
                    database.updateAddSections(titleEditText.getText().toString(), sectionId, form);
                    database.updateSections(contentEditText.getText().toString(), titleEditText.getText().toString(), sectionId, form,bulletFlag);
                }
                Intent intent=new Intent(ObjectiveActivity.this, PreviewActivity.class);
                // Marks this activity as the caller for PreviewActivity.
                intent.putExtra("fromwhere","objectiveactivity");
                startActivity(intent);
                break;
            default:

                break;
        }
        // Returns true for every item, including the default branch, so all items count as handled
        // without calling super.
        return true;
    }
}
