package galreza.ezzetech.com.rehanaflexi.model;

public class PaymentResult {

    private String id;
    private String status;
    private int count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
