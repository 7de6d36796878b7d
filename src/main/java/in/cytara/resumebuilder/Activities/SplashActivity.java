/*
 * Launch screen that locks orientation by screen size, prepares the resume database and sends the
 * user to sign-in or sign-up. onCreate sets databaseCheckKey to 1 and opens the database first. On
 * large and extra-large screens seedDefaultData then sees that flag, wipes the resume tables and
 * writes a starter resume plus preference counters. On Lollipop and later it asks for
 * external-storage write access at launch and makes the status bar transparent. The two buttons
 * open LoginActivity or SignUpActivity, but on Marshmallow and later only while that write
 * permission is held.
 */
package in.cytara.resumebuilder.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import in.cytara.resumebuilder.R;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.database.ResumeDatabase;

public class SplashActivity extends AppCompatActivity {

    private Button signInButton, signUpButton;
    /**
     * Shared by onCreate and seedDefaultData; onCreate assigns both before seedDefaultData can
     * run, and every change here is saved with commit, which writes synchronously.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Opened in onCreate before any use; seedDefaultData relies on that, since its inserts call it
     * without a null check.
     */
    private ResumeDatabase dbHelper;

    /**
     * Runs its body only when databaseCheckKey is 1, and sets it to 2 at the end. The tables are
     * cleared before the defaults are inserted, so the result is one fresh starter resume rather
     * than rows added to old ones.
     */
    private void seedDefaultData() {

        if (prefs.getInt(AppConstants.databaseCheckKey, 0) == 1) {

            if (dbHelper != null) {
                dbHelper.clearSections();
                dbHelper.clearSectionsSubtable();
                dbHelper.clearContactDetails();
                dbHelper.clearCoverLetter();
                dbHelper.clearFontStyles();
                dbHelper.clearTemplets();
                dbHelper.clearSections();
                dbHelper.clearAddSections();
                dbHelper.clearSignatureSelected();
                dbHelper.clearSwapSection();
                dbHelper.clearSwapSectionFragment();
                dbHelper.clearDeltesection();
                dbHelper.clearMutipleItemsSectionSubtable();
                dbHelper.clearForm2Table();
                dbHelper.clearSwapSubsection();
                dbHelper.clearDeltesubsection();
            }

            // The removals are committed before the new values are put, so these keys start from a
            // cleared state; the second commit also stores databaseCheckKey as 2.
            prefsEditor.remove(AppConstants.sectionsCheckKey);
            prefsEditor.remove(AppConstants.checkSectionsAddKey);
            prefsEditor.remove(AppConstants.checkSubsectionsAddKey);
            prefsEditor.remove(AppConstants.form2CountKey);
            prefsEditor.commit();

            prefsEditor.putInt(AppConstants.checkSubsectionsAddKey, 2);
            prefsEditor.putInt(AppConstants.sectionsCheckKey, 4);
            prefsEditor.putInt(AppConstants.checkSectionsAddKey, 4);
            prefsEditor.putInt(AppConstants.databaseCheckKey, 2);
            prefsEditor.putInt(AppConstants.form2CountKey, 4);
            prefsEditor.commit();

            // Defalt items added to the form2
            dbHelper.insertForm2Table("Work Experience", "form2-1");
            dbHelper.insertForm2Table("Education", "form2-2");

            // Initial default items to section
            dbHelper.insertSections("Objective", getResources().getString(R.string.defaulttext), "form1-1", 1, 1, 0);
            dbHelper.insertSections("Key Qualifications", getResources().getString(R.string.defaulttext), "form1-2", 2, 1, 0);
            dbHelper.insertSections("Work Experience", "", "form2-1", 3, 1, 0);
            dbHelper.insertSections("Education", "", "form2-2", 4, 1, 0);

            dbHelper.insertTemplet("file:///android_asset/BaseHtml.html", "#FFA500");

            dbHelper.insertFontStyles("Times New Roman", 16, 0, 34, 18);

            dbHelper.insertCoverLetter(getResources().getString(R.string.defaultdate), "", getResources().
                    getString(R.string.coverletterdefaultletter), 0);

            // Defalut items added to subsection
            dbHelper.insertSectionsSubtable(3, 1, getResources().getString(R.string.defaultexperiencetitle2), getResources().getString(R.string.defaultexperiencesubtitle2),
                    getResources().getString(R.string.from2), getResources().getString(R.string.to2),
                    getResources().getString(R.string.defaulttext),
                    "form2-1", 0);

            // Subsection rows take the parent section's position as first argument (3 for Work
            // Experience, 4 for Education) and a subsection number 1 or 2, and carry the same
            // form2 key as that section.
            dbHelper.insertSectionsSubtable(3, 2, getResources().getString(R.string.defaultexperiencetitle), getResources().getString(R.string.defaultexperiencesubtitle),
                    getResources().getString(R.string.from1), getResources().getString(R.string.to1),
                    getResources().getString(R.string.defaulttext),
                    "form2-1", 0);

            dbHelper.insertSectionsSubtable(4, 1, getResources().getString(R.string.defaulteducatiuontitle2), getResources().getString(R.string.defaultexperiencesubtitle),
                    getResources().getString(R.string.educationfrom2), getResources().getString(R.string.educationto2),
                    getResources().getString(R.string.defaulttext),
                    "form2-2", 0);

            dbHelper.insertSectionsSubtable(4, 2, getResources().getString(R.string.defaulteducationtitle1), getResources().getString(R.string.defaulteducationsubtitle1),
                    getResources().getString(R.string.educationfrom1), getResources().getString(R.string.educationto1),
                    getResources().getString(R.string.defaulttext),
                    "form2-2", 0);

            dbHelper.insertContactDetails(getResources().getString(R.string.defaultname), getResources().getString(R.string.defaultaddress),
                    getResources().getString(R.string.defaultnumber), getResources().getString(R.string.defaultemail), "+91", 0);


        }
    }


