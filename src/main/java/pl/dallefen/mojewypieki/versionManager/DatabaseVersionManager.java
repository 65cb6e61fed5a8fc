/*
 * Keeps the app's local data version in a LocalConfiguration database row tied to the installed
 * application version code. getLocalConfigurationForCurrentVersion is the hub: it looks up the row
 * for the running version and, when there is none, creates one with local version 0.
 * getLocalVersion, saveLocalVersion and isFirstRun all go through it. previousVersionExist instead
 * compares the first stored row against the installed version code. Each lookup reassigns the
 * shared mLocalConfigurationDao and mLocalConfiguration fields with a newly obtained DAO, so the
 * private creation helpers need a caller to have set the DAO first.
 */
package pl.dallefen.mojewypieki.versionManager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.sql.SQLException;
import java.util.List;

import pl.dallefen.mojewypieki.dao_v2.LocalConfigurationDao;
import pl.dallefen.mojewypieki.database.DatabaseHelper;
import pl.dallefen.mojewypieki.model.BaseModelObject;
import pl.dallefen.mojewypieki.model.LocalConfiguration;
import pl.dallefen.util.Util;

public class DatabaseVersionManager implements VersionManager{
    private static final String TAG = DatabaseVersionManager.class.getCanonicalName();

    private LocalConfiguration mLocalConfiguration;
    private LocalConfigurationDao mLocalConfigurationDao;
    private DatabaseHelper mDatabaseHelper;
    private Context mContext;

    public DatabaseVersionManager(DatabaseHelper databaseHelper, Context context){
        super();
        mDatabaseHelper = databaseHelper;
        mContext = context;

    }

    public int getLocalVersion() throws SQLException, PackageManager.NameNotFoundException{
        LocalConfiguration localConfiguration = getLocalConfigurationForCurrentVersion();
        return localConfiguration.getLocalVersion();
    }

    public void saveLocalVersion(int version) throws SQLException, PackageManager.NameNotFoundException{
        LocalConfiguration localConfiguration = getLocalConfigurationForCurrentVersion();
        localConfiguration.setLocalVersion(version);
        // The update uses the DAO that the lookup on the line above just assigned to
        // mLocalConfigurationDao.
        mLocalConfigurationDao.getDaoObject().update(localConfiguration);
    }

    public boolean isFirstRun() throws SQLException, PackageManager.NameNotFoundException{
        LocalConfiguration localConfiguration = getLocalConfigurationForCurrentVersion();
        // A row made by createLocalConfiguration holds 0, so this stays true after a fresh install
        // or an upgrade until saveLocalVersion stores another value.
        return (localConfiguration.getLocalVersion() == 0);
    }

    /**
     * Reads only the first row returned by listAll; an empty table returns false.
     */
    public boolean previousVersionExist() throws SQLException, PackageManager.NameNotFoundException{
        mLocalConfigurationDao = getLocalConfigurationDao();
        List<BaseModelObject> localConfigurations = mLocalConfigurationDao.listAll();
        if (localConfigurations.isEmpty()) {
            return false;
        }
        LocalConfiguration localConfiguration = (LocalConfiguration) localConfigurations.get(0);
        PackageInfo packageInfo = Util.getApplicationPackageInfo(mContext);
        Log.d("MW_VC", "localConfiguration.getApplicationVersionCode(): " + localConfiguration.getApplicationVersionCode());
        Log.d("MW_VC", "packageInfo.versionCode: " + packageInfo.versionCode);
        // Only a strictly older stored code counts: a stored 5 with an installed 6 gives true,
        // while 6 and 6 gives false.
        return (localConfiguration.getApplicationVersionCode() < packageInfo.versionCode);
    }

    /**
     * Returns the configuration row for the installed app version. If there is none yet (e.g. the App
     * was upgraded) a new row with local version 0 is created.
     * @return configuration for the current app version
     * @throws SQLException
     * @throws PackageManager.NameNotFoundException
     */
    public LocalConfiguration getLocalConfigurationForCurrentVersion()throws SQLException, PackageManager.NameNotFoundException{
        mLocalConfigurationDao = getLocalConfigurationDao();
        mLocalConfiguration = mLocalConfigurationDao.getForCurrentApplicationVersion(mContext);
        if(mLocalConfiguration == null){
            mLocalConfiguration = createNewLocalConfiguration();
        }
        return mLocalConfiguration;
    }

    private LocalConfiguration createNewLocalConfiguration() throws SQLException, PackageManager.NameNotFoundException{
        createLocalConfiguration();
        // Reads the row back through the DAO instead of returning the object just built, so the
        // caller gets what the lookup for the current version finds in the table.
        mLocalConfiguration = mLocalConfigurationDao.getForCurrentApplicationVersion(mContext);
        return mLocalConfiguration;
    }

    /**
     * Must run after mLocalConfigurationDao is set, as createNewLocalConfiguration's caller does.
     * It stores the installed version code and name so that the following lookup by current
     * version matches this row.
     */
    private void createLocalConfiguration() throws SQLException, PackageManager.NameNotFoundException{
        PackageInfo packageInfo = Util.getApplicationPackageInfo(mContext);
        mLocalConfiguration = new LocalConfiguration();
        mLocalConfiguration.setLocalVersion(0);
        mLocalConfiguration.setApplicationVersionCode(packageInfo.versionCode);
        mLocalConfiguration.setApplicationVersionName(packageInfo.versionName);
        mLocalConfigurationDao.create(mLocalConfiguration);
    }

    /**
     * Builds a new DAO on every call instead of caching one.
     */
    private LocalConfigurationDao getLocalConfigurationDao()throws SQLException{
        return LocalConfigurationDao.getNewDaoInstance(mDatabaseHelper);
    }
}
