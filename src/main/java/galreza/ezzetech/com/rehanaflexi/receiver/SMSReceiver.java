/*
 * Reads incoming SMS broadcasts and, unless the stored verification type is PIN, cuts a
 * verification code from each message body. A found code is first announced inside the app through
 * a MESSAGE_RESP broadcast carrying it as extra_code, then handed, trimmed, to SMSService under
 * the "VPC" extra for checking with the server.
 */
package galreza.ezzetech.com.rehanaflexi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import galreza.ezzetech.com.rehanaflexi.util.Logger;
import galreza.ezzetech.com.rehanaflexi.util.TokenStore;
import galreza.ezzetech.com.rehanaflexi.services.SMSService;

public class SMSReceiver extends BroadcastReceiver {



    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle myBundle = intent.getExtras();
        String code = null;

        try {
            if (myBundle != null) {
                //retrieve the SMS message received
                Object[] pdus = (Object[]) myBundle.get("pdus");
                // Each PDU is decoded into its own SmsMessage and checked for a code separately.
                for (int i = 0; i < pdus.length; i++) {

                    SmsMessage msg = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    String sendingNumber = msg.getDisplayOriginatingAddress();
                    String body = msg.getDisplayMessageBody();
                    Logger.log(sendingNumber + " msg " + body);
                    // in PIN mode incoming codes are not handled
                    String verType = TokenStore.getVerType(context);
                    if (verType.equalsIgnoreCase("PIN")) {
                        // This is a return, not a continue, so in PIN mode every remaining PDU of
                        // this broadcast is skipped too.
                        return;
                    }
                    code = extractCode(context, body);

                    Logger.log("code: " + code);

                    if (code != null) {
                        // Listeners receive extra_msg "sms", has_error false and the code before
                        // the server check starts; SMSService later reports the result on the same
                        // action.
                        broadcastResponse(context, "sms", false, code);

                        Intent mIntent = new Intent(context, SMSService.class);
                        mIntent.putExtra("VPC", code.trim());
                        context.startService(mIntent);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading the PDUs or starting the service ends here and is only
            // logged.
            Logger.log("" + e.getMessage());
        }
    }

    /**
     * Returns null unless the trimmed body starts with "Use" (case-sensitive) and has at least 10
     * characters. For example, "Use 482913 to sign in" gives substring(4, 10) = "482913": six
     * characters, starting just after "Use ".
     */
    private String extractCode(Context context, String body) {

        String code = null;

        try {
            body = body.trim();

            // the code follows "Use " in the message text
            if (body.startsWith("Use")) {
                // A body shorter than 10 characters throws here; the catch below leaves code null.
                code = body.substring(4, 10);
            }
        } catch (Exception e) {
            Logger.log("" + e.getMessage());
        }
        return code;
    }


    private void broadcastResponse(Context context, String msg, boolean isError, String code) {
        Intent in = new Intent("galreza.ezzetech.com.galreza.intent.action.MESSAGE_RESP");
        // setPackage limits delivery to receivers inside this app.
        in.setPackage(context.getPackageName());
        in.putExtra("has_error", isError);
        in.putExtra("extra_msg", msg);
        in.putExtra("extra_code", code);
        context.sendBroadcast(in);
    }
}
