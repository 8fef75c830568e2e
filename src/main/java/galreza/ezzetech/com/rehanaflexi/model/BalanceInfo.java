/*
 * Carries one balance entry: the number and service as strings, the amount as a double and an int
 * type code. Unset fields read as null, 0.0 and 0, so a zero amount cannot be told apart from one
 * that was never set.
 */
package galreza.ezzetech.com.rehanaflexi.model;

public class BalanceInfo {

    private String number;
    private double amount;
    private int type;
    private String service;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }
}
