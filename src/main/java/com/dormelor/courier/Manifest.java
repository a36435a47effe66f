/*
 * Holds the app's custom permission name as a string constant.
 */
package com.dormelor.courier;

public final class Manifest {
  public static final class permission {
    public static final String courier = "getui.permission.GetuiService.com.dormelor.courier";
  }
}
