/*
 * Network helpers: a connectivity check through ConnectivityManager, and a blocking HTTP GET that
 * returns the body as a string. The GET reports its failures as NetworkException, with one code
 * for a non-200 status and another for an IOException.
 */
package pl.dallefen.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.dallefen.mojewypieki.exception.NetworkException;

public class NetworkUtils {

    /**
     * True when there is an active, connected network.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, so the null check comes
        // first.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * HTTP GET of the address' body.
     *
     * @throws NetworkException when the server can't be reached or answers other than 200
     */
    public static String getJsonObjectString(String url) throws NetworkException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // getResponseCode sends the request. Any status other than 200, e.g. 204 or 404,
            // counts as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new NetworkException(NetworkException.PROBLEM_WITH_GET_OBJECT_FROM_SERVER);
            }
            return Util.getStringByInputStream(connection.getInputStream());
        } catch (IOException e) {
            // Failing to connect or read, or a malformed address, becomes NETWORK_UNAVAILABLE.
            throw new NetworkException(NetworkException.NETWORK_UNAVAILABLE);
        } finally {
            // The finally runs after the body has been read into a string, on success and on
            // failure alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
