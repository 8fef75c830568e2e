/*
 * Holds an id and an amount, both kept as strings, behind plain getters and setters with no
 * checks, so either reads as null until it is set.
 */
package galreza.ezzetech.com.rehanaflexi.model;

public class AccountInfo {

    private String id;
    private String amount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
