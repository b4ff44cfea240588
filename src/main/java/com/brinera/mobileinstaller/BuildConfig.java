package com.brinera.mobileinstaller;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brinera.mobileinstaller";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 246;
  public static final String VERSION_NAME = "5.13.1";
  public static final String[] BACKEND_LOCAL = {"http://10.225.8.31:8888","https://"};
  public static final String[] BACKEND_PRODUCTION = {"https://backend.example","http://10.228.74.24","http://203.0.113.10"};
  public static final String[] BACKEND_STAGING = {"https://backend-staging.example","http://10.236.74.11","http://203.0.113.20"};
  public static final String[] CAPTIVE_PORTAL_LOCAL = {"http://10.225.8.31:8090"};
  public static final String[] CAPTIVE_PORTAL_PRODUCTION = {"https://portal.example","http://10.228.74.13"};
  public static final String[] CAPTIVE_PORTAL_STAGING = {"https://portal-staging.example","http://10.236.74.12"};
  public static final String AMA_BACKEND_API_KEY = "BACKEND_API_KEY_PLACEHOLDER";
  public static final String DATADOG_APP_ID = "DATADOG_APP_ID_PLACEHOLDER";
  public static final String DATADOG_CLIENT_TOKEN = "DATADOG_CLIENT_TOKEN_PLACEHOLDER";
  public static final Boolean DEV_MODE = false;
  public static final String HOST_IP = "10.225.8.31";
}
