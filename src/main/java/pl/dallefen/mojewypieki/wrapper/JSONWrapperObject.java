package pl.dallefen.mojewypieki.wrapper;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import pl.dallefen.mojewypieki.exception.JSONWrapperException;
import pl.dallefen.mojewypieki.model.BaseModelObject;

/**
 * This class contains methods which response to save object from JSON
 *
 *
 */
public abstract class JSONWrapperObject {
    private static final String REVISION_TAG = "nextRevision";
    private static final String ARCHIVED_TAG = "archived";
	
	protected JSONObject jsonOuterObject;

    /**
     * @param jsonString
     * @throws JSONWrapperException
     */
    protected JSONWrapperObject(String jsonString) throws JSONWrapperException {
        try {
            this.jsonOuterObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            throw JSONWrapperUtil.problemWithCreateObjectWrapperException(e);
        }
    }

    /**
     * Get inner object data from json
     * <p/>
     * { "data" :
     * {
     * //
     * }
     * }
     *
     * @return data json object
     * @throws JSONWrapperException
     */
    public JSONObject getDataObject() throws JSONWrapperException{
        try {
            return this.jsonOuterObject.getJSONObject(JSONWrapperFactory.DATA_TAG);
        } catch (JSONException e) {
            throw JSONWrapperUtil.problemWithCreateObjectWrapperException(e);
        }
    }

    /**
     * Function return next revision from JSON
     *
     * @return
     * @throws JSONWrapperException
     */
    public int getNextRevision() throws JSONWrapperException {
        int nextRevision;
        try {
            nextRevision = this.jsonOuterObject.getInt(REVISION_TAG);
        } catch (JSONException e) {
            throw JSONWrapperUtil.problemWithCreateObjectWrapperException(e);
        }
        return nextRevision;
    }

    /**
     * Function return if current object is archived
     *
     * @return
     * @throws JSONWrapperException
     */
    public boolean isArchived() throws JSONWrapperException {
        boolean archived;
        try {
            archived = this.jsonOuterObject.getBoolean(ARCHIVED_TAG);
        } catch (JSONException e) {
            throw JSONWrapperUtil.problemWithCreateObjectWrapperException(e);
        }
        return archived;
    }

	/**
	 * Function makes from JSON obiect java object
	 * 
	 * @return
	 * @throws JSONWrapperException
	 */
	public abstract BaseModelObject initializeObjectFromJSON(Context context)
			throws JSONWrapperException;



}
