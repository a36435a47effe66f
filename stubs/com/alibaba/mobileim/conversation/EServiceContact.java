// Stand-in for the Alibaba OpenIM SDK: a customer-service contact (account and group id).
package com.alibaba.mobileim.conversation;

public class EServiceContact {

    private final String mContactId;
    private final int mGroupId;

    public EServiceContact(String contactId, int groupId) {
        mContactId = contactId;
        mGroupId = groupId;
    }

    public String getContactId() {
        return mContactId;
    }

    public int getGroupId() {
        return mGroupId;
    }
}
