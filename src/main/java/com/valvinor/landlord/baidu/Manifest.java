/*
 * Holds a custom permission name as a compile-time string constant for code to reference.
 */
package com.valvinor.landlord.baidu;

public final class Manifest {
  public static final class permission {
    public static final String baidu="getui.permission.GetuiService.com.valvinor.landlord.baidu";
  }
}
