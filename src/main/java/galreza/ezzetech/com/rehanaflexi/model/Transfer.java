/*
 * Holds one message entry: sender, time, message and position, all strings. Position is text
 * rather than an int, so whoever uses it has to parse it or compare it as a string.
 */
package galreza.ezzetech.com.rehanaflexi.model;

public class Transfer {

    private String sender;
    private String time;
    private String message;
    private String position;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
