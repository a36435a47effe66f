/*
 * Plain holder pairing an account string with a name; both fields are public and mutable.
 */
package com.dormelor.courier.data;

public class AliPayInfo {
    public String account;
    public String name;

    public AliPayInfo() {

    }

    public AliPayInfo(String account, String name) {
        this.account = account;
        this.name = name;
    }
}
