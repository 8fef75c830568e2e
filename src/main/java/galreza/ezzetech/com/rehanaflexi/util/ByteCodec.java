/*
 * Encrypts text into bytes and decrypts hex text back into bytes, building a fresh Cipher on every
 * call so no cipher state is shared between calls or threads. toHex and fromHex convert between
 * raw bytes and text with two characters per byte, which is how encrypt's output and decrypt's
 * input meet.
 */
package galreza.ezzetech.com.rehanaflexi.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import galreza.ezzetech.com.galreza.EzzeLib;

/**
 * AES/CBC/PKCS5Padding with the key EzzeLib.getSKey() and the IV EzzeLib.getIVParam() (both
 * 16-byte strings, used as their UTF-8 bytes). Cipher text travels as lower-case hex.
 */
public class ByteCodec {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Key and IV are read from EzzeLib on every call, so SecretKeySpec and IvParameterSpec
        // must get exactly 16 bytes, or init throws.
        cipher.init(mode, new SecretKeySpec(EzzeLib.getSKey().getBytes("UTF-8"), "AES"),
                new IvParameterSpec(EzzeLib.getIVParam().getBytes("UTF-8")));
        return cipher;
    }

    public byte[] encrypt(String text) throws Exception {
        // PKCS5 padding rounds the output up to the next 16-byte block, so a 5-byte text gives 16
        // bytes and a 16-byte text gives 32.
        return cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"));
    }

    public byte[] decrypt(String hex) throws Exception {
        // Returns raw plaintext bytes, not a String, so callers decode them. A wrong key or IV, or
        // corrupted hex, makes doFinal throw instead of returning garbage in most cases.
        return cipher(Cipher.DECRYPT_MODE).doFinal(fromHex(hex));
    }

    public static String toHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Shifting a negative byte extends its sign, so the 0x0f mask keeps only the high four
            // bits; byte -1, that is 0xff, gives "ff".
            out[i * 2] = HEX[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[data[i] & 0x0f];
        }
        return new String(out);
    }

    private static byte[] fromHex(String hex) {
        // Integer division drops the last character of odd-length input, and any pair that is not
        // hex throws NumberFormatException from the parse below.
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // A pair such as "ff" parses to 255, and the cast to byte wraps it to -1, the same
            // bits that toHex started from.
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }
}
