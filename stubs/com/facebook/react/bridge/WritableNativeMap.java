// Stand-in for React Native's WritableNativeMap: keeps its entries in Java instead of native code.
package com.facebook.react.bridge;

import java.util.HashMap;

public class WritableNativeMap implements WritableMap {
  private final HashMap<String, Object> mMap = new HashMap<>();

  @Override
  public void putString(String key, String value) {
    mMap.put(key, value);
  }

  @Override
  public HashMap<String, Object> toHashMap() {
    return new HashMap<>(mMap);
  }

  @Override
  public String toString() {
    return mMap.toString();
  }
}
