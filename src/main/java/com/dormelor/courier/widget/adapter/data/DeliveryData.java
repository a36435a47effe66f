/*
 * Holds a delivery's id, an int type and a list of child entries, each child pairing a child id
 * with a lost string. Every field is read and written through plain getters and setters.
 */
package com.dormelor.courier.widget.adapter.data;

import java.util.List;

public class DeliveryData {
    String id;
    int type;
    List<DeliveryChild> deliveryChildList;

    public List<DeliveryChild> getDeliveryChildList() {
        return deliveryChildList;
    }

    public void setDeliveryChildList(List<DeliveryChild> deliveryChildList) {
        this.deliveryChildList = deliveryChildList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * DeliveryChild is an inner, non-static class, so each instance needs an enclosing
     * DeliveryData and is created as deliveryData.new DeliveryChild(id, lost).
     */
    public class DeliveryChild {
        String childId;
        String lost;

        public String getChildId() {
            return childId;
        }

        public void setChildId(String childId) {
            this.childId = childId;
        }

        public String getLost() {
            return lost;
        }

        public void setLost(String lost) {
            this.lost = lost;
        }

        public DeliveryChild(String childId, String lost) {
            this.childId = childId;
            this.lost = lost;
        }
    }
}
