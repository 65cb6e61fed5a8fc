package pl.dallefen.mojewypieki.versionManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import pl.dallefen.util.Util;

/**
 * Klasa która zapamiętuje w SharedPreferences, czy aplikacja została już zainicjalizowana
 *
 */
public class SharedPrefVersionManager {

    /**
     * Initialization is tracked only by a boolean flag in a private preferences file; the stored
     * version code is written but never read here.
     */
    private static final String TAG = VersionManager.class.getCanonicalName();
    //version keep file name
    private static final String PREFS_NAME_VERSION = "version_prefs";

    //current version tag name
    private static final String PREFS_CURRENT_VERSION_TAG_NAME = "current_version";

    //is running tag name
    private static final String PREFS_STARTED_TAG_NAME = "started";

    private SharedPreferences sharedPreferences;
    private Context context;

    public SharedPrefVersionManager(Context context){
        super();
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREFS_NAME_VERSION, Context.MODE_PRIVATE);
    }

    /**
     * commit writes synchronously, so the flag is on disk before this method returns.
     */
    public void markAppAsInitilized(Context context) throws Exception{
        PackageInfo packageInfo = Util.getApplicationPackageInfo(context);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putBoolean(PREFS_STARTED_TAG_NAME , true);
        sharedPreferencesEditor.putInt(PREFS_CURRENT_VERSION_TAG_NAME , packageInfo.versionCode);
        sharedPreferencesEditor.commit();
    }


    /**
     *  check if is possible to initilize database
     * @return true if app never run, false otherwise
     */
    public boolean databaseShouldBeInitilized(){
        // Defaults to false, so a missing file or key means the database should be initialized.
        return ! sharedPreferences.getBoolean(PREFS_STARTED_TAG_NAME, false);
    }


}
