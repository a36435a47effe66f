/*
 * A plain mutable holder for one delay reason: its id, its display text and a continue flag, read
 * and written through getters and setters.
 */
package com.dormelor.courier.data;

/**
 * 滞留原因. id stays null until a reason is picked.
 */
public class DelayReasonInfo {
    private String id;
    private String reason;
    /**
     * Stays false until setContinue is called.
     */
    private boolean isContinue;

    public DelayReasonInfo() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public boolean isContinue() {
        return isContinue;
    }

    public void setContinue(boolean isContinue) {
        this.isContinue = isContinue;
    }
}
