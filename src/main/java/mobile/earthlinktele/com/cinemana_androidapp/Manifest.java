package mobile.earthlinktele.com.cinemana_androidapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Permission name strings, each prefixed with the application package.
   */
  public static final class permission {
    public static final String C2D_MESSAGE="mobile.earthlinktele.com.cinemana_androidapp.permission.C2D_MESSAGE";
  }
}
