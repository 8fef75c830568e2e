/*
 * Holds a uri, title, amount and cost, all strings; amount and cost are never parsed here, so "10"
 * and "10.00" stay different values and any arithmetic needs a conversion first.
 */
package galreza.ezzetech.com.rehanaflexi.model;

public class UserDetails {

    private String uri;
    private String title;
    private String amount;
    private String cost;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }
}
