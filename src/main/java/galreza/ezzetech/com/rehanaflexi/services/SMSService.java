/*
 * Runs on IntentService's worker thread, taking the code from the "VPC" extra, sending it to the
 * server and reporting the outcome as a MESSAGE_RESP broadcast limited to this app's package. The
 * form carries an action, the stored token and the code as a nested JSON parameter.
 * QueryBuilder.encryptMap joins these into one string, which is sent as a single field. The
 * server's "response" string is mapped to a status number, and that number picks the broadcast
 * message.
 */
package galreza.ezzetech.com.rehanaflexi.services;

import android.app.IntentService;
import android.content.Intent;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.model.ApiKeys;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.NetworkUtil;
import galreza.ezzetech.com.rehanaflexi.network.RequestRunner;
import galreza.ezzetech.com.rehanaflexi.util.ServerConfig;
import galreza.ezzetech.com.rehanaflexi.util.Logger;
import galreza.ezzetech.com.rehanaflexi.util.QueryBuilder;
import galreza.ezzetech.com.rehanaflexi.util.TokenStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSService extends IntentService {


    /**
     * Passed to super, which uses it to name the IntentService worker thread.
     */
    private static String TAG = SMSService.class.getSimpleName();

    public SMSService() {
        super(TAG);
    }


    /**
     * RequestRunner.execute hands back the reply as a String, so the request completes inside this
     * call, on the worker thread.
     */
    private void verifyCode(String code, String requestUrl) {
        int res = 0;
        if (NetworkUtil.isConnected(getApplicationContext())) {
            Map<String, String> param = new HashMap<>();
            // Index 2 of ApiKeys.smsParams serves as the action value, and index 3 as the key of
            // the code inside the nested JSON.
            param.put(EzzeLib.getAction(), ApiKeys.smsParams[2]);
            param.put(EzzeLib.getToken(), TokenStore.getToken(getApplicationContext()));
            Map<String, String> codeParams = new HashMap<>();
            codeParams.put(ApiKeys.smsParams[3], code);
            // The code map is serialized to JSON and stored as the value of the parameter field,
            // so the server sees the code one level down.
            param.put(EzzeLib.getParameter(), QueryBuilder.toJson(codeParams));

            String query = QueryBuilder.encryptMap(param);
            Logger.log(query);

            ApiRequest apiRequest = new ApiRequest();
            apiRequest.setUrl(requestUrl);
            apiRequest.setMethod(EzzeLib.getMethod());
            // The whole encoded query travels as one request parameter named by
            // EzzeLib.getDefaultAction().
            apiRequest.addParam(EzzeLib.getDefaultAction(), query);

            String reply = RequestRunner.execute(apiRequest);
            if (reply != null) {
                Logger.log(reply);
                try {
                    JSONObject jsonObject = new JSONObject(reply.trim());
                    // A reply without a "response" key throws JSONException, which ends as
                    // "Verification failed".
                    String response = jsonObject.getString("response");
                    // The string comparison is case-sensitive, so "valid" falls to the default
                    // case and maps to -1.
                    switch (response) {
                        case "BLOCKED":
                            //block user
                            res = 2;
                            break;
                        case "VALID":
                            //user authenticated
                            res = 0;
                            break;
                        case "INVALID":
                            //user not authenticated
                            res = 1;
                            break;
                        default:
                            res = -1;
                            break;
                    }

                    // BLOCKED is broadcast as "block" with has_error false, so listeners must
                    // compare the message text to tell it from "success".
                    switch (res) {
                        case 0:
                            broadcastResult("success", false);
                            break;
                        case 1:
                            broadcastResult("Verification failed", true);
                            break;
                        case 2:
                            broadcastResult("block", false);
                            break;
                    }
                } catch (JSONException e) {
                    Logger.log(""+e.getMessage());
                    broadcastResult("Verification failed", true);
                }

            } else {
                // A null reply from RequestRunner is reported the same way as a rejected code.
                broadcastResult("Verification failed", true);
            }
        } else {
            broadcastResult("Internet connection is not available", true);
        }
    }

    /**
     * Unlike the receiver's broadcast, this one sets no extra_code, so listeners reading it get
     * null.
     */
    private void broadcastResult(String msg, boolean isError) {
        Intent in = new Intent("galreza.ezzetech.com.galreza.intent.action.MESSAGE_RESP");
        in.setPackage(getApplicationContext().getPackageName());
        in.putExtra("has_error", isError);
        in.putExtra("extra_msg", msg);
        getApplicationContext().sendBroadcast(in);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String requestUrl = null;
        String code = "";
        if (intent != null) {
            // The request URL: base URL plus "/" plus the controller path.
            requestUrl = ServerConfig.getDomainName(getApplicationContext()) + "/" + EzzeLib.getController();
            code = intent.getStringExtra("VPC");
            if (NetworkUtil.isConnected(getApplicationContext())) {
                Logger.log("" + code + " " + requestUrl);
                verifyCode(code, requestUrl);
            } else {
                broadcastResult("Internet connection is not available", true);
            }
        } else {
            broadcastResult("Internal error", true);
        }
    }
}
