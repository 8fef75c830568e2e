/*
 * Holds id, title, message, status and date, all as strings. Because it implements Serializable, a
 * whole instance can be put into an Intent extra or a Bundle and read back on another screen. No
 * serialVersionUID is declared, so the computed one changes whenever fields are added or removed.
 */
package galreza.ezzetech.com.rehanaflexi.model;

import java.io.Serializable;

public class ShippingDetails implements Serializable {

    private String id;
    private String title;
    private String message;
    private String status;
    private String date;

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
