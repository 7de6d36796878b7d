/*
 * Restores saved resume sections when the app's task is swiped from recents. onTaskRemoved opens
 * the database and, only on large or extra-large screens with the edit flag at 1, replaces the
 * stored sections with the backup list held by SectionAdapter. It then closes the database and
 * stops itself. Starting only logs, and binding is not offered.
 */
package in.cytara.resumebuilder.Service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import in.cytara.resumebuilder.Models.ResumeSection;
import in.cytara.resumebuilder.Utils.AppConstants;
import in.cytara.resumebuilder.adapters.SectionAdapter;
import in.cytara.resumebuilder.database.ResumeDatabase;

import java.util.ArrayList;

public class OnClearFromRecentService extends Service {

    private ResumeDatabase helper;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    public OnClearFromRecentService() {
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means clients cannot bind; the service only runs through start requests.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ClearFromRecentService", "Service Destroyed");
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ClearFromRecentService", "Service Started");

        // START_NOT_STICKY: if the system kills the service, it is not recreated unless a new
        // start request arrives.
        return START_NOT_STICKY ;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("ClearFromRecentService", "END");
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        helper = new ResumeDatabase(OnClearFromRecentService.this);
        helper.openDatabase();
        // On smaller screens the database is opened and closed with no change.
        if (isTablet()){
            if (prefs.getInt(AppConstants.checkDoneOrEditKey, 0) == 1){
                ArrayList<ResumeSection> sections = SectionAdapter.getSectionsBackup();
                // An empty backup skips the clear, so the current sections stay as they are, and
                // the loop below then inserts nothing.
                if (sections.size() != 0){
                    if (helper != null){
                        helper.clearSections();
                    }
                }
                // Each backup section is inserted in list order and keeps its own section order
                // value and bullet flag.
                for (int i = 0; i <= sections.size()-1; i++){
                    helper.insertSections(sections.get(i).getTitle(),sections.get(i).getContent(),sections.get(i).getFormType(),sections.get(i).getSectionId(),sections.get(i).getSectionOrder(),sections.get(i).getBulletFlag());
                }
                // The edit is now rolled back, so the next start must not roll back again.
                prefsEditor.putInt(AppConstants.checkDoneOrEditKey, 2);
                // commit writes synchronously, so the flag is stored before the service stops.
                prefsEditor.commit();
            }
        }
        helper.close();
        stopSelf();
    }


    public boolean isTablet(){
        // Masking keeps only the screen-size bits of screenLayout.
        int size = this.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == Configuration.SCREENLAYOUT_SIZE_LARGE
                || size == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
}
