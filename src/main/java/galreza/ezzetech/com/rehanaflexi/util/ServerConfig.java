/*
 * Persists the chosen domain name, brand name and domain type together in the private
 * "domain_shared_prefs" file, and reads each back with its own default. saveDomain writes all
 * three in one commit, so readers see them as a set.
 */
package galreza.ezzetech.com.rehanaflexi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class ServerConfig {

    public static String getDomainName(Context context){
        // Returns null when nothing is saved, which isDomainEmpty treats the same as an empty
        // string.
        return context.getSharedPreferences("domain_shared_prefs", context.MODE_PRIVATE).getString("domain_name", null);
    }
    
    public static boolean saveDomain(Context context, String domainName, String brandName, int domainType){
        SharedPreferences preferences = context.getSharedPreferences("domain_shared_prefs", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("domain_name", domainName);
        editor.putString("brand_name", brandName);
        editor.putInt("domain_type", domainType);
        // commit writes synchronously and returns false if the write failed.
        return editor.commit();
    }
    
    public static int getDomainType(Context context){
        // A value of -1 means no type has been saved.
        return context.getSharedPreferences("domain_shared_prefs", context.MODE_PRIVATE).getInt("domain_type", -1);
    }
    
    public static String getBrandName(Context context){
        return context.getSharedPreferences("domain_shared_prefs", context.MODE_PRIVATE).getString("brand_name", "");
    }
    
    public static boolean isDomainEmpty(Context context){
        return TextUtils.isEmpty(getDomainName(context));
    }
}
