/*
 * Edits an optional cover letter: a date picked from a dialog, an address, the letter text, and a
 * switch that decides whether the letter section is shown. The switch state lives in shared
 * preferences under AppConstants.coverLetterCheckKey as 1 or 0. The date, address and text are
 * read from and written to the database as a single row. onCreate loads both the row and the flag.
 * Going back and tapping preview both clear the table and insert the current values together with
 * the flag. Ads load unless the checksubscription preference is true.
 */
package in.cytara.resumebuilder.Activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.database.ResumeDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CoverLetterActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private SharedPreferences preferences;
    private TextView dateLabel, dateDisplay;
    private Switch letterSwitch;
    private SharedPreferences.Editor preferencesEditor;
    private LinearLayout letterLayout;
    private EditText addressEdit, letterEdit;
    private CardView adCard;
    public AdView adView;
    /**
     * These are reset to today's date each time the picker opens, and only seed the dialog's
     * starting date.
     */
    private int year, month, day;
    private ResumeDatabase database;

    /**
     * Opens a dialog starting at today. On confirmation, the chosen day is formatted as a
     * two-digit day, full month name and four-digit year in the device locale, and the label's
     * color changes to lightblack.
     */
    private void showDatePicker(final TextView dateView) {
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.datepicker,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // The callback parameters shadow the year, month and day fields, so only
                        // the local calendar changes here. monthOfYear is zero-based, the same as
                        // Calendar.MONTH.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
                        dateView.setText(format.format(calendar.getTime()));
                        dateView.setTextColor(getResources().getColor(R.color.lightblack));

                    }
                }, year, month, day);
        datePickerDialog.show();
    }
    @Override
    public void onBackPressed() {
        // The activity is finished first, then the row is rewritten from the still-readable views.
        // onCreate always commits 0 or 1 for the flag before this can run, so the -1 default is
        // not what gets stored from here.
        super.onBackPressed();
        if(database != null){
            database.clearCoverLetter();
            database.insertCoverLetter(dateDisplay.getText().toString(), addressEdit.getText().toString(), letterEdit.getText().toString(), preferences.getInt(AppConstants.coverLetterCheckKey, -1));


        }

    }

    @Override
    public void onClick(View v) {
        // Only the date label registers this listener, so v is always that TextView.
        showDatePicker((TextView) v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover_letter);
        // dateLabel and dateDisplay below are both found by txtv_date, so the label the user taps
        // is also the one read when saving.
        dateLabel = (TextView) findViewById(R.id.txtv_date);


        database = new ResumeDatabase(CoverLetterActivity.this);
        database.openDatabase();

        letterLayout = (LinearLayout) findViewById(R.id.linearlayout_coverletter);
        letterSwitch = (Switch) findViewById(R.id.switch_coverletter);
        toolbar = (Toolbar) findViewById(R.id.toolbar_coverletter);
        dateDisplay = (TextView) findViewById(R.id.txtv_date);
        addressEdit = (EditText) findViewById(R.id.address_edttxt);
        letterEdit = (EditText) findViewById(R.id.coverletter_edttxt);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferencesEditor = preferences.edit();

        setupToolbar(toolbar);

        adCard = (CardView)findViewById(R.id.ad_card);
        adView = (AdView) findViewById(R.id.adView);
        if(!preferences.getBoolean("checksubscription",false)){
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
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

        // A stored cover-letter row is required here. On an empty cursor, moveToNext moves past
        // the end and the getString calls would throw.
        Cursor cursor = database.getCoverLetter();
        cursor.moveToNext();
        String date = cursor.getString(1);
        String address = cursor.getString(2);
        String coverLetter = cursor.getString(3);
        cursor.close();

        dateDisplay.setText(date);

        // A null or empty stored address leaves the field as the layout defines it.
        if(address == null || address.equals("")){
        }else{
            addressEdit.setText(address);

        }
        letterEdit.setText(coverLetter);

        // Only a stored 1 shows the letter section. A 0, or a missing key read as -1, hides it.
        // The resolved value is committed back, so the key is always 0 or 1 afterwards.
        if (preferences.getInt(AppConstants.coverLetterCheckKey, -1) == 1) {
            letterLayout.setVisibility(View.VISIBLE);
            letterSwitch.setChecked(true);
            preferencesEditor.putInt(AppConstants.coverLetterCheckKey, 1);

        } else {
            letterLayout.setVisibility(View.GONE);
            letterSwitch.setChecked(false);
            preferencesEditor.putInt(AppConstants.coverLetterCheckKey, 0);
        }
        preferencesEditor.commit();


        // The flag is committed on every tap, so both save paths read the switch's latest state
        // from preferences.
        letterSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (letterSwitch.isChecked()) {
                    letterLayout.setVisibility(View.VISIBLE);
                    preferencesEditor.putInt(AppConstants.coverLetterCheckKey, 1);
                    preferencesEditor.commit();
                } else {
                    preferencesEditor.putInt(AppConstants.coverLetterCheckKey, 0);
                    preferencesEditor.commit();
                    letterLayout.setVisibility(View.GONE);
                }
            }
        });
        dateLabel.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.preview_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Saves the same way as onBackPressed, then opens the preview with fromwhere set to
        // 'coverletteractivity'. This screen is not finished, so back from the preview returns
        // here.
        if (id == R.id.action_preview) {
            if(database != null){
                database.clearCoverLetter();
                database.insertCoverLetter(dateDisplay.getText().toString(), addressEdit.getText().toString(), letterEdit.getText().toString(), preferences.getInt(AppConstants.coverLetterCheckKey, -1));

            }

            Intent intent = new Intent(CoverLetterActivity.this,PreviewActivity.class);
            intent.putExtra("fromwhere", "coverletteractivity");
            startActivity(intent);

        }
        return true;
    }

}
