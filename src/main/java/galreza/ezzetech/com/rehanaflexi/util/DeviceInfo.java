package galreza.ezzetech.com.rehanaflexi.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * One stable id for this install: a random UUID made on first use and kept in the private
 * "device_prefs" file.
 */
public class DeviceInfo {

    public static void initialize(Context context) {
        getDeviceId(context);
    }

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_prefs", context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).commit();
        }
        return id;
    }
}
