/*
 * Groups operator, type, amount, serial and pin as strings behind plain accessors. The amount is a
 * string, so nothing here parses or range-checks it, and a null or malformed value stays unchanged
 * until a caller converts it.
 */
package galreza.ezzetech.com.rehanaflexi.model;

public class CustomerInfo {

    private String operator;
    private String type;
    private String amount;
    private String serial;
    private String pin;

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
