/*
 * Builds a Category from the data object of the JSON string given to the constructor, turning any
 * missing or mistyped field into a JSONWrapperException.
 */
package pl.dallefen.mojewypieki.wrapper;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import pl.dallefen.mojewypieki.exception.JSONWrapperException;
import pl.dallefen.mojewypieki.model.BaseModelObject;
import pl.dallefen.mojewypieki.model.Category;

/**
 * Klasa która tworzy obiekt Category z danych JSON
 *
 */
public class JSONWrapperCategory extends JSONWrapperObject{

	private static final String TAG = JSONWrapperCategory.class.getName();
    /**
     * Created once per wrapper, so repeated initializeObjectFromJSON calls fill and return the
     * same Category instance.
     */
    private Category category = new Category();

    /**
     * @param jsonString
     * @throws JSONWrapperException
     */
    public JSONWrapperCategory(String jsonString) throws JSONWrapperException {
        super(jsonString);
    }

	/* (non-Javadoc)
	 * @see pl.dallefen.mojewypieki.wrapper.JSONWrapperObject#initializeObjectFromJSON()
	 */
	@Override
	public BaseModelObject initializeObjectFromJSON(Context context) throws JSONWrapperException {
        JSONObject jsonDataObject = getDataObject();

        try {
            category.setId(jsonDataObject.getInt("id"));
            category.setBody(jsonDataObject.getString("name"));
            category.setOrder(jsonDataObject.getInt("index"));
            // The same "id" value fills both the local id and the remote id, so id 4 gives 4 for
            // each.
            category.setRemoteId(jsonDataObject.getLong("id"));

            category.setLink(jsonDataObject.getString("link"));
        } catch (JSONException e) {
            // The JSONException message is dropped; only the fixed constant reaches the caller.
            throw new JSONWrapperException(JSONWrapperException.EXCEPTION_PROBLEM_WITH_CREATE_JSON_OBJECT);
        }

        return  category;
	}

}
