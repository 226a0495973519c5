package com.dalranix.evilminds;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * The start, playing React Native's part: loads AppPackage, calls the @ReactMethods of its modules,
 * then plays confetti preset 8 until the view reports onStop. Run: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample implements Promise {
  @Override
  public void resolve(Object value) {
    System.out.println("resolved: " + value);
  }

  @Override
  public void reject(Throwable throwable) {
    System.out.println("rejected: " + throwable);
  }

  @Test
  public void run() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The prefs as the earlier version of the app saved them.
    app.getSharedPreferences(MigrationBridge.USER_SHARED_PREFERENCES_KEY, 0).edit()
      .putString("playerName", "Dal").putInt("level", 12).putBoolean("musicOn", true).commit();
    ReactApplicationContext reactContext = new ReactApplicationContext(app);
    ReactPackage reactPackage = new AppPackage();
    for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
      for (Method method : module.getClass().getMethods()) {
        if (method.isAnnotationPresent(ReactMethod.class)) {
          System.out.print(module.getName() + "." + method.getName() + " ");
          method.invoke(module, this);
        }
      }
    }

    ViewManager manager = reactPackage.createViewManagers(reactContext).get(0);
    System.out.println("view manager " + manager.getName() + ": command 0, preset 8");
    View view = manager.createView(7, new ThemedReactContext(reactContext, app));
    manager.receiveCommand(view, 0, JavaOnlyArray.of(8));
    // Stopping the previous system has already sent one onStop; wait for this stream's own.
    List<Object[]> jsCalls = reactContext.getJSCalls();
    int sent = jsCalls.size();
    Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
    while (jsCalls.size() == sent) {
      view.draw(canvas);
      Thread.sleep(16);
    }
    System.out.println("JS received " + Arrays.toString(jsCalls.get(sent)));
  }
}
