/*
 * Fetches the data version, the lock flag and numbered delta files over HTTP through NetworkUtils,
 * and parses them with the same wrapper classes as the asset-based provider. Each call makes a new
 * request, and nothing is cached.
 */
package pl.dallefen.mojewypieki.delta;

import pl.dallefen.mojewypieki.exception.JSONWrapperException;
import pl.dallefen.mojewypieki.exception.NetworkException;
import pl.dallefen.mojewypieki.wrapper.JSONWrapperFactory;
import pl.dallefen.mojewypieki.wrapper.JSONWrapperObject;
import pl.dallefen.mojewypieki.wrapper.JSONWrapperVersion;
import pl.dallefen.util.NetworkUtils;

public class RemoteServerDeltaObjectsProvider implements DeltaObjectsProvider {
    @Override
    public int getVersion() throws JSONWrapperException, NetworkException {
        JSONWrapperVersion jsonWrapperVersion = getJsonWrapperVersion();
        return jsonWrapperVersion.getVersion();
    }

    @Override
    public boolean isUpdateLocked() throws JSONWrapperException, NetworkException {
        JSONWrapperVersion jsonWrapperVersion = getJsonWrapperVersion();

        return jsonWrapperVersion.isLocked();
    }

    @Override
    public JSONWrapperObject getDeltaJSONWrapperObjectForVersion(int deltaChangeNumber) throws JSONWrapperException, NetworkException {
        // Delta N is requested as N.json under the revisions path.
        String jsonString = NetworkUtils.getJsonObjectString("http://api.recipes-service.example/api-v2/data/v2/revisions/plain-API_KEY_PLACEHOLDER/"+deltaChangeNumber+".json");
        return JSONWrapperFactory.createJSONWrapperObject(jsonString);
    }

    @Override
    public void setVersionFileNameSource(VersionFile versionFileNameSource) {

    }

    /**
     * getVersion and isUpdateLocked each fetch the version document separately, so calling both
     * costs two requests.
     */
    private JSONWrapperVersion getJsonWrapperVersion() throws JSONWrapperException, NetworkException {
        String jsonString = NetworkUtils.getJsonObjectString("http://api.recipes-service.example/api-v2/data/v2/version.json");
        return new JSONWrapperVersion(jsonString);
    }
}
