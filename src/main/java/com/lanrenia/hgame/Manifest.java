/*
 * Holds permission names as string constants: one platform permission and one app-specific push
 * permission.
 */
package com.lanrenia.hgame;

public final class Manifest {

  public static final class permission {

    public static final String INSTALL_PACKAGES = "android.permission.INSTALL_PACKAGES";

    public static final String JPUSH_MESSAGE = "com.lanrenia.hgame.permission.JPUSH_MESSAGE";
  }
}
