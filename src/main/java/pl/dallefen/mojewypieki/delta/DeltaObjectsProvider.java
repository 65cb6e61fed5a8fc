/*
 * Defines a source of numbered data deltas: the current data version, a lock flag, the JSON
 * wrapper for a given delta number, and a setter that chooses which version file to read.
 */
package pl.dallefen.mojewypieki.delta;

import java.io.IOException;

import pl.dallefen.mojewypieki.exception.JSONWrapperException;
import pl.dallefen.mojewypieki.exception.NetworkException;
import pl.dallefen.mojewypieki.wrapper.JSONWrapperObject;

public interface DeltaObjectsProvider {
    int getVersion() throws JSONWrapperException, IOException, NetworkException;
    boolean isUpdateLocked() throws IOException, JSONWrapperException, NetworkException;
    JSONWrapperObject getDeltaJSONWrapperObjectForVersion(int deltaChangeNumber) throws JSONWrapperException, NetworkException, IOException;
    void setVersionFileNameSource(VersionFile versionFileNameSource);
}
