/*
 * Serves version information and delta objects from the app's bundled assets instead of the
 * network. The version and the lock flag come from a version file whose name defaults to
 * version.json and can be switched with setVersionFileNameSource. Delta N is read from the asset
 * N.json and turned into a wrapper by JSONWrapperFactory. An unreadable asset is logged and yields
 * null rather than an exception.
 */
package pl.dallefen.mojewypieki.delta;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import pl.dallefen.mojewypieki.exception.JSONWrapperException;
import pl.dallefen.mojewypieki.wrapper.JSONWrapperFactory;
import pl.dallefen.mojewypieki.wrapper.JSONWrapperObject;
import pl.dallefen.mojewypieki.wrapper.JSONWrapperVersion;
import pl.dallefen.util.Util;

public class LocalDeltaObjectsProvider implements DeltaObjectsProvider {
    public static final String TAG = LocalDeltaObjectsProvider.class.getCanonicalName();

    private Context mContext;
    private String mVersionFileName;

    public LocalDeltaObjectsProvider(Context context) {
        mContext = context;
        mVersionFileName = VersionFile.VERSION.toString();
    }

    @Override
    public int getVersion() throws JSONWrapperException, IOException {
        // If the version file cannot be opened, the string is null and is passed to
        // JSONWrapperVersion as it is.
        String jsonString = getJSONStringFromAssetFile(mVersionFileName);
        JSONWrapperVersion jsonWrapperVersion = new JSONWrapperVersion(jsonString);

        return jsonWrapperVersion.getVersion();
    }

    @Override
    public boolean isUpdateLocked() throws JSONWrapperException, IOException {
        String jsonString = getJSONStringFromAssetFile(mVersionFileName);
        JSONWrapperVersion jsonWrapperVersion = new JSONWrapperVersion(jsonString);

        return jsonWrapperVersion.isLocked();
    }

    @Override
    public JSONWrapperObject getDeltaJSONWrapperObjectForVersion(int deltaChangeNumber) throws JSONWrapperException, IOException {
        return iterateThroughAssetsAndGetObjectIfExists(deltaChangeNumber);
    }

    /**
     * The loop body does not use the listed file names. Each pass tries N.json and the loop stops
     * at the first non-null result: if N.json exists, the first pass returns it; if not, every
     * pass repeats the same lookup and null is returned. An empty asset list also gives null.
     */
    private JSONWrapperObject iterateThroughAssetsAndGetObjectIfExists(int deltaChangeNumber) throws JSONWrapperException, IOException {
        JSONWrapperObject returnObject = null;
        String[] assetsLists = getFileNameLists();

        for (int i = 0; i < assetsLists.length; i++) {
            Log.i(TAG, "iterateThroughAssetsAndGetObjectIfExists: i - " + i);

            returnObject = getObjectIfVersionsAreEquals(deltaChangeNumber);
            if (returnObject != null) {
                break;
            }
        }

        return returnObject;
    }

    private String[] getFileNameLists() throws IOException {
        return mContext.getResources().getAssets().list("");
    }

    private JSONWrapperObject getObjectIfVersionsAreEquals(int deltaChangeNumber) throws JSONWrapperException {
        JSONWrapperObject returnObject = null;

        // Example: delta 42 is looked up as the asset 42.json at the root of the assets.
        String assetFileName = deltaChangeNumber + ".json";
        String jsonStringFromFile = getJSONStringFromAssetFile(assetFileName);

        if (jsonStringFromFile != null) {
            returnObject = JSONWrapperFactory.createJSONWrapperObject(jsonStringFromFile);
        }

        return returnObject;
    }

    /**
     * Returns a wrapper only when the number that Util.getVersionFromFileName parses from the file
     * name is greater than the given version; otherwise it returns null.
     */
    private JSONWrapperObject getObjectIfVersionIsGreater(int version, String assetFileName) throws IOException, JSONWrapperException {
        JSONWrapperObject returnObject = null;
        int fileVersion = Util.getVersionFromFileName(assetFileName);

        if (version < fileVersion) {
            String jsonStringFromFile = getJSONStringFromAssetFile(assetFileName);
            returnObject = JSONWrapperFactory.createJSONWrapperObject(jsonStringFromFile);
        }

        return returnObject;
    }

    @Override
    public void setVersionFileNameSource(VersionFile versionFile) {
        mVersionFileName = versionFile.toString();
    }

    /**
     * Any IOException, such as a missing asset, is printed and becomes a null return, so callers
     * must check for null.
     */
    private String getJSONStringFromAssetFile(String assetFileName) {
        String jsonString = null;
        try {
            jsonString = Util.getStringByInputStream(mContext.getResources().getAssets().open(assetFileName));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return jsonString;
    }


}
