package com.tallera;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String APPLICATION_ID = "com.tallera.app";

  public static final String BUILD_TYPE = "debug";

  public static final int VERSION_CODE = 15;

  public static final String VERSION_NAME = "1.0.15";

  // The system property tallera.api.base points the app at another backend (the local stand-in in tests and runs).
  public static final String API_BASE_URL = System.getProperty("tallera.api.base", "https://app-server.example/api/");

  // The update's file and version check live beside the API, so they follow the same setting.
  public static final String APP_UPDATE_URL = API_BASE_URL.replaceFirst("api/?$", "latest.apk");

  public static final String VERSION_CHECK_URL = API_BASE_URL.replaceFirst("api/?$", "version.json");

  // Giphy's address and key are settings too: tallera.giphy.url and tallera.giphy.key (the GIF stand-in in tests and runs).
  public static final String GIPHY_API_URL = System.getProperty("tallera.giphy.url", "https://api.giphy.com/v1/gifs/");

  public static final String GIPHY_API_KEY = System.getProperty("tallera.giphy.key", "");

  public static final String GOOGLE_MAPS_API_KEY = "";

  public static final String GOOGLE_WEB_CLIENT_ID = "";
}
