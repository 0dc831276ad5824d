package chat.arabic.arabicapk;

public final class BuildConfig {
   public static final boolean DEBUG = false;
   public static final String APPLICATION_ID = "chat.arabic.arabicapk";
   public static final String BUILD_TYPE = "release";
   public static final String VERSION_NAME = "12.26";
   public static final int VERSION_CODE = 101;
}
