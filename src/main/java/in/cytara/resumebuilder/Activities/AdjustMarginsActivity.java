/*
 * Lets the user choose the resume font, body font size, header font size and page margin, and
 * stores them as one font-style row in the resume database. onCreate loads any saved row into the
 * spinner and the three seek bars. Each control's listener then copies its value into the matching
 * field as it changes. Those fields are the shared state that every exit path writes back, by
 * clearing the table and inserting one fresh row. Exit paths include back, the toolbar's up arrow
 * (routed through onBackPressed) and the preview menu item. Banner ads load unless the
 * checksubscription preference is true.
 */
package in.cytara.resumebuilder.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.adapters.SpinnerAdapter;
import in.cytara.resumebuilder.database.ResumeDatabase;

public class AdjustMarginsActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    public AdView adView;
    private SharedPreferences preferences;
    private Toolbar toolbar;
    private SeekBar fontSizeSeekBar, marginSeekBar, headerSizeSeekBar;
    private TextView fontSizeText, marginCountText, warningText, headerSizeText;
    private String fontName;
    private int fontSize;
    private int margin;
    private int fontIndex;
    private int headerFontSize;
    private ResumeDatabase database;
    private Spinner fontSpinner;

    /**
     * These are the spinner entries. The selected position is saved as fontIndex and the string at
     * that position as fontName, so reordering this array changes which font a saved index
     * restores.
     */
    String[] fontNames = new String[]{"Arial"
            , "Agency FB"
            , "Albertina"
            , "Antiqua"
            , "Architect"
            , "BankFuturistic"
            , "BankGothic"
            , "Blackletter"
            , "Blagovest"
            , "Calibri"
            , "Cursive"
            , "Comic Sans MS"
            , "Courier"
            , "Cursive"
            , "Decorative"
            , "Fantasy"
            , "Fraktur"
            , "Frosty"
            , "Garamond"
            , "Georgia"
            , "Helvetica", "Impact", "Minion", "Modern", "Monospace", "Open Sans", "Palatino", "Perpetua", "Roman", "Sans-serif", "Serif", "Script", "Swiss", "Times", "Times New Roman", "Tw Cen MT", "Verdana"};
    @Override
    public void onBackPressed() {
        // Every launcher of this screen must supply the 'fromwhere' extra, since getStringExtra
        // returns null when it is absent. A value matching PreviewActvity, with case ignored,
        // starts a fresh PreviewActivity and finishes this screen. Any other value takes normal
        // back navigation to the caller. Both branches save the current values first.
        if(getIntent().getStringExtra("fromwhere").equalsIgnoreCase("PreviewActvity")){
            if(database != null){
                // Clearing before inserting keeps the table at a single row, which onCreate reads
                // with one moveToNext.
                database.clearFontStyles();
                database.insertFontStyles(fontName, fontSize ,  margin, fontIndex, headerFontSize);
            }
            Intent intent = new Intent(AdjustMarginsActivity.this, PreviewActivity.class);
            startActivity(intent);
            finish();

        }
        else{
            if(database != null){
                database.clearFontStyles();
                database.insertFontStyles(fontName, fontSize , margin, fontIndex, headerFontSize);
            }
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust_margins);
        fontSizeSeekBar = (SeekBar) findViewById(R.id.fontsize_seekbar);
        marginSeekBar = (SeekBar) findViewById(R.id.marginseekbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        fontSizeText = (TextView) findViewById(R.id.font_size);
        marginCountText = (TextView) findViewById(R.id.margin_count);
        fontSpinner = (Spinner) findViewById(R.id.spinner);
        headerSizeSeekBar = (SeekBar) findViewById(R.id.headerfontsize_seekbar);
        warningText = (TextView) findViewById(R.id.warning_msg);
        headerSizeText = (TextView) findViewById(R.id.header_size);

        fontSpinner.setOnItemSelectedListener(this);
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getApplicationContext(), fontNames);
        fontSpinner.setAdapter(spinnerAdapter);

        // The database is opened here, before the cursor read below. The same instance serves
        // every later save.
        database = new ResumeDatabase(AdjustMarginsActivity.this);
        database.openDatabase();

        setupToolbar(toolbar);
        Cursor cursor = database.getFontStyles();
        if (cursor != null) {
            // When nothing is saved, the fields stay at zero and null and the controls keep their
            // layout values until the user changes them.
            if (cursor.getCount() != 0) {
                cursor.moveToNext();
                // Column 0 is skipped. Columns 1 to 5 are read as name, body size, margin, spinner
                // index and header size, the same order in which insertFontStyles receives them.
                fontName = cursor.getString(1);
                fontSize = cursor.getInt(2);
                margin = cursor.getInt(3);
                fontIndex = cursor.getInt(4);
                headerFontSize = cursor.getInt(5);

                // Progress is set before the change listeners are attached further down, so these
                // calls do not reach them. That is why the px labels are filled in by hand just
                // below.
                fontSizeSeekBar.setProgress(fontSize);
                marginSeekBar.setProgress(margin);
                headerSizeSeekBar.setProgress(headerFontSize);

                fontSizeText.setText(fontSize + "px");
                marginCountText.setText(margin + "px");
                headerSizeText.setText(headerFontSize + "px");
                // Selecting the saved index also fires onItemSelected, which sets fontName again
                // from fontNames at that position.
                fontSpinner.setSelection(fontIndex);

            }
        }
        adView = (AdView) findViewById(R.id.adView);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // checksubscription defaults to false, so ads load unless the stored flag is true. When it
        // is true, the banner view is removed from the layout.
        if(!preferences.getBoolean("checksubscription",false)){
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }
            };
            adView.setAdListener(adListener);
        }else{
            adView.setVisibility(View.GONE);
        }
        headerSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress value is shown with a px suffix, so a progress of 14 shows '14px'
                // and is kept in headerFontSize for the next save.
                headerSizeText.setText(progress + "px");
                headerFontSize = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fontSizeText.setText(progress + "px");
                fontSize = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        marginSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                marginCountText.setText(progress + "px");
                margin = progress;
                // The warning stays hidden only for margins from 30 to 40 inclusive, so 29 or 41
                // shows it. Because the saved margin is applied before this listener is attached,
                // the warning's state on opening comes from the layout, not from this check.
                if(progress >= 30 && progress <= 40) {
                    warningText.setVisibility(View.GONE);
                }else{
                    warningText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.preview_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes fontNames directly, because the spinner adapter was built from the same
        // array.
        fontName = fontNames[position];
        fontIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Saves the current values, then opens the preview with fromwhere set to 'adujestmargin'.
        // Finishing this screen means back from the preview does not return here.
        if (id == R.id.action_preview) {
            if(database != null){
                database.clearFontStyles();
                database.insertFontStyles(fontName, fontSize , margin, fontIndex, headerFontSize);
            }
            Intent intent = new Intent(AdjustMarginsActivity.this, PreviewActivity.class);
            intent.putExtra("fromwhere", "adujestmargin");
            startActivity(intent);
            finish();
        }
        return true;
    }
}
