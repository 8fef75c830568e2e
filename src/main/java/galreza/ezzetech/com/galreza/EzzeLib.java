/*
 * Loads the native EzzeLib library when the class is initialized and exposes static native getters
 * whose strings the activities use as map keys, request method, parameter name and URL path
 * segment.
 */
package galreza.ezzetech.com.galreza;

import galreza.ezzetech.com.rehanaflexi.util.Logger;

public class EzzeLib {

    static {
        try {
            System.loadLibrary("EzzeLib");
        }catch (Exception e){
            Logger.log(""+e.getMessage());
        }
    }


    public native static String getDefaultAction();
    public native static String getMethod();
    public native static String getController();
    public native static String getAction();
    public native static String getToken();
    public native static String getParameter();
    public native static String getSKey();
    public native static String getIVParam();
}
