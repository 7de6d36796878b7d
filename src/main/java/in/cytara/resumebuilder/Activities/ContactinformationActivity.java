/*
 * Edits the resume's contact details: name, address, phone, email and a country dial code picked
 * from a dialog. The fields are prefilled only from the launching intent's extras, never from the
 * database. Going back and tapping preview both save the details as a single row. They save only
 * when at least one of the four text fields is non-empty, by clearing the stored details and
 * inserting the current values. The banner ad card appears only once an ad loads, and nothing
 * loads when the checksubscription preference is true.
 */
package in.cytara.resumebuilder.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.database.ResumeDatabase;

import java.util.ArrayList;

public class ContactinformationActivity extends BaseActivity {
    private Toolbar toolbar;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private EditText nameEdit, addressEdit, emailEdit, phoneEdit;
    private TextView dialCodeText;
    private CardView adCard;
    public AdView adView;
    private  ArrayList<Object> items = new ArrayList<>();

    private ResumeDatabase database;

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, but the views stay readable, so the save
        // below still sees what the user typed.
        super.onBackPressed();
        // The save is skipped only when all four text fields are empty. The dial code is not part
        // of this check, so a picked code with every field empty is not saved.
        if (nameEdit.getText().toString().equalsIgnoreCase("") && addressEdit.getText().toString().equalsIgnoreCase("") && phoneEdit.getText().toString().equalsIgnoreCase("") && emailEdit.getText().toString().equalsIgnoreCase("")) {

        }else{
            if(database != null){
                database.clearContactDetails();
            }
            // Values go in the order name, address, phone, email, dial code, and both save paths
            // pass 0 as the last argument.
            database.insertContactDetails(nameEdit.getText().toString(),addressEdit.getText().toString(),phoneEdit.getText().toString(),emailEdit.getText().toString(),dialCodeText.getText().toString(), 0);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactinformation);


        // The database is opened before any save, and both onBackPressed and the preview item
        // write through this instance.
        database = new ResumeDatabase(ContactinformationActivity.this);
        database.openDatabase();


        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();

        toolbar = (Toolbar) findViewById(R.id.toolbar_contactinformation);
        setupToolbar(toolbar);

        adCard = (CardView)findViewById(R.id.ad_card);
        adView = (AdView) findViewById(R.id.adView);
        if(!preferences.getBoolean("checksubscription",false)){

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The card is made visible only after an ad arrives and is hidden on failure.
                    // Any exception from showing it is ignored.
                    super.onAdLoaded();
                    {
                        try {
                            adCard.setVisibility(View.VISIBLE);
                        } catch (Exception ignored) {
                        }
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    adCard.setVisibility(View.GONE);


                }
            };
            adView.setAdListener(adListener);
        }else{
            adView.setVisibility(View.GONE);
        }



        nameEdit = (EditText) findViewById(R.id.name_edttxt);
        addressEdit = (EditText) findViewById(R.id.address_edttxt);
        phoneEdit = (EditText) findViewById(R.id.phonenumber_edtxt);
        dialCodeText = (TextView) findViewById(R.id.dailcode_txtv);
        emailEdit = (EditText) findViewById(R.id.email_edtxt);

        dialCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker is built on each tap. On selection it writes the dial code into the
                // label and dismisses itself, so the code is saved as that label's text along with
                // the other fields.
                final com.country.picker.dialog.CountryPicker picker = com.country.picker.dialog.CountryPicker.newInstance("Select Country");
                picker.show(ContactinformationActivity.this.getSupportFragmentManager(), "COUNTRY_PICKER");
                picker.setListener(new com.country.picker.listener.CountryPickerListener() {

                    @Override
                    public void onCountrySelected(String name, String code, String dialCode, int flagDrawableResID) {
                        dialCodeText.setText(dialCode);
                        picker.dismiss();
                    }
                });
            }
        });

        // A missing key makes getString return null, which setText displays as empty text.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            nameEdit.setText(bundle.getString("name"));
            addressEdit.setText(bundle.getString("address"));
            phoneEdit.setText(bundle.getString("phno"));
            emailEdit.setText(bundle.getString("email"));
            dialCodeText.setText(bundle.getString("dialcode"));

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.preview_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Saves under the same rule as onBackPressed, then opens the preview with fromwhere set to
        // 'contactinformation'. This screen is not finished, so back from the preview returns
        // here.
        if (id == R.id.action_preview) {
            if (nameEdit.getText().toString().equalsIgnoreCase("") && addressEdit.getText().toString().equalsIgnoreCase("") && phoneEdit.getText().toString().equalsIgnoreCase("") && emailEdit.getText().toString().equalsIgnoreCase("")) {

            }else{
                if(database != null){
                    database.clearContactDetails();
                }
                database.insertContactDetails(nameEdit.getText().toString(),addressEdit.getText().toString(),phoneEdit.getText().toString(),emailEdit.getText().toString(), dialCodeText.getText().toString(),0);
            }


            Intent intent = new Intent(ContactinformationActivity.this, PreviewActivity.class);
            intent.putExtra("fromwhere", "contactinformation");
            startActivity(intent);
        }
        return true;
    }
}
