// Stand-in for React Native's JavaOnlyArray: a ReadableArray that the host builds in Java.
package com.facebook.react.bridge;

import java.util.Arrays;
import java.util.List;

public class JavaOnlyArray implements ReadableArray {
  private final List<Object> mBacking;

  private JavaOnlyArray(List<Object> backing) {
    mBacking = backing;
  }

  public static JavaOnlyArray of(Object... values) {
    return new JavaOnlyArray(Arrays.asList(values));
  }

  @Override
  public int size() {
    return mBacking.size();
  }

  @Override
  public int getInt(int index) {
    return ((Number) mBacking.get(index)).intValue();
  }
}
