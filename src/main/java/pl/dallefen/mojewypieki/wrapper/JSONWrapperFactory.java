/*
 * Chooses which JSONWrapperObject subclass handles a JSON string. createJSONWrapperObject parses
 * the string, takes its "data" object and reads the "clazz" name from it through JSONWrapperUtil.
 * It maps "recipe" to JSONWrapperRecipe and "category" to JSONWrapperCategory. Any parse failure
 * or unknown name ends in a JSONWrapperException.
 */
package pl.dallefen.mojewypieki.wrapper;

import org.json.JSONException;
import org.json.JSONObject;

import pl.dallefen.mojewypieki.exception.JSONWrapperException;

public class JSONWrapperFactory {

    private static final String TAG = JSONWrapperFactory.class.getName();

    public static final String CLAZZ_ITEM = "recipe";
    public static final String DATA_TAG = "data";
    public static final String CLAZZ_CATEGORY = "category";

    /**
     * @param jsonString
     * @return
     * @throws JSONWrapperException
     */
    public static JSONWrapperObject createJSONWrapperObject(String jsonString) throws JSONWrapperException {

        JSONObject jsonOuterObject = createJSONObject(jsonString);

		JSONObject jsonDataObject = getJSONDataObject(jsonOuterObject);
        String clazz = JSONWrapperUtil.recognizeClass(jsonDataObject);
        // Passes on the raw string rather than the parsed object, so the chosen wrapper parses it
        // again in its constructor; {"data":{"clazz":"category"}} yields a JSONWrapperCategory.
        return getJSONWrapperImplementation(jsonString, clazz);

    }

    /**
     * we get inner obiect data from json
     *
     * { "data" :
     *          {
     *          //
     *          }
     * }
     * @param jsonObject
     * @return data json object
     * @throws JSONWrapperException
     */
    private static JSONObject getJSONDataObject(JSONObject jsonObject) throws JSONWrapperException{
        JSONObject jsonDataObject;
        try {
            jsonDataObject = jsonObject.getJSONObject(DATA_TAG);
        } catch (JSONException e) {
            // Unlike JSONWrapperUtil's helper, this keeps the JSONException message, for example
            // when "data" is absent or is not an object.
            throw new JSONWrapperException(e.getMessage());
        }
        return jsonDataObject;
    }

    /**
     * @param jsonString
     * @param clazz
     * @return
     * @throws JSONWrapperException
     */
    private static JSONWrapperObject getJSONWrapperImplementation(String jsonString, String clazz)
            throws JSONWrapperException {
        JSONWrapperObject jsonWrapperImplementations;
        // Matching is exact and case-sensitive, so "Recipe" falls through to the exception.
        if (clazz.equals(CLAZZ_ITEM)) {
            jsonWrapperImplementations = new JSONWrapperRecipe(jsonString);
        } else if (clazz.equals(CLAZZ_CATEGORY)) {
            jsonWrapperImplementations = new JSONWrapperCategory(jsonString);
        } else {
            throw new JSONWrapperException(JSONWrapperException.EXCEPTION_OBJECT_HAS_NOT_ATTRIBUTE);
        }
        return jsonWrapperImplementations;
    }

    /**
     * @param jsonString
     * @return
     * @throws JSONWrapperException
     */
    private static JSONObject createJSONObject(String jsonString) throws JSONWrapperException {
        JSONObject jsonObject;
        try {
            // Any text that is not a JSON object, such as a bare array, fails here before "data"
            // is looked up.
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            throw new JSONWrapperException(e.getMessage());
        }
        return jsonObject;
    }

}
