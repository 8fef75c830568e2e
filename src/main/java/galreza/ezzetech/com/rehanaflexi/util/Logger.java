/*
 * Gives callers one logging entry point whose body discards every message.
 */
package galreza.ezzetech.com.rehanaflexi.util;

public class Logger {
    
    // Logging is intentionally a no-op.
    public static void log(String message){
    }
    
}
