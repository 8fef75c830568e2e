/*
 * Holds a product's id and title as strings, and its enable flag is also a string rather than a
 * boolean; every field starts out as null.
 */
package galreza.ezzetech.com.rehanaflexi.model;

public class ProductInfo {

    private String id;
    private String title;
    private String enable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }
}
