/*
 * Brings the local database up to the server's data version by fetching numbered delta objects one
 * at a time from a DeltaObjectsProvider and saving each through a DAO chosen by DaoFactory. The
 * local version is read and stored through a DatabaseVersionManager built over the shared
 * DatabaseHelper. downloadAndUpdateObjects follows a chain in which each delta names its
 * successor. It skips archived revisions, records the local version after each successful save and
 * broadcasts percentage progress for UpdateDataService's listeners.
 */
package pl.dallefen.mojewypieki.delta;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;
import java.sql.SQLException;

import pl.dallefen.mojewypieki.dao_v2.BaseDao;
import pl.dallefen.mojewypieki.dao_v2.DaoFactory;
import pl.dallefen.mojewypieki.database.DatabaseHelper;
import pl.dallefen.mojewypieki.exception.JSONWrapperException;
import pl.dallefen.mojewypieki.exception.NetworkException;
import pl.dallefen.mojewypieki.model.BaseModelObject;
import pl.dallefen.mojewypieki.model.Recipe;
import pl.dallefen.mojewypieki.service.UpdateDataService;
import pl.dallefen.mojewypieki.versionManager.DatabaseVersionManager;
import pl.dallefen.mojewypieki.versionManager.VersionManager;
import pl.dallefen.mojewypieki.wrapper.JSONWrapperObject;

public class DeltaObjectsManager {

    private static final String TAG = DeltaObjectsManager.class.getName();

    private DatabaseHelper mDatabaseHelper;
    private VersionManager mVersionManager;
    private DeltaObjectsProvider mDeltaObjectsProvider;
    private Context mContext;

    public DeltaObjectsManager(Context context,
                               DeltaObjectsProvider deltaObjectsProvider,
                               DatabaseHelper databaseHelper) {
        mDatabaseHelper = databaseHelper;
        mVersionManager = new DatabaseVersionManager(mDatabaseHelper, context);
        mDeltaObjectsProvider = deltaObjectsProvider;
        mContext = context;
    }

    /**
     * The provider is asked for its version on every call; with the remote provider this is a
     * network request.
     */
    public boolean isUpdateRequired() throws Exception {
        int localVersion = mVersionManager.getLocalVersion();
        int serverVersion = mDeltaObjectsProvider.getVersion();

        return serverVersion > localVersion;
    }

    public boolean previousVersionExist() throws PackageManager.NameNotFoundException, SQLException {
        return mVersionManager.previousVersionExist();
    }

    public int getServerVersion() throws NetworkException, IOException, JSONWrapperException {
        return mDeltaObjectsProvider.getVersion();
    }

    public boolean downloadAndUpdateObjects() throws Exception {
        boolean success = true;

        int localVersion = mVersionManager.getLocalVersion();
        int serverVersion = getServerVersion();

        // A local version of 0 means no delta has been applied yet, so delta 1 is fetched and
        // saved first and the walk starts from its successor. If that save fails, success is false
        // and the loop below does not run.
        if (localVersion == 0) {
            localVersion = 1;
            BaseModelObject object = getBaseModelObject(localVersion);
            success = saveObject(object);
            if (success) mVersionManager.saveLocalVersion(localVersion);
        }

        // Revision numbers form a chain rather than a consecutive run: each next number is read
        // from the delta for the current one.
        int versionCounter = getNextRevision(localVersion);

        // The loop ends when the chain ends (next revision 0 or below), when the counter passes
        // serverVersion, or when a save fails.
        while (versionCounter > 0 && versionCounter <= serverVersion && success) {
            // isArchived, getBaseModelObject and getNextRevision each fetch the same delta again,
            // so one revision can be loaded up to three times.
            boolean archived = isArchived(versionCounter);

            if (archived) {
                versionCounter = getNextRevision(versionCounter);
                continue;
            }

            BaseModelObject object = getBaseModelObject(versionCounter);

            success = saveObject(object);

            // On failure the counter is not advanced and success becomes false, so the loop exits
            // and the last saved version remains the point to resume from.
            if (success) {
                mVersionManager.saveLocalVersion(versionCounter);
                versionCounter = getNextRevision(versionCounter);
            }

            if (!lastRecipeDownloaded(versionCounter)) {
                // Example: at revision 30 with serverVersion 120, the broadcast carries 25. No
                // progress is sent once the next revision is negative.
                int progress = versionCounter * 100 / serverVersion;
                notifyAboutProgress(progress);
            }
        }

        return success;
    }

    private boolean objectIsRecipe(BaseModelObject object) {
        return object instanceof Recipe;
    }

    private boolean lastRecipeDownloaded(int versionCounter) {
        return versionCounter < 0;
    }

    private void notifyAboutProgress(int progress) {
        Intent intent = new Intent(UpdateDataService.PROGRESS_NOTIFICATION);
        intent.putExtra(UpdateDataService.PROGRESS, progress);
        mContext.sendBroadcast(intent);
    }

    /**
     * Every exception from the DAO layer is caught and logged here, so the boolean result is the
     * only sign of failure.
     */
    public boolean saveObject(BaseModelObject object) throws NetworkException, SQLException, JSONWrapperException {
        boolean success = true;
        try {
            saveServerVersionObject(object);
        } catch (JSONWrapperException e) {
            Log.e(TAG, e.getLocalizedMessage());
            success = false;
        } catch (SQLException e) {
            Log.e(TAG, e.getLocalizedMessage());
            success = false;
        } catch (NetworkException e) {
            Log.e(TAG, e.getLocalizedMessage());
            success = false;
        } catch (IOException e) {
            Log.e(TAG, e.getLocalizedMessage());
            success = false;
        } catch (Exception e) {
            Log.e(TAG, "Problem with saving object", e);
            success = false;
        }

        return success;
    }

    private JSONWrapperObject getJSONWrapperObject(int versionNumber) throws JSONWrapperException, NetworkException, IOException {
        return mDeltaObjectsProvider.getDeltaJSONWrapperObjectForVersion(versionNumber);
    }

    private BaseModelObject saveServerVersionObject(BaseModelObject object) throws Exception {
        // DaoFactory picks the DAO from the object's concrete type, and manageObject performs the
        // write.
        BaseDao baseDao = DaoFactory.createBaseDao(mDatabaseHelper, object);
        baseDao.manageObject(object);

        return object;
    }

    public BaseModelObject getBaseModelObject(int versionNumber) throws JSONWrapperException, NetworkException, IOException {
        JSONWrapperObject jsonWrapperObject = getJSONWrapperObject(versionNumber);

        // The wrapper builds the model object itself, using the context.
        return jsonWrapperObject.initializeObjectFromJSON(mContext);
    }

    public int getNextRevision(int versionNumber) throws JSONWrapperException, NetworkException, IOException {
        return getJSONWrapperObject(versionNumber).getNextRevision();
    }

    public boolean isArchived(int versionNumber) throws JSONWrapperException, NetworkException, IOException {
        return getJSONWrapperObject(versionNumber).isArchived();
    }
}
