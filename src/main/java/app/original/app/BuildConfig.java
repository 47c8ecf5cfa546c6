package app.original.app;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "app.power.app";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 34;
  public static final String versionName = "2.0";
}
