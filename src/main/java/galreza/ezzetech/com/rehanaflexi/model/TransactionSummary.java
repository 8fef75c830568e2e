/*
 * Describes one service entry as shown on the dashboard grid: its id, title and uri, int flags,
 * amount and length bounds, and a sort order. The test helper that taps dashboard tiles finds a
 * tile by comparing uri with a reference string, so uri works as the tile's key. As a
 * Serializable, a whole instance can be passed between screens in an Intent or a Bundle.
 */
package galreza.ezzetech.com.rehanaflexi.model;

import java.io.Serializable;

public class TransactionSummary implements Serializable {

    private String id;
    private String title;
    private String uri;
    private int type;
    /**
     * enable and requiredPin are ints, not booleans, and this class does not fix which values mean
     * on.
     */
    private int enable;
    private int requiredPin;
    /**
     * minAmount and maxAmount, like minLength and maxLength, are stored as given; nothing here
     * checks that the minimum is not above the maximum, and an unset bound reads as 0.
     */
    private double minAmount;
    private double maxAmount;
    private int minLength;
    private int maxLength;
    private double riskAmount;
    /**
     * Only stored; no sorting happens in this class.
     */
    private int sortOrder;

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

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getRequiredPin() {
        return requiredPin;
    }

    public void setRequiredPin(int requiredPin) {
        this.requiredPin = requiredPin;
    }

    public double getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(double minAmount) {
        this.minAmount = minAmount;
    }

    public double getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(double maxAmount) {
        this.maxAmount = maxAmount;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public double getRiskAmount() {
        return riskAmount;
    }

    public void setRiskAmount(double riskAmount) {
        this.riskAmount = riskAmount;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
