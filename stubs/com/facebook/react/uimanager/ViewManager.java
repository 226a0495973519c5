// Stand-in for React Native's ViewManager.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;

import java.util.Map;

public abstract class ViewManager<T extends View> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  /** Creates the view for a tag; as in React Native, the tag becomes the view's id. */
  public T createView(int reactTag, ThemedReactContext reactContext) {
    T view = createViewInstance(reactContext);
    view.setId(reactTag);
    return view;
  }

  public void receiveCommand(T root, int commandId, ReadableArray args) {
  }

  public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
    return null;
  }
}
