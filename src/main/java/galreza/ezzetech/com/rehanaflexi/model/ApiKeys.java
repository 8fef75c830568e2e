/*
 * Gathers, in static arrays and no-argument static methods, the fixed strings that requests are
 * built from. The arrays have no named accessors, so each name is reached by its position in its
 * array, and changing the order of an array changes what every later index returns. The endpoint
 * methods each return one string literal and take no input, so they behave as named constants.
 */
package galreza.ezzetech.com.rehanaflexi.model;

// The server's action and field names.
public class ApiKeys {

    /**
     * Names are picked by index, for example loginParams[5] gives "password"; inserting an entry
     * before it would make index 5 return a different name.
     */
    public static String[] loginParams = {"login", "user_id", "secret_key", "register", "name", "password"};
    public static String[] accountParams = {"device_id", "email", "mobile"};
    public static String[] passwordParams = {"current", "new"};
    public static String[] pinParams = {"voucher", "voucher_pin"};
    public static String[] transferParams = {"number", "amount", "type", "country", "operator", "countries"};
    public static String[] historyParams = {"history", "service", "all", "offset"};
    public static String[] messageParams = {"do", "create", "title", "message", "list", "view", "ticket_id", "reply"};
    public static String[] billParams = {"provider", "account_name", "area", "account_number", "description", "bill_providers"};
    public static String[] prepaidParams = {"operator_id", "amount_id", "prepaid", "postpaid", "card_amounts"};
    public static String[] smsParams = {"sender", "text", "verify", "code"};

    /**
     * Each call returns the same literal, so these cannot be reassigned the way an array entry
     * can.
     */
    public static String domainEndpoint() { return "domain"; }
    public static String dashboardEndpoint() { return "dashboard"; }
    public static String balanceEndpoint() { return "balance"; }
    public static String getForgotEndpoint() { return "forgot"; }
    public static String pinEndpoint() { return "pin"; }
    public static String passwordEndpoint() { return "change_password"; }
    public static String profileEndpoint() { return "profile"; }
    public static String getVoucherEndpoint() { return "redeem"; }
    public static String addFundEndpoint() { return "addfund"; }
    public static String globalOptEndpoint() { return "global_operators"; }
    public static String cidEndpoint() { return "country_id"; }
    public static String billPayEndpoint() { return "pay_bill"; }
    public static String prepaidCardEndpoint() { return "buy_card"; }
    public static String smsEndpoint() { return "send_sms"; }
    public static String paymentsEndpoint() { return "payments"; }
    public static String reportEndpoint() { return "report"; }
    public static String supportEndpoint() { return "support"; }
}
