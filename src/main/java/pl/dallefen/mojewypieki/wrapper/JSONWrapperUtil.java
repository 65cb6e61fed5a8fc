package pl.dallefen.mojewypieki.wrapper;

import org.json.JSONException;
import org.json.JSONObject;

import pl.dallefen.mojewypieki.exception.JSONWrapperException;

/**
 * Klasa która zawiera zestaw funckji ułatwiających korzystanie z obiektu JSON
 *
 */
public class JSONWrapperUtil {

	/**
	 * Key in the "data" object that names the wrapper type.
	 */
	private static final String CLASS_TAG = "clazz";

	/**
	 * @param jsonObject
	 * @return
	 * @throws JSONWrapperException
	 */
	public static String recognizeClass(JSONObject jsonObject) throws JSONWrapperException {
		String clazz;
		try {
			clazz = jsonObject.getString(CLASS_TAG);
		} catch (JSONException e) {
			throw problemWithCreateObjectWrapperException(e);
		}
		return clazz;
	}

	/**
	 * @param originException
	 * @return
	 * @throws JSONWrapperException
	 */	
	public static JSONWrapperException problemWithCreateObjectWrapperException(
			Exception originException) throws JSONWrapperException {
		return new JSONWrapperException(JSONWrapperException.EXCEPTION_PROBLEM_WITH_CREATE_JSON_OBJECT);
	}

}
