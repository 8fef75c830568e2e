/*
 * Carries one subscription or history row as seven strings: service, number, two text lines,
 * status, date and provider. Nothing here parses the date or maps the status, so a screen shows
 * exactly the text that was set, and every field is null until its setter runs.
 */
package galreza.ezzetech.com.rehanaflexi.model;

public class SubscriptionInfo {

    private String service;
    private String number;
    /**
     * line1 and line2 are two separate text lines; this class gives them no meaning beyond holding
     * whatever the filler puts there.
     */
    private String line1;
    private String line2;
    private String status;
    private String date;
    private String provider;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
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

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }
}
