/*
 * Collects a url, a method name and named parameters, and turns the parameters into form-encoded
 * name=value pairs joined by '&'. For the parameters a=1 and b="x y", toQueryString returns
 * a=1&b=x+y.
 */
package galreza.ezzetech.com.rehanaflexi.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApiRequest {

    private String url;
    private String method;
    /**
     * LinkedHashMap keeps insertion order, so the query lists parameters in the order addParam was
     * called; adding the same name twice replaces its value but keeps its first position.
     */
    private Map<String, String> params = new LinkedHashMap<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    /**
     * Returns the map itself, so any change a caller makes to it changes this request.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public String toQueryString() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // The '&' goes before every pair except the first, so an empty map gives an empty
            // string.
            if (query.length() > 0) {
                query.append('&');
            }
            // A null value becomes empty, so a parameter set to null renders as "name=".
            String value = param.getValue() == null ? "" : param.getValue();
            try {
                // URLEncoder uses form encoding: a space becomes '+' and "a&b" becomes a%26b, so
                // separators inside values cannot split a pair.
                query.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                query.append('=');
                query.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Java requires every platform to support UTF-8, so this raw, unencoded fallback
                // is reached only if that encoding lookup fails.
                query.append(param.getKey()).append('=').append(value);
            }
        }
        return query.toString();
    }
}
