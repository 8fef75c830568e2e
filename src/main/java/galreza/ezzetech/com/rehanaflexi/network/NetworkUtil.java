/*
 * Reports whether the device has an active network that is connected, as told by
 * ConnectivityManager; when there is no active network, getActiveNetworkInfo returns null and the
 * answer is false.
 */
package galreza.ezzetech.com.rehanaflexi.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Gives the same result as isOnline, so either name can be used.
     */
    public static boolean isConnected(Context context) {
        return isOnline(context);
    }
}
