/*
 * Registers the app's native pieces with React Native: createNativeModules returns a one-element
 * list holding a new MigrationBridge, and createViewManagers a one-element list holding a new
 * ConfettiViewManger, each built with the application context the host passes in.
 */
package com.dalranix.evilminds;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Hands the app's native module and view manager to React Native.
 */
public class AppPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Collections.<NativeModule>singletonList(new MigrationBridge(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.<ViewManager>singletonList(new ConfettiViewManger(reactContext));
  }
}
