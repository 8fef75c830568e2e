/*
 * Stores session values in the private "user_prefs" file and a pending notice in "notice_prefs".
 * Each field is written by a small method and read back with its own default. Login state depends
 * on two keys together: isLoggedIn is true only when "user_pass" exists and "user_logged" is true,
 * and both keys are written by saveCredentials and saveLoginState. The "user_token" value that
 * saveToken stores is separate from the userToken argument, which those two methods store under
 * "user_pass".
 */
package galreza.ezzetech.com.rehanaflexi.util;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenStore {
    
    public static void saveToken(Context context, String token){
        SharedPreferences prefs = context.getSharedPreferences("user_prefs", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user_token", token);
        // commit writes synchronously, but its result is ignored here, so the caller never learns
        // of a failed write.
        editor.commit();
    }

    public static void saveOn(Context context, boolean isOn){
        SharedPreferences prefs = context.getSharedPreferences("user_prefs", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_on", isOn);
        editor.commit();
    }

    public static boolean isLoggedIn(Context context){
        SharedPreferences prefs = context.getSharedPreferences("user_prefs", context.MODE_PRIVATE);
        // Example: after saveLoginState(ctx, d, id, "abc", true) this returns true; if
        // userLoggedIn was false, or user_pass was never written, it returns false.
        return (prefs.getString("user_pass", null)!=null && prefs.getBoolean("user_logged", false));
    }

    public static boolean saveCredentials(Context context, String domain, String userId, String userToken, boolean userLoggedIn){

        SharedPreferences.Editor loginPrefsEditor = context.getSharedPreferences("user_prefs", context.MODE_PRIVATE).edit();

        //save user credentials
        loginPrefsEditor.putString("user_domain", domain);
        loginPrefsEditor.putString("user_id", userId);
        // The userToken argument is stored under "user_pass", the key that isLoggedIn checks and
        // getCredentials returns as the second entry.
        loginPrefsEditor.putString("user_pass", userToken);
        loginPrefsEditor.putBoolean("user_logged", userLoggedIn);

        //return with result to check on commit
        return loginPrefsEditor.commit();

    }

    public static void saveNotice(Context context, String message){
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("notice_prefs", context.MODE_PRIVATE).edit();
        prefsEditor.putString("notice_msg", message);
        // Saving a message always sets notice_show to true, and nothing in this class sets it back
        // to false.
        prefsEditor.putBoolean("notice_show", true);
        prefsEditor.commit();
    }
    
    public static void saveSslEnabled(Context context, boolean enabled){
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("user_prefs", context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean("ssl_enable", enabled);
        prefsEditor.commit();
    }

    public static boolean saveLoginState(Context context, String domain, String userId, String userToken, boolean userLoggedIn){

        SharedPreferences.Editor loginPrefsEditor = context.getSharedPreferences("user_prefs", context.MODE_PRIVATE).edit();

        //save user credentials
        loginPrefsEditor.putString("user_pass", userToken);
        loginPrefsEditor.putBoolean("user_logged", userLoggedIn);

        //return with result to check on commit
        return loginPrefsEditor.commit();

    }

    public static String[] getCredentials(Context context){
        SharedPreferences loginPrefs =
                context.getSharedPreferences("user_prefs", context.MODE_PRIVATE);

        //initializing key/value pairs
        String[] credentials = new String[]{loginPrefs.getString("user_id", ""),
                loginPrefs.getString("user_pass", ""),
                loginPrefs.getString("user_domain", ""),
                loginPrefs.getString("user_token", "")};

        return credentials;
    }

    public static String getUserId(Context context){
        // Returns null, not "", when no id is saved, unlike getCredentials.
        return context.getSharedPreferences("user_prefs", context.MODE_PRIVATE).getString("user_id", null);
    }

    public static void saveVerType(Context context, String type){
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("user_prefs", context.MODE_PRIVATE).edit();
        prefsEditor.putString("user_vertype", type);
        prefsEditor.commit();
    }

    public static String getToken(Context context){
        return context.getSharedPreferences("user_prefs", context.MODE_PRIVATE).getString("user_token", null);
    }

    public static String getNoticeMessage(Context context){
        return context.getSharedPreferences("notice_prefs", context.MODE_PRIVATE).getString("notice_msg", null);
    }

    public static boolean isNoticeShown(Context context){
        return context.getSharedPreferences("notice_prefs", context.MODE_PRIVATE).getBoolean("notice_show", false);
    }

    public static boolean isSslEnabled(Context context){
        return context.getSharedPreferences("user_prefs", context.MODE_PRIVATE).getBoolean("ssl_enable", false);
    }

    public static String getVerType(Context context){
        return context.getSharedPreferences("user_prefs", context.MODE_PRIVATE).getString("user_vertype", null);
    }

}
