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
        String encrypted = null;
        try {
            encrypted = ByteCodec.toHex(byteCodec.encrypt(query));
        }catch (Exception ex){

        }
        return encrypted;
    }
    
    public static String encryptMap(Map<String, String> params){
        com.google.gson.Gson gson = new com.google.gson.Gson();
        ByteCodec byteCodec = new ByteCodec();
        String encrypted = null;
        try {
            // The map is first turned into a string by Gson.toJson, the same call toJson uses, and only
            // then encoded.
            encrypted = ByteCodec.toHex(byteCodec.encrypt(gson.toJson(params)));
        }catch (Exception ex){

        }
        return encrypted;
    }

    public static String decrypt(final String response){
        ByteCodec byteCodec = new ByteCodec();
        String decrypted = null;
        try {
            // new String(byte[]) decodes the bytes with the platform default charset.
            decrypted = new String(byteCodec.decrypt(response));
        }catch (Exception ex){

        }
        return decrypted;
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
