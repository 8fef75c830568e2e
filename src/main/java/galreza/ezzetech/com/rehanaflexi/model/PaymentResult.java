/*
 * Holds an id and a name as strings plus an int length, each set through its own setter; unset
 * strings read as null and the length reads as 0.
 */
package galreza.ezzetech.com.rehanaflexi.model;

public class PaymentResult {

    private String id;
    private String name;
    private int length;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
