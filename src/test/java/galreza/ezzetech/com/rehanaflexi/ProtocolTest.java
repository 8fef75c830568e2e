package galreza.ezzetech.com.rehanaflexi;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.model.ApiKeys;
import galreza.ezzetech.com.rehanaflexi.util.QueryBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the sign-in jobs rest on: the request envelope, the session token, the stand-in's refusals. */
public class ProtocolTest extends AppTestBase {

    @Test
    public void envelopeDecryptsBackToTheJsonOfItsMap() throws Exception {
        Map<String, String> inner = new HashMap<>();
        inner.put(ApiKeys.loginParams[1], "a&b=c \"d\"");
        Map<String, String> outer = envelope(ApiKeys.loginParams[0], null, inner);
        String sent = QueryBuilder.encryptMap(outer);
        assertTrue(sent, sent.matches("([0-9a-f]{32})+"));
        String json = QueryBuilder.decrypt(sent);
        assertEquals(QueryBuilder.toJson(outer), json);
        JSONObject params = new JSONObject(new JSONObject(json).getString(EzzeLib.getParameter()));
        assertEquals("a&b=c \"d\"", params.getString(ApiKeys.loginParams[1]));
        assertNull(QueryBuilder.decrypt("0123"));
    }

    @Test
    public void standInAcceptsOnlyTheTokenOfTheSignedInDevice() throws Exception {
        String auth = signIn("reseller", "secret123", "device-1"), secret = QueryBuilder.decrypt(auth);
        assertEquals("VALID", dashboard(QueryBuilder.encrypt(secret + "device-1")));
        String[] refused = {QueryBuilder.encrypt(secret + "device-2"), QueryBuilder.encrypt(secret), auth, ""};
        for (String token : refused) assertEquals(token, "INVALID", dashboard(token));

        String otpSecret = QueryBuilder.decrypt(signIn("otpuser", "otp12345", "device-1"));
        assertEquals("INVALID", dashboard(QueryBuilder.encrypt(otpSecret + "device-1")));
        signIn("reseller", "secret123", "device-1");
        assertEquals("INVALID", dashboard(QueryBuilder.encrypt(secret + "device-1")));
    }

    @Test
    public void standInRefusesLicenceChecksAndUnreadableRequests() throws Exception {
        Map<String, String> inner = new HashMap<>();
        inner.put("domain", serverUrl());
        assertEquals("INVALID", post(envelope(ApiKeys.domainEndpoint(), null, null)).getString("response"));
        String token = QueryBuilder.encrypt(QueryBuilder.decrypt(signIn("reseller", "secret123", "d")) + "d");
        assertEquals("INVALID", post(envelope(ApiKeys.domainEndpoint(), token, inner)).getString("response"));
        assertEquals("INVALID", post(QueryBuilder.encrypt("not json")).getString("response"));
        assertEquals("INVALID", post("00ff").getString("response"));
    }

    /** Signs in through the transport of the app and returns the auth_token it gets. */
    private String signIn(String login, String password, String device) throws Exception {
        Map<String, String> inner = new HashMap<>();
        inner.put(ApiKeys.loginParams[1], login);
        inner.put(ApiKeys.loginParams[5], password);
        Map<String, String> outer = envelope(ApiKeys.loginParams[0], null, inner);
        outer.put(ApiKeys.accountParams[0], device);
        JSONObject reply = post(outer);
        assertEquals("VALID", reply.getString("response"));
        return reply.getJSONObject("data").getString("auth_token");
    }

    private String dashboard(String token) throws Exception {
        return post(envelope(ApiKeys.dashboardEndpoint(), token, null)).getString("response");
    }

    private JSONObject post(Map<String, String> outer) throws Exception {
        return post(QueryBuilder.encryptMap(outer));
    }

    private JSONObject post(String field) throws Exception {
        return new JSONObject(postField(field).trim());
    }
}
