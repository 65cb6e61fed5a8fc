/*
 * Checked exception holding a detail message; its three constants are preset messages for a
 * missing attribute, a null attribute and failed object creation.
 */
package pl.dallefen.mojewypieki.exception;

public class JSONWrapperException extends Exception {

    public static final String EXCEPTION_OBJECT_HAS_NOT_ATTRIBUTE = "Object has not attribute";
    public static final String EXCEPTION_PROBLEM_WITH_CREATE_JSON_OBJECT = "Problem with creating object";
    public static final String EXCEPTION_ATTRIBUTE_IS_NULL = "Object attribute is null";

    public JSONWrapperException(String exceptionDetails) {
        super(exceptionDetails);
    }

}
