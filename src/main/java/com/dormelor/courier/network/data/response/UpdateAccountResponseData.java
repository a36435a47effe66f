/*
 * Adds no fields to BaseResponseData, so the call's outcome is carried only by inherited fields.
 */
package com.dormelor.courier.network.data.response;

public class UpdateAccountResponseData extends BaseResponseData {
}
