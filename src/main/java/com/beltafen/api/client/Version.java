/*
 * Holds a fixed library title and version; running main prints both, separated by a space.
 */
package com.beltafen.api.client;

public class Version {

  private static final String VERSION = "1";
  private static final String TITLE = "Fitbit4J";

  public static String getVersion() {
    return VERSION;
  }

  public static void main(String[] args) {
	  System.out.println(TITLE + " " + VERSION);
  }

}
