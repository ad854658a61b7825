/*
 * Holds one permission-name constant whose value is the same as its field name.
 */
package com.norvivik.solvelia.ext.jpush;

public final class Manifest {
  public static final class permission {
    public static final String dollar_openBracket_APP_ID_closeBracket = "dollar_openBracket_APP_ID_closeBracket";
  }
}
