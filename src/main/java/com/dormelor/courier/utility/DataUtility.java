/*
 * Picks one contact of a given type out of a contact list: the first whose contactType maps to
 * NORMAL, or the first that maps to URGENCY. Both methods scan in list order and stop at the first
 * match, so later duplicates are ignored. They return null for a null list, an empty list or no
 * match.
 */
package com.dormelor.courier.utility;

import com.dormelor.courier.enumeration.ContactType;
import com.dormelor.courier.network.data.other.Contact;

import java.util.List;

public class DataUtility {

    /**
     * 找到本人联系人
     * @param contactList 联系人列表
     * @return 本人联系人或null
     */
    public static Contact findSelfContact(List<Contact> contactList) {
        Contact selfContact = null;
        if (contactList != null) {
            int size = contactList.size();
            for (int i = 0; i < size; i++) {

                Contact contact = contactList.get(i);
                // Every element is dereferenced, so the list must not contain null entries.
                ContactType contactType = ContactType.getEnum(contact.contactType);

                if (ContactType.NORMAL == contactType) {
                    /** 防止有多个 */
                     selfContact = contact;
                    break;
                }
            }
        }

        return selfContact;
    }

    /**
     * 找到紧急联系人
     * @param contactList 联系人列表
     * @return 找到紧急联系人或null
     */
    public static Contact findUrgencyContact(List<Contact> contactList) {
        Contact urgencyContact = null;
        if (contactList != null) {
            int size = contactList.size();
            for (int i = 0; i < size; i++) {

                Contact contact = contactList.get(i);
                ContactType contactType = ContactType.getEnum(contact.contactType);

                if (ContactType.URGENCY == contactType) {
                    /** 防止有多个 */
                    urgencyContact = contact;
                    break;
                }
            }
        }

        return urgencyContact;
    }

}
