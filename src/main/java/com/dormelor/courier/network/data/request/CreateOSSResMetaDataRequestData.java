/*
 * Request body that describes a stored resource by its id, type, description and size.
 * resourceSize is a primitive long, so it is 0 rather than null when it is not set.
 */
package com.dormelor.courier.network.data.request;

import com.google.gson.annotations.SerializedName;

public class CreateOSSResMetaDataRequestData extends BaseRequestData {
    @SerializedName("resource_id")
    public String resourceID;
    @SerializedName("resource_type")
    public String resourceType;
    @SerializedName("description")
    public String description;
    @SerializedName("resource_size")
    public long resourceSize;
}
