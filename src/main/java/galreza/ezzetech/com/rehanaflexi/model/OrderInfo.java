/*
 * Carries one order line: title, note, amount and date, all strings, so the amount and date are
 * never parsed or checked here and come back exactly as they were set.
 */
package galreza.ezzetech.com.rehanaflexi.model;

public class OrderInfo {

    private String title;
    private String note;
    private String amount;
    private String date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
