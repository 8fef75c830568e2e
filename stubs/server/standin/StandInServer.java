/*
 * Stand-in for the company's server: a small HTTP server on 127.0.0.1 that answers the app's
 * encrypted requests from in-memory state seeded from standin/seed.json. It uses the app's own
 * EzzeLib (the native stand-in), ByteCodec and ApiKeys so that names and encoding agree.
 * The domain (licence) check is always refused; the add-fund page takes no payment.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.model.ApiKeys;
import galreza.ezzetech.com.rehanaflexi.util.ByteCodec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StandInServer {

    static final int PAGE = 10;
    static final int RETRIES = 3;
    static final long BLOCK_MS = 15 * 60 * 1000; // how long a sign-in stays refused after BLOCKED

    // Seed data (field names as in seed.json); transient fields are session state.
    static class Account {
        String login, email, mobile, password, pin, mode, name, sms_masking, daily_limit,
                password_expire, pin_expire, created, last_login;
        int type = 1;
        double balance;
        transient String secret, device, otp;
        transient boolean verified, blocked;
        transient int tries;
        transient long blockedUntil;
    }

    static class Service {
        String id, title, uri;
        int type, enable = 1, min_length, max_length, require_pin, sort;
        double min, max, risk, rate = 1;
        boolean topup;
        List<String> types;
    }

    static class Operator { String code, name; int length; }
    static class Country { String id, name, phonecode; List<Operator> operators; }
    static class Provider { String id, title; int enable = 1; }
    static class Amount { String id; double amount; }
    static class CardOperator { String id, title; List<Amount> amounts; }
    static class Voucher { String number, pin; double value; boolean used; }

    static class Seed {
        String notice;
        List<Account> accounts;
        List<Service> services;
        List<Country> countries;
        List<Provider> providers;
        List<CardOperator> card_operators;
        List<Voucher> vouchers;
        List<Ticket> tickets;
    }

    static class Txn {
        String id, account, service, number, typeLabel, line1, line2, provider, status, time;
        double amount, cost;
    }

    static class Payment { String account, title, note, time; double amount; }

    static class Ticket {
        String id, account, title, message, status, time;
        List<String[]> logs = new ArrayList<String[]>(); // sender, time, text, position
    }

    private final Seed seed;
    private final List<Txn> txns = new ArrayList<Txn>();
    private final List<Payment> payments = new ArrayList<Payment>();
    private final List<Ticket> tickets = new ArrayList<Ticket>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private HttpServer server;
    private int seq = 1000;
    private volatile String lastOtp;

    StandInServer(Seed seed) {
        this.seed = seed;
        if (seed.tickets != null) tickets.addAll(seed.tickets);
    }

    public static StandInServer start(int port) throws IOException {
        final StandInServer s = new StandInServer(loadSeed());
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", exchange -> s.handle(exchange));
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last one-time code issued by an OTP sign-in (also printed on the console). */
    public String lastOtp() {
        return lastOtp;
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server on http://127.0.0.1:" + s.port() + "/" + EzzeLib.getController()
                + " (Ctrl-C to stop)");
    }

    static Seed loadSeed() throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("/standin/seed.json");
        if (in == null) in = new FileInputStream(new File("stubs/server/standin/seed.json"));
        try {
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } finally {
            in.close();
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String base = "/" + EzzeLib.getController();
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String reply;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            synchronized (this) {
                if ("GET".equals(method) && path.equals(base + "/" + ApiKeys.addFundEndpoint())) {
                    reply = addFundPage(field(ex.getRequestURI().getRawQuery(), "token"));
                    type = "text/html; charset=utf-8";
                } else if ("POST".equals(method) && (path.equals(base) || path.equals(base + "/"))) {
                    reply = answer(field(body, EzzeLib.getDefaultAction()));
                } else {
                    code = 404;
                    reply = "Not found";
                    type = "text/plain; charset=utf-8";
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            reply = "Server error";
            type = "text/plain; charset=utf-8";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        return bytes.toByteArray();
    }

    /** The URL-decoded value of a field in form or query text, or "" when absent. */
    private static String field(String text, String name) {
        if (text == null) return "";
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                try {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (Exception e) {
                    return "";
                }
            }
        }
        return "";
    }

    // ---- crypto and JSON helpers ----

    static String encrypt(String plain) {
        try {
            return ByteCodec.toHex(new ByteCodec().encrypt(plain));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String hex) {
        try {
            return new String(new ByteCodec().decrypt(hex), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static int num(String s) {
        try {
            return Math.max(0, Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String fmt(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private String digits(int n) {
        return code(n, "0123456789");
    }

    private String code(int n, String alphabet) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return b.toString();
    }

    private String reply(String response, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("response", response);
        o.add("data", data);
        return gson.toJson(o);
    }

    private String ok(JsonObject data) {
        return reply("VALID", data);
    }

    private String ok(String msg) {
        return reply("VALID", msg(msg));
    }

    private String fail(String msg) {
        return reply("INVALID", msg(msg));
    }

    private static JsonObject msg(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject data(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    // ---- dispatch ----

    String answer(String cipherText) {
        String plain = decrypt(cipherText);
        JsonObject outer, in = new JsonObject();
        try {
            outer = JsonParser.parseString(plain).getAsJsonObject();
            String p = str(outer, EzzeLib.getParameter());
            if (!p.isEmpty()) in = JsonParser.parseString(p).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail("The request could not be read.");
        }
        String action = str(outer, EzzeLib.getAction());

        if (action.equals(ApiKeys.domainEndpoint())) return fail("This domain has no licence.");
        if (action.equals(ApiKeys.loginParams[0])) return login(in, str(outer, ApiKeys.accountParams[0]));
        if (action.equals(ApiKeys.loginParams[3])) return register(in);
        if (action.equals(ApiKeys.getForgotEndpoint())) return forgot(in);

        Account a = session(str(outer, EzzeLib.getToken()));
        if (a == null) return fail("Your session has ended. Please sign in again.");
        if (action.equals(ApiKeys.smsParams[2])) return verify(a, in);
        if (!a.verified) return fail("Please verify your sign-in first.");

        if (action.equals(ApiKeys.dashboardEndpoint())) return dashboard(a);
        if (action.equals(ApiKeys.balanceEndpoint())) return ok(data("balance", gson.toJsonTree(fmt(a.balance))));
        if (action.equals(ApiKeys.passwordEndpoint())) return changePassword(a, in);
        if (action.equals(ApiKeys.pinEndpoint())) return changePin(a, in);
        if (action.equals(ApiKeys.profileEndpoint())) return profile(a);
        if (action.equals(ApiKeys.getVoucherEndpoint())) return redeem(a, in);
        if (action.equals(ApiKeys.paymentsEndpoint())) return paymentList(a, in);
        if (action.equals(ApiKeys.reportEndpoint())) return report(a);
        if (action.equals(ApiKeys.historyParams[0])) return history(a, in);
        if (action.equals(ApiKeys.transferParams[5])) return countries();
        if (action.equals(ApiKeys.globalOptEndpoint())) return countryOperators(in);
        if (action.equals(ApiKeys.billParams[5])) return providers();
        if (action.equals(ApiKeys.billPayEndpoint())) return payBill(a, in);
        if (action.equals("card_opt")) return cardOperators();
        if (action.equals(ApiKeys.prepaidParams[4])) return cardAmounts(in);
        if (action.equals(ApiKeys.prepaidCardEndpoint())) return buyCard(a, in);
        if (action.equals(ApiKeys.smsEndpoint())) return sendSms(a, in);
        if (action.equals(ApiKeys.supportEndpoint())) return support(a, in);
        Service s = service(action);
        if (s != null && s.topup) return topUp(a, s, in);
        return fail("Unknown request.");
    }

    /** The account whose session token is encrypt(session secret + device id), or null. */
    private Account session(String token) {
        String plain = token.isEmpty() ? null : decrypt(token);
        if (plain == null) return null;
        for (Account a : seed.accounts)
            if (a.secret != null && plain.equals(a.secret + a.device)) return a;
        return null;
    }

    private Account account(String id) {
        for (Account a : seed.accounts)
            if (a.login.equalsIgnoreCase(id) || a.email.equalsIgnoreCase(id)) return a;
        return null;
    }

    private Service service(String uri) {
        for (Service s : seed.services) if (s.uri.equals(uri)) return s;
        return null;
    }

    // ---- sign-in, register, forgot, 2-step ----

    private String login(JsonObject in, String device) {
        Account a = account(str(in, ApiKeys.loginParams[1]));
        if (a == null || !a.password.equals(str(in, ApiKeys.loginParams[5])))
            return fail("Wrong login id or password.");
        if (a.blocked && System.currentTimeMillis() < a.blockedUntil)
            return fail("Too many wrong codes: this account is blocked for a while.");
        byte[] secret = new byte[16];
        random.nextBytes(secret);
        a.secret = ByteCodec.toHex(secret);
        a.device = device;
        a.verified = "NONE".equals(a.mode);
        a.blocked = false;
        a.tries = 0;
        a.otp = null;
        if ("OTP".equals(a.mode)) {
            a.otp = digits(6);
            lastOtp = a.otp;
            System.out.println("[stand-in] OTP for " + a.login + " (" + a.mobile + "): " + a.otp);
        }
        a.last_login = now();
        JsonObject d = new JsonObject();
        d.addProperty("auth_token", encrypt(a.secret));
        d.addProperty("2STEP", a.mode);
        return ok(d);
    }

    private String register(JsonObject in) {
        String name = str(in, ApiKeys.loginParams[4]);
        String email = str(in, ApiKeys.accountParams[1]);
        String mobile = str(in, ApiKeys.accountParams[2]);
        if (name.isEmpty() || mobile.isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return fail("Please give a name, a valid e-mail address and a mobile number.");
        for (Account o : seed.accounts) {
            if (o.email.equalsIgnoreCase(email) || o.login.equalsIgnoreCase(email))
                return fail("An account with this e-mail address already exists.");
            if (o.mobile.equals(mobile)) return fail("An account with this mobile number already exists.");
        }
        Account a = new Account();
        a.login = email;
        a.email = email;
        a.mobile = mobile;
        a.name = name;
        a.password = code(10, "abcdefghjkmnpqrstuvwxyz23456789");
        a.pin = digits(4);
        a.mode = "NONE";
        a.sms_masking = "";
        a.password_expire = "Never";
        a.created = now();
        a.last_login = "";
        seed.accounts.add(a);
        System.out.println("[stand-in] new account " + email + ": secret key " + a.password + ", PIN " + a.pin);
        JsonObject d = msg("Your account has been created.");
        d.addProperty("secrete_key", a.password);
        return ok(d);
    }

    private String forgot(JsonObject in) {
        String email = str(in, ApiKeys.accountParams[1]);
        String mobile = str(in, ApiKeys.accountParams[2]);
        for (Account a : seed.accounts) {
            if (a.email.equalsIgnoreCase(email) && a.mobile.equals(mobile)) {
                System.out.println("[stand-in] mail to " + a.email + ": your password is " + a.password);
                return ok("Your password has been sent to " + a.email + ".");
            }
        }
        return fail("No account has this e-mail address and mobile number.");
    }

    private String verify(Account a, JsonObject in) {
        if (a.blocked) return reply("BLOCKED", msg("Too many wrong codes: this account is blocked for a while."));
        if (a.verified) return ok("Already verified.");
        String expected = "PIN".equals(a.mode) ? a.pin : a.otp;
        if (expected != null && expected.equals(str(in, ApiKeys.smsParams[3]))) {
            a.verified = true;
            a.otp = null;
            return ok("Verified.");
        }
        if (++a.tries >= RETRIES) {
            a.blocked = true;
            a.blockedUntil = System.currentTimeMillis() + BLOCK_MS;
            return reply("BLOCKED", msg("Too many wrong codes: this account is blocked for a while."));
        }
        return fail("Wrong code.");
    }

    // ---- account ----

    private String dashboard(Account a) {
        JsonObject d = new JsonObject();
        d.addProperty("username", a.login);
        d.addProperty("fullname", a.name);
        d.addProperty("mobile", a.mobile);
        d.addProperty("type", String.valueOf(a.type));
        d.addProperty("balance", fmt(a.balance));
        d.addProperty("notice", seed.notice == null ? "" : seed.notice);
        d.addProperty("login", "true");
        JsonArray list = new JsonArray();
        for (Service s : seed.services) {
            JsonObject o = new JsonObject();
            o.addProperty("id", s.id);
            o.addProperty("title", s.title);
            o.addProperty("spaceuri", s.uri);
            o.addProperty("type", String.valueOf(s.type));
            o.addProperty("enable", String.valueOf(s.enable));
            o.addProperty("min_amnt", fmt(s.min));
            o.addProperty("max_amnt", fmt(s.max));
            o.addProperty("min_length", String.valueOf(s.min_length));
            o.addProperty("max_length", String.valueOf(s.max_length));
            o.addProperty("risk_amount", fmt(s.risk));
            o.addProperty("require_pin", String.valueOf(s.require_pin));
            o.addProperty("short", String.valueOf(s.sort));
            list.add(o);
        }
        d.add("services", list);
        return ok(d);
    }

    private String changePassword(Account a, JsonObject in) {
        if (!a.password.equals(str(in, ApiKeys.passwordParams[0]))) return fail("The current password is wrong.");
        String pw = str(in, ApiKeys.passwordParams[1]);
        if (pw.length() < 4) return fail("The new password must have at least 4 characters.");
        a.password = pw;
        a.secret = null;
        return ok("Your password has been changed. Please sign in with the new password.");
    }

    private String changePin(Account a, JsonObject in) {
        if (!a.pin.equals(str(in, ApiKeys.passwordParams[0]))) return fail("The current PIN is wrong.");
        String pin = str(in, ApiKeys.passwordParams[1]);
        if (!pin.matches("[0-9]{4,8}")) return fail("The new PIN must have 4 to 8 digits.");
        a.pin = pin;
        return ok("Your PIN has been changed.");
    }

    private String profile(Account a) {
        JsonObject p = new JsonObject();
        p.addProperty("Fullname", a.name);
        p.addProperty("Email Address", a.email);
        p.addProperty("Mobile Number", a.mobile);
        p.addProperty("SMS Masking", a.sms_masking == null ? "" : a.sms_masking);
        p.addProperty("Daily Limit", a.daily_limit);
        p.addProperty("Password Expire", a.password_expire == null ? "" : a.password_expire);
        p.addProperty("PIN Expire", a.pin_expire);
        p.addProperty("Created", a.created == null ? "" : a.created);
        p.addProperty("Last Login", a.last_login == null ? "" : a.last_login);
        return ok(data("profile", p));
    }

    private String redeem(Account a, JsonObject in) {
        String number = str(in, ApiKeys.pinParams[0]);
        for (Voucher v : seed.vouchers) {
            if (v.number.equals(number) && v.pin.equals(str(in, ApiKeys.pinParams[1]))) {
                if (v.used) return fail("This voucher has already been used.");
                v.used = true;
                a.balance += v.value;
                Payment p = new Payment();
                p.account = a.login;
                p.title = "ePin Voucher";
                p.note = "Voucher " + v.number;
                p.amount = v.value;
                p.time = now();
                payments.add(p);
                return ok(fmt(v.value) + " has been added. New balance: " + fmt(a.balance) + ".");
            }
        }
        return fail("Wrong voucher number or PIN.");
    }

    private String paymentList(Account a, JsonObject in) {
        List<Payment> mine = new ArrayList<Payment>();
        double total = 0;
        for (Payment p : payments) {
            if (p.account.equals(a.login)) {
                mine.add(0, p);
                total += p.amount;
            }
        }
        JsonArray list = new JsonArray();
        for (Payment p : page(mine, in)) {
            JsonObject o = new JsonObject();
            o.addProperty("title", p.title);
            o.addProperty("note", p.note);
            o.addProperty("amount", fmt(p.amount));
            o.addProperty("showDate", p.time);
            list.add(o);
        }
        JsonObject d = data("payments", list);
        d.addProperty("total", fmt(total));
        return ok(d);
    }

    private <T> List<T> page(List<T> rows, JsonObject in) {
        int from = Math.min(num(str(in, ApiKeys.historyParams[3])), rows.size());
        return rows.subList(from, Math.min(from + PAGE, rows.size()));
    }

    private String report(Account a) {
        JsonArray list = new JsonArray();
        for (Service s : seed.services) {
            double amount = 0, cost = 0;
            int n = 0;
            for (Txn t : txns) {
                if (t.account.equals(a.login) && t.service.equals(s.uri)) {
                    amount += t.amount;
                    cost += t.cost;
                    n++;
                }
            }
            if (n == 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("uri", s.uri);
            o.addProperty("title", s.title);
            o.addProperty("amount", fmt(amount));
            o.addProperty("cost", fmt(cost));
            list.add(o);
        }
        return ok(data("report", list));
    }

    private String history(Account a, JsonObject in) {
        String service = str(in, ApiKeys.historyParams[1]);
        boolean all = service.equals(ApiKeys.historyParams[2]);
        String filter = str(in, ApiKeys.transferParams[0]);
        List<Txn> rows = new ArrayList<Txn>();
        for (Txn t : txns)
            if (t.account.equals(a.login) && (all || t.service.equals(service)) && t.number.contains(filter))
                rows.add(0, t);
        JsonArray list = new JsonArray();
        for (Txn t : page(rows, in)) {
            JsonObject o = new JsonObject();
            o.addProperty("service", t.service);
            o.addProperty("icon", t.service);
            o.addProperty("number", !all && "sms".equals(t.service) ? t.number : t.number + " " + t.typeLabel);
            o.addProperty("line1", t.line1);
            o.addProperty("line2", t.line2);
            o.addProperty("status", t.status);
            o.addProperty("showDate", t.time);
            o.addProperty("provider", t.provider);
            list.add(o);
        }
        return ok(data("history", list));
    }

    // ---- lists ----

    private String countries() {
        JsonArray list = new JsonArray();
        for (Country c : seed.countries) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("name", c.name);
            o.addProperty("phonecode", c.phonecode);
            list.add(o);
        }
        return ok(data("country", list));
    }

    private Country country(String id) {
        for (Country c : seed.countries) if (c.id.equals(id)) return c;
        return null;
    }

    private String countryOperators(JsonObject in) {
        Country c = country(str(in, ApiKeys.cidEndpoint()));
        if (c == null) return fail("Unknown country.");
        JsonArray list = new JsonArray();
        for (Operator op : c.operators) {
            JsonObject o = new JsonObject();
            o.addProperty("code", op.code);
            o.addProperty("name", op.name);
            o.addProperty("length", String.valueOf(op.length));
            list.add(o);
        }
        return ok(data("operators", list));
    }

    private String providers() {
        JsonArray list = new JsonArray();
        for (Provider p : seed.providers) {
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id);
            o.addProperty("title", p.title);
            o.addProperty("enable", String.valueOf(p.enable));
            list.add(o);
        }
        return ok(data("provider", list));
    }

    private String cardOperators() {
        JsonArray list = new JsonArray();
        for (CardOperator c : seed.card_operators) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("title", c.title);
            list.add(o);
        }
        return ok(data("operator", list));
    }

    private CardOperator cardOperator(String id) {
        for (CardOperator c : seed.card_operators) if (c.id.equals(id)) return c;
        return null;
    }

    private String cardAmounts(JsonObject in) {
        CardOperator c = cardOperator(str(in, ApiKeys.prepaidParams[0]));
        if (c == null) return fail("Unknown operator.");
        JsonArray list = new JsonArray();
        for (Amount m : c.amounts) {
            JsonObject o = new JsonObject();
            o.addProperty("id", m.id);
            o.addProperty("amount", fmt(m.amount));
            list.add(o);
        }
        return ok(data("amounts", list));
    }

    // ---- spending ----

    /** Checks the service, PIN and balance; null when the account may spend the amount. */
    private String refuse(Account a, Service s, JsonObject in, double amount) {
        if (s == null || s.enable != 1) return "This service is not available.";
        if (s.require_pin == 1 && !a.pin.equals(str(in, ApiKeys.pinEndpoint()))) return "Wrong PIN.";
        if (amount > a.balance) return "Insufficient balance (" + fmt(a.balance) + ").";
        return null;
    }

    private String rangeError(Service s, double amount, String number) {
        if (!(amount >= s.min && amount <= s.max)) return "The amount must be from " + fmt(s.min) + " to " + fmt(s.max) + ".";
        if (number != null && (number.length() < s.min_length || number.length() > s.max_length))
            return "The number must have " + s.min_length + " to " + s.max_length + " digits.";
        return null;
    }

    private static double amount(JsonObject in) {
        try {
            return Double.parseDouble(str(in, ApiKeys.transferParams[1]));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Takes the amount off the balance and records the transaction. */
    private Txn record(Account a, Service s, String number, String typeLabel, double amount, double cost) {
        a.balance -= amount;
        Txn t = new Txn();
        t.id = "TX" + (++seq);
        t.account = a.login;
        t.service = s.uri;
        t.number = number;
        t.typeLabel = typeLabel;
        t.amount = amount;
        t.cost = cost;
        t.line1 = "Amount: " + fmt(amount) + " - Cost: " + fmt(cost);
        t.line2 = "TrxID: " + t.id;
        t.status = s.risk > 0 && amount >= s.risk ? "PENDING" : "SUCCESS";
        t.time = now();
        txns.add(t);
        return t;
    }

    private String done(Account a, Txn t) {
        return ok("Request " + t.id + " (" + fmt(t.amount) + " to " + t.number + ") is " + t.status
                + ". New balance: " + fmt(a.balance) + ".");
    }

    private String topUp(Account a, Service s, JsonObject in) {
        String number = str(in, ApiKeys.transferParams[0]);
        double amount = amount(in);
        String typeLabel = s.title.replace(' ', '-');
        if (s.types != null) {
            int i = num(str(in, ApiKeys.transferParams[2])) - 1;
            if (i < 0 || i >= s.types.size()) return fail("Please choose a type.");
            typeLabel = s.types.get(i);
        }
        String err;
        Operator op = null;
        if (s.type == 512) {
            Country c = country(str(in, ApiKeys.transferParams[3]));
            if (c != null)
                for (Operator o : c.operators) if (o.code.equals(str(in, ApiKeys.transferParams[4]))) op = o;
            if (op == null) return fail("Please choose a country and an operator.");
            if (!number.startsWith(c.phonecode) || number.length() - c.phonecode.length() != op.length)
                return fail("The number must have " + op.length + " digits after the country code +" + c.phonecode + ".");
            err = rangeError(s, amount, null);
        } else {
            err = rangeError(s, amount, number);
        }
        if (err == null) err = refuse(a, s, in, amount);
        if (err != null) return fail(err);
        Txn t = record(a, s, number, typeLabel, amount, amount * s.rate);
        if (op != null) t.provider = "Operator:" + op.name;
        return done(a, t);
    }

    private String payBill(Account a, JsonObject in) {
        Service s = service("billpay");
        Provider p = null;
        for (Provider o : seed.providers) if (o.id.equals(str(in, ApiKeys.billParams[0]))) p = o;
        if (p == null || p.enable != 1) return fail("Please choose an available provider.");
        String number = str(in, ApiKeys.billParams[3]);
        if (str(in, ApiKeys.billParams[1]).isEmpty()) return fail("Please give the account name.");
        double amount = amount(in);
        String err = s == null ? "This service is not available." : rangeError(s, amount, number);
        if (err == null) err = refuse(a, s, in, amount);
        if (err != null) return fail(err);
        Txn t = record(a, s, number, "Bill", amount, amount * s.rate);
        t.provider = "Provider:" + p.title;
        return done(a, t);
    }

    private String buyCard(Account a, JsonObject in) {
        Service s = service("prepaidcard");
        CardOperator c = cardOperator(str(in, ApiKeys.prepaidParams[0]));
        Amount m = null;
        if (c != null) for (Amount o : c.amounts) if (o.id.equals(str(in, ApiKeys.prepaidParams[1]))) m = o;
        if (m == null) return fail("Please choose an operator and an amount.");
        String type = str(in, ApiKeys.transferParams[2]);
        if (!type.equals(ApiKeys.prepaidParams[2]) && !type.equals(ApiKeys.prepaidParams[3]))
            return fail("Please choose prepaid or postpaid.");
        String typeLabel = type.equals(ApiKeys.prepaidParams[2]) ? "Prepaid" : "Postpaid";
        String err = refuse(a, s, in, m.amount);
        if (err != null) return fail(err);
        String serial = "SN" + digits(10), pin = digits(14);
        Txn t = record(a, s, serial, typeLabel, m.amount, m.amount * s.rate);
        t.provider = c.title;
        t.line2 = "Serial: " + serial + " PIN: " + pin;
        JsonObject card = new JsonObject();
        card.addProperty("operator", c.title);
        card.addProperty("type", typeLabel);
        card.addProperty("amount", fmt(m.amount));
        card.addProperty("serial", serial);
        card.addProperty("pin", pin);
        JsonObject d = msg("Card " + serial + " issued. New balance: " + fmt(a.balance) + ".");
        d.add("card", card);
        return ok(d);
    }

    private String sendSms(Account a, JsonObject in) {
        Service s = service("sms");
        String number = str(in, ApiKeys.transferParams[0]);
        String sender = str(in, ApiKeys.smsParams[0]);
        String text = str(in, ApiKeys.smsParams[1]);
        if (s != null && (number.length() < s.min_length || number.length() > s.max_length))
            return fail("The number must have " + s.min_length + " to " + s.max_length + " digits.");
        if (text.isEmpty()) return fail("Please write a message.");
        if (sender.isEmpty()) sender = a.sms_masking == null || a.sms_masking.isEmpty() ? a.login : a.sms_masking;
        double cost = s == null ? 0 : ((text.length() + 159) / 160) * s.rate;
        String err = refuse(a, s, in, cost);
        if (err != null) return fail(err);
        Txn t = record(a, s, number, "SMS", cost, cost);
        t.line1 = "Sender: " + sender + " - Cost: " + fmt(cost);
        t.line2 = text;
        return ok("Message " + t.id + " sent to " + number + ". Cost: " + fmt(cost) + ". New balance: " + fmt(a.balance) + ".");
    }

    // ---- support ----

    private String support(Account a, JsonObject in) {
        String what = str(in, ApiKeys.messageParams[0]);
        if (what.equals(ApiKeys.messageParams[4])) {
            List<Ticket> mine = new ArrayList<Ticket>();
            for (Ticket t : tickets) if (t.account.equals(a.login)) mine.add(t);
            Collections.reverse(mine);
            JsonArray list = new JsonArray();
            for (Ticket t : page(mine, in)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", t.id);
                o.addProperty("title", t.title);
                o.addProperty("message", t.message);
                o.addProperty("status", t.status);
                o.addProperty("showDate", t.time);
                list.add(o);
            }
            return ok(data("list", list));
        }
        if (what.equals(ApiKeys.messageParams[1])) {
            String title = str(in, ApiKeys.messageParams[2]), text = str(in, ApiKeys.messageParams[3]);
            if (title.isEmpty() || text.isEmpty()) return fail("Please give a title and a message.");
            Ticket t = new Ticket();
            t.id = String.valueOf(++seq);
            t.account = a.login;
            t.title = title;
            t.message = text;
            t.status = "Open";
            t.time = now();
            t.logs.add(new String[]{a.name, t.time, text, "right"});
            tickets.add(t);
            JsonObject d = msg("Ticket " + t.id + " opened.");
            d.addProperty("id", t.id);
            return ok(d);
        }
        Ticket t = null;
        for (Ticket o : tickets)
            if (o.account.equals(a.login) && o.id.equals(str(in, ApiKeys.messageParams[6]))) t = o;
        if (t == null) return fail("Unknown ticket.");
        if (what.equals(ApiKeys.messageParams[5])) {
            JsonArray list = new JsonArray();
            for (String[] m : t.logs) {
                JsonObject o = new JsonObject();
                o.addProperty("sender", m[0]);
                o.addProperty("time", m[1]);
                o.addProperty("msg", m[2]);
                o.addProperty("position", m[3]);
                list.add(o);
            }
            return ok(data("logs", list));
        }
        if (what.equals(ApiKeys.messageParams[7])) {
            String text = str(in, ApiKeys.messageParams[3]);
            if (text.isEmpty()) return fail("Please write a message.");
            if ("Close".equals(t.status)) return fail("This ticket is closed.");
            t.logs.add(new String[]{a.name, now(), text, "right"});
            t.status = "Open";
            return ok("Your message has been sent.");
        }
        return fail("Unknown request.");
    }

    // ---- add fund (a billing service; the stand-in takes no payment) ----

    private String addFundPage(String cipherText) {
        Account a = null;
        String plain = decrypt(cipherText);
        try {
            JsonObject outer = JsonParser.parseString(plain).getAsJsonObject();
            if (str(outer, EzzeLib.getAction()).equals(ApiKeys.addFundEndpoint()))
                a = session(str(outer, EzzeLib.getToken()));
        } catch (RuntimeException e) {
            a = null;
        }
        String body = a == null || !a.verified
                ? "<p>Your session has ended. Please sign in again.</p>"
                : "<p>Account: " + html(a.login) + "<br>Balance: " + fmt(a.balance) + "</p>"
                + "<p>This is the stand-in for the payment gateway. It takes no payment: "
                + "nothing has been charged and your balance is unchanged.</p><p>Status: UNPAID</p>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Add fund</title></head><body>"
                + "<h2>Add fund</h2>" + body + "</body></html>";
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
