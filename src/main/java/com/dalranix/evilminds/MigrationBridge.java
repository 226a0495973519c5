package com.dalranix.evilminds;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.Map;
import java.util.Set;

class MigrationBridge extends ReactContextBaseJavaModule {
  private static final String MODULE_NAME = "MigrationBridge";
  public static final String USER_SHARED_PREFERENCES_KEY = "com.dalranix.evilminds.v2.playerprefs";

  private SharedPreferences userSharedPreferences;

  public MigrationBridge(ReactApplicationContext reactContext) {
    userSharedPreferences = reactContext.getSharedPreferences(USER_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
  }

  String tryParseInt(String key) {
    try {
      // -1024 is returned for a missing key. A stored value that is not an int makes getInt throw,
      // and then its own text is returned.
      int value = userSharedPreferences.getInt(key, -1024);
      return "" + value;
    } catch (Exception ex) {
      return "" + userSharedPreferences.getAll().get(key);
    }
  }

  String tryParseString(String key) {
    try {
      // A missing key gives "". A non-string value throws and falls back to its text, so ints,
      // booleans, floats, longs and sets keep their values.
      return userSharedPreferences.getString(key, "");
    } catch (Exception ex) {
      return tryParseInt(key);
    }
  }

  /**
   * Resolves with every stored key mapped to a string value. Any failure rejects the promise.
   */
  @ReactMethod
  public void migrateUserDocument(Promise promise) {
    try {
      WritableMap obj = new WritableNativeMap();

      Map<String, ?> userDataMap = userSharedPreferences.getAll();
      Set<String> keys = userDataMap.keySet();

      for (String key : keys) {
        obj.putString(key, tryParseString(key));
      }

      promise.resolve(obj);
    } catch (Exception e) {
      e.printStackTrace();
      promise.reject(e);
    }
  }

  @Override
  public String getName() {
    return MODULE_NAME;
  }
}
