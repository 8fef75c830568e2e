/*
 * Acts as a Retrofit converter that returns every response body as a plain String, whatever target
 * type is requested. readStream reads the body line by line, and fromBody returns that text, or
 * null when reading fails.
 */
package galreza.ezzetech.com.rehanaflexi.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class ResponseConverter implements Converter  {

    public static String readStream(InputStream stream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder out = new StringBuilder();
        String newLine = System.getProperty("line.separator");
        String line;
        // readLine strips \n, \r\n or \r, and each line is rejoined with the system line
        // separator, so any non-empty result ends with a separator. The reader uses the default
        // charset.
        while ((line = reader.readLine()) != null) {
            out.append(line);
            out.append(newLine);
        }
        return out.toString();
    }

    @Override
    public Object fromBody(TypedInput typedInput, Type type) throws ConversionException {
        String response = null;
        try {
            response = readStream(typedInput.in());
        } catch (IOException e) {
            // Logger.log discards the message, so a failed read shows up only as a null result.
            Logger.log(""+e.getMessage());
        }
        return response;
    }

    @Override
    public TypedOutput toBody(Object o) {
        return null;
    }
}
