/*
 * Response that adds a contact list, which Gson fills from the "contacts" JSON key and leaves null
 * when that key is absent.
 */
package com.dormelor.courier.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.dormelor.courier.network.data.other.Contact;

import java.util.List;

public class UpdateCourierInfoResponseData extends BaseResponseData {
    public UpdateCourierInfoResponseData() {

    }

    @SerializedName("contacts")
    public List<Contact> contactList;
}
