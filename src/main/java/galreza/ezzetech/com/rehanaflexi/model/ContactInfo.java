/*
 * Holds an id, a name and a phone code, all strings with plain accessors; because the phone code
 * is text, leading zeros or a leading plus sign are kept as they are.
 */
package galreza.ezzetech.com.rehanaflexi.model;

public class ContactInfo {

    private String id;
    private String name;
    private String phoneCode;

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

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }
}