    // Large and extra-large screens count as tablets
    public boolean isTablet() {
        // Masking keeps only the size bits of screenLayout; for example a device reporting
        // SCREENLAYOUT_SIZE_NORMAL gives false and one reporting SCREENLAYOUT_SIZE_XLARGE gives
        // true.
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == Configuration.SCREENLAYOUT_SIZE_LARGE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Tablets are held in landscape and every other size in portrait.
        if (isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();

        // Written and committed before seedDefaultData is called, so on tablets its check passes
        // on each onCreate and the default data is rebuilt each time; on phones the flag is set to
        // 1 but no seeding happens here.
        prefsEditor.putInt(AppConstants.databaseCheckKey, 1);
        prefsEditor.commit();
        dbHelper = new ResumeDatabase(this);
        // Must precede seedDefaultData, whose clears and inserts work on the open database.
        dbHelper.openDatabase();
        if (isTablet()) {
            seedDefaultData();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Asked once at launch with request code 1; the buttons below check the grant again
            // before leaving this screen.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws system bar backgrounds and
            // the translucent status flag is off, hence both flag changes first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        }
        signUpButton = (Button) findViewById(R.id.signup_btn);
        signInButton = (Button) findViewById(R.id.signin_btn);
        signInButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // From Marshmallow on, a missing permission is requested and then checked again.
                // requestPermissions returns before the user answers, so on a tap that opens the
                // dialog the second check still fails and the tap does nothing; a later tap after
                // granting opens LoginActivity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (checkSelfPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {

                        requestPermissions(new String[]
                                        {
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        },
                                1);

                    }

                    if (checkSelfPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {

                        return;

                    } else {

                        final Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // Below Marshmallow permissions are granted at install time, so no runtime
                    // check is made.
                    final Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same permission gate as the sign-in button, leading to SignUpActivity instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (checkSelfPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {

                        requestPermissions(new String[]
                                        {
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        },
                                1);

                    }

                    if (checkSelfPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {

                        return;

                    } else {

                        final Intent intent = new Intent(SplashActivity.this, SignUpActivity.class);
                        startActivity(intent);

                    }

                } else {
                    final Intent intent = new Intent(SplashActivity.this, SignUpActivity.class);
                    startActivity(intent);

                }
            }
        });

    }
}
