/*
 * Reads a version reply from its JSON text: getVersion returns the integer under "data" and
 * isLocked returns the boolean under "lock". Each getter fails with JSONWrapperException when its
 * key is missing or has the wrong type.
 */
package pl.dallefen.mojewypieki.wrapper;

import org.json.JSONException;
import org.json.JSONObject;

import pl.dallefen.mojewypieki.exception.JSONWrapperException;

/**
 * JSON wrapper to Version object
 *
 */
public class JSONWrapperVersion {

	private static final String TAG = JSONWrapperVersion.class.getName();

	private static final String DATA_TAG = "data";
	private static final String LOCK_TAG = "lock";

	private JSONObject versionObject;

	public JSONWrapperVersion(String jsonString) throws JSONWrapperException {
		super();
		try {
			// The text is parsed once here, and both getters read from the stored object.
			this.versionObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			throw JSONWrapperUtil.problemWithCreateObjectWrapperException(e);
		}
	}

	/**
	 * @return version
	 * @throws JSONWrapperException
	 */
	public int getVersion() throws JSONWrapperException{
		int version;
		try {
			// Here "data" holds a number, not the object that JSONWrapperObject expects, so
			// {"data": 12, "lock": false} gives 12.
			version = this.versionObject.getInt(DATA_TAG);
		} catch (JSONException e) {
			throw JSONWrapperUtil.problemWithCreateObjectWrapperException(e);
		}
		return version;
	}

	/**
	 * @return lock flag
	 * @throws JSONWrapperException
	 */
	public boolean isLocked() throws JSONWrapperException{
		boolean locked;
		try {
			locked = this.versionObject.getBoolean(LOCK_TAG);
		} catch (JSONException e) {
			throw JSONWrapperUtil.problemWithCreateObjectWrapperException(e);
		}
		return locked;
	}
}
