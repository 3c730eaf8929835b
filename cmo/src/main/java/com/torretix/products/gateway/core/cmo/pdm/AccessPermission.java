/*
 * A fixed set of two access permissions, made so by the private constructor: READ_ONLY (0) and
 * READ_WRITE (1). Each one uses its int value to index the names array, so READ_WRITE gives
 * "ReadWrite" and prints as "AccessPermission:ReadWrite".
 */
package com.torretix.products.gateway.core.cmo.pdm;

public final class AccessPermission {
  private int type;
  private String[] names = { "ReadOnly", "ReadWrite"};
  public static final int READ_ONLY_INT  =0;
  public static final int READ_WRITE_INT =1;
  public static final AccessPermission READ_ONLY  = new AccessPermission (READ_ONLY_INT);
  public static final AccessPermission READ_WRITE = new AccessPermission (READ_WRITE_INT);
  private AccessPermission (int type) {
    this.type = type;
  }
  public String getAccessPermissionString() {
    return names[type];
  }

  public int getIntValue() {
    return type;
  }

  public String toString () {
    return "AccessPermission:" + names[type];
  }
}
