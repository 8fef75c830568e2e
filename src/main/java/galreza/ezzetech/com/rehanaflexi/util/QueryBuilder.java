/*
 * Wraps ByteCodec so callers can pass plain strings or string maps and get back encoded text, or
 * decode a response back into a string. Every method catches any exception and returns null
 * instead, so callers must check for null.
 */
package galreza.ezzetech.com.rehanaflexi.util;

import java.util.Map;

public class QueryBuilder {
    
    
    public static String encrypt(final String query){
        ByteCodec byteCodec = new ByteCodec();
        String en = null;
        try {
            en = ByteCodec.toHex(byteCodec.encrypt(query));
        }catch (Exception ex){

        }
        return en;
    }
    
    public static String encryptMap(Map<String, String> params){
        com.google.gson.Gson gson = new com.google.gson.Gson();
        ByteCodec byteCodec = new ByteCodec();
        String en = null;
        try {
            // The map is first turned into a string by Gson.toJson, the same call toJson uses, and only
            // then encoded.
            en = ByteCodec.toHex(byteCodec.encrypt(gson.toJson(params)));
        }catch (Exception ex){

        }
        return en;
    }

    public static String decrypt(final String response){
        ByteCodec byteCodec = new ByteCodec();
        String de = null;
        try {
            // new String(byte[]) decodes the bytes with the platform default charset.
            de = new String(byteCodec.decrypt(response));
        }catch (Exception ex){

        }
        return de;
    }

    public static String toJson(Map<String, String> params){
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String result = null;
        try {
            result = gson.toJson(params);
        }catch (Exception ex){

        }
        return result;
    }
    
}
