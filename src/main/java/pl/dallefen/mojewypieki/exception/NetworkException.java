/*
 * Checked exception holding a detail message, with two preset messages: one for an unavailable
 * network and one for a failed fetch from the server.
 */
package pl.dallefen.mojewypieki.exception;

/**
 * Exception class to handle network exceptions.
 *
 */
public class NetworkException extends Exception {

    public static final String NETWORK_UNAVAILABLE = "Network unavailable";
    public static final String PROBLEM_WITH_GET_OBJECT_FROM_SERVER = "Problem with gather object from servers";

    public NetworkException(String exceptionDetails) {
        super(exceptionDetails);
    }

}
