/*
 * Carries one account record: username, full name, mobile, email and login as strings, the type as
 * an int code and the balance as a double.
 */
package galreza.ezzetech.com.rehanaflexi.model;

public class TransferRecord {

    private String username;
    private String fullName;
    private String mobile;
    private String email;
    private int type;
    /**
     * A double cannot hold values such as 0.1 exactly, so the balance is best formatted, for
     * example with %.2f, before display, and sums of many balances can drift by small amounts.
     */
    private double balance;
    private String login;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }
}
