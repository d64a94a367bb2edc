/*
 * Holds the same two custom permission name constants for this app package.
 */
package com.valmevik.joke;

public final class Manifest {
  public static final class permission {
    public static final String dataServerPermission = "com.permission.DATASERVER";
    public static final String netCheckPermission = "com.permission.NETCHECK";
  }
}
