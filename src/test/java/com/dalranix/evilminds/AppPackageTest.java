/*
 * Robolectric tests that get the module and view manager through AppPackage, as the host would,
 * and check them against the stub React context. Migration tests seed or break SharedPreferences
 * and capture the promise result. Confetti tests create a view with tag 7, send command 0 with a
 * preset or command 1 to stop, and advance frames by drawing onto a shared 1080 by 1920 canvas. JS
 * events are read from the context's recorded getJSCalls list.
 */
package com.dalranix.evilminds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.ParticleSystem;
import nl.dionsegijn.konfetti.models.Shape;

@RunWith(RobolectricTestRunner.class)
public class AppPackageTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Not final so a test can swap in a context whose getSharedPreferences returns null.
   */
  private ReactApplicationContext reactContext = new ReactApplicationContext(app);
  private final Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));

  /**
   * Runs migrateUserDocument and returns whatever the promise received: the resolved map as a
   * HashMap, or the rejection's Throwable. Because outcome[0] is read right after the call, it
   * gives null if the promise is settled later.
   */
  private Object migrate() {
    Object[] outcome = new Object[1];
    ((MigrationBridge) new AppPackage().createNativeModules(reactContext).get(0)).migrateUserDocument(new Promise() {
      @Override
      public void resolve(Object value) {
        outcome[0] = ((WritableMap) value).toHashMap();
      }

      @Override
      public void reject(Throwable throwable) {
        outcome[0] = throwable;
      }
    });
    return outcome[0];
  }

  private ConfettiViewManger manager() {
    return (ConfettiViewManger) new AppPackage().createViewManagers(reactContext).get(0);
  }

  private KonfettiView view(ConfettiViewManger manager) {
    // Tag 7 becomes the view's id, which is the target tag later seen in onStop events.
    return manager.createView(7, new ThemedReactContext(reactContext, app));
  }

  /**
   * Fails unless exactly one particle system is active, so each start command must replace the
   * previous system rather than add one.
   */
  private static ParticleSystem running(KonfettiView view) {
    assertEquals(1, view.getActiveSystems().size());
    return view.getActiveSystems().get(0);
  }

  private void drawFor(KonfettiView view, long millis) throws InterruptedException {
    // Draws roughly every 10 ms until the wall-clock deadline, so the systems see real elapsed
    // time between frames.
    for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
      view.draw(canvas);
    }
  }

  @Test
  public void registersTheModuleAndTheViewManagerWithTheHostContext() {
    assertEquals("MigrationBridge", new AppPackage().createNativeModules(reactContext).get(0).getName());
    ConfettiViewManger manager = manager();
    assertEquals("RNConfettiView", manager.getName());
    assertSame(reactContext, manager.mCallerContext);
  }

  @Test
  public void migratesEveryPrefAsAStringAndRejectsAFailure() {
    // With nothing stored the promise resolves with an empty map.
    assertEquals(Map.of(), migrate());
    // commit writes synchronously, so the values are stored before migrate reads them; the int and
    // the boolean come back as the strings 12 and true.
    app.getSharedPreferences(MigrationBridge.USER_SHARED_PREFERENCES_KEY, 0).edit()
      .putString("playerName", "Dal").putInt("level", 12).putBoolean("musicOn", true).commit();
    assertEquals(Map.of("playerName", "Dal", "level", "12", "musicOn", "true"), migrate());

    reactContext = new ReactApplicationContext(app) {
      @Override
      public SharedPreferences getSharedPreferences(String name, int mode) {
        return null;
      }
    };
    // A missing preferences object makes the promise reject with the NullPointerException instead
    // of throwing to the caller.
    assertTrue(migrate() instanceof NullPointerException);
  }

  @Test
  public void overlayIsTransparentDisabledAndSizedToTheDisplay() {
    KonfettiView view = view(manager());
    assertEquals(Color.TRANSPARENT, ((ColorDrawable) view.getBackground()).getColor());
    assertFalse(view.isEnabled() || view.isClickable());
    // Without a current activity the overlay is sized 1080 by 1920; once an activity is resumed it
    // takes that activity's display metrics.
    assertEquals(1080, view.getLayoutParams().width);
    assertEquals(1920, view.getLayoutParams().height);

    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    reactContext.onHostResume(activity);
    DisplayMetrics metrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    view = view(manager());
    assertEquals(metrics.widthPixels, view.getLayoutParams().width);
    assertEquals(metrics.heightPixels, view.getLayoutParams().height);
  }

  @Test
  public void eachPresetStreamsItsOwnImagesAndAnyOtherOnlyStops() throws Exception {
    // Each row is a preset id, a power of two, followed by the drawable resource ids its shapes
    // must use, in order.
    int[][] presets = {
      {1, R.mipmap.ic_daz_confetti},
      {2, R.mipmap.ic_daz_triangle, R.mipmap.ic_daz_ring, R.mipmap.ic_daz_star},
      {4, R.mipmap.ic_daz_confetti},
      {8, R.mipmap.ic_coin},
      {16, R.mipmap.ic_cake},
      {32, R.mipmap.ic_daz_flake},
      {64, R.mipmap.ic_daz_flake},
    };
    Field shapesField = ParticleSystem.class.getDeclaredField("shapes");
    shapesField.setAccessible(true);
    ConfettiViewManger manager = manager();
    KonfettiView view = view(manager);
    for (int[] preset : presets) {
      manager.receiveCommand(view, 0, JavaOnlyArray.of(preset[0]));
      ParticleSystem system = running(view);
      Shape[] shapes = (Shape[]) shapesField.get(system);
      int[] images = new int[shapes.length];
      for (int i = 0; i < shapes.length; i++) {
        // Robolectric's shadow reports the resource id each drawable was created from.
        images[i] = shadowOf(((Shape.DrawableShape) shapes[i]).getDrawable()).getCreatedFromResId();
      }
      assertArrayEquals("preset " + preset[0], Arrays.copyOfRange(preset, 1, preset.length), images);
      drawFor(view, 400);
      assertTrue("preset " + preset[0], system.activeParticles() > 0);
    }
    // 3 is not a listed preset: starting it leaves no system active, so the previous one is
    // stopped and none replaces it.
    manager.start(3);
    assertTrue(view.getActiveSystems().isEmpty());
  }

  @Test
  public void stopGracefullyCreatesNoMoreParticles() throws Exception {
    ConfettiViewManger manager = manager();
    KonfettiView view = view(manager);
    manager.receiveCommand(view, 0, JavaOnlyArray.of(32));
    ParticleSystem system = running(view);
    drawFor(view, 100);
    manager.receiveCommand(view, 1, null);
    view.draw(canvas);
    int particles = system.activeParticles();
    drawFor(view, 100);
    // Particles already emitted remain after the stop, but their count must not grow over the next
    // 100 ms.
    assertTrue(particles > 0 && system.activeParticles() <= particles);
  }

  @Test
  public void anEndedStreamCollapsesTheViewAndTellsJs() {
    ConfettiViewManger manager = manager();
    KonfettiView view = view(manager);
    manager.start(8);
    List<Object[]> jsCalls = reactContext.getJSCalls();
    // Cleared so that only calls caused by the stop are counted.
    jsCalls.clear();
    manager.receiveCommand(view, 1, null);
    view.draw(canvas);

    // One frame after the stop the view has zero height and exactly one onStop has been sent for
    // tag 7; restarting restores the height.
    assertEquals(0, view.getLayoutParams().height);
    assertEquals(1, jsCalls.size());
    assertArrayEquals(new Object[] {"RCTEventEmitter.receiveEvent", 7, "onStop"}, Arrays.copyOf(jsCalls.get(0), 3));
    manager.receiveCommand(view, 0, JavaOnlyArray.of(8));
    assertEquals(1920, view.getLayoutParams().height);
    assertEquals(Map.of("onStop", Map.of("phasedRegistrationNames", Map.of("bubbled", "onChange"))),
      manager.getExportedCustomBubblingEventTypeConstants());
  }

  @Test
  public void commandGuards() {
    ConfettiViewManger manager = manager();
    // An unknown command on a KonfettiView built outside createView returns quietly, while on a
    // managed view missing arguments or an unknown command throw an Error.
    manager.receiveCommand(new KonfettiView(app), 5, null);
    KonfettiView view = view(manager);
    assertThrows(Error.class, () -> manager.receiveCommand(view, 0, null));
    assertThrows(Error.class, () -> manager.receiveCommand(view, 0, JavaOnlyArray.of()));
    assertThrows(Error.class, () -> manager.receiveCommand(view, 5, JavaOnlyArray.of(1)));
  }
}
