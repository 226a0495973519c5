// Stand-in for React Native's ReactContext. There is no JS engine: each call to a JS module is
// queued in getJSCalls() as {"Module.method", args...}, where the host reads it.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReactContext extends ContextWrapper {
  private final List<Object[]> mJSCalls = new ArrayList<>();
  private Activity mCurrentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
      (proxy, method, args) -> {
        List<Object> call = new ArrayList<>();
        call.add(jsInterface.getSimpleName() + "." + method.getName());
        if (args != null) {
          call.addAll(Arrays.asList(args));
        }
        getJSCalls().add(call.toArray());
        return null;
      }));
  }

  public List<Object[]> getJSCalls() {
    return mJSCalls;
  }

  public void onHostResume(Activity activity) {
    mCurrentActivity = activity;
  }

  public Activity getCurrentActivity() {
    return mCurrentActivity;
  }
}
