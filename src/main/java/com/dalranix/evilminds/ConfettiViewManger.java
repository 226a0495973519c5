/*
 * Exposes a Konfetti particle view to React Native as RNConfettiView and plays preset confetti
 * effects on it when JavaScript sends commands. The constructor reads the screen size once, and
 * every view is laid out at that size. createViewInstance stores the view's particle system in a
 * field that later commands reuse. Command 0 passes an int flag to start, which stops the current
 * stream and sets up one preset, and command 1 stops the view gracefully. When a stream ends, the
 * view collapses to zero height and an onStop event goes to JavaScript; the next stream restores
 * the height.
 */
package com.dalranix.evilminds;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.ParticleSystem;
import nl.dionsegijn.konfetti.listeners.OnParticleSystemUpdateListener;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class ConfettiViewManger extends SimpleViewManager<KonfettiView> {
  public static final String REACT_CLASS = "RNConfettiView";

  /**
   * Used to load the preset drawables and to reach the JS event emitter.
   */
  ReactApplicationContext mCallerContext;
  /**
   * Replaced by each createViewInstance call, so start always drives the system of the most
   * recently created view, while command 1 acts on the view passed in.
   */
  private ParticleSystem mParticleSystem;
  /**
   * Fallback size used when no Activity exists at construction time; otherwise both values are
   * replaced by the display's pixel size.
   */
  int height = 1920;
  int width = 1080;

  public ConfettiViewManger(ReactApplicationContext reactContext) {
    mCallerContext = reactContext;
    DisplayMetrics displayMetrics = new DisplayMetrics();

    // This may be null if the module is built before an Activity is attached, and then the
    // defaults above stay.
    Activity activity = mCallerContext.getCurrentActivity();

    if (activity != null) {
      activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

      height = displayMetrics.heightPixels;
      width = displayMetrics.widthPixels;
    }
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Override
  protected KonfettiView createViewInstance(ThemedReactContext reactContext) {
    KonfettiView konfettiView = new KonfettiView(reactContext);

    // The view covers the whole screen because presets place particles using width and height in
    // these pixel units.
    konfettiView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    konfettiView.setBackgroundColor(Color.TRANSPARENT);
    // The system is built once per view and emits nothing until start calls streamFor on it.
    mParticleSystem = konfettiView.build();
    // Disabled and non-clickable, so the overlay does not handle touches itself.
    konfettiView.setEnabled(false);
    konfettiView.setClickable(false);

    konfettiView.setOnParticleSystemUpdateListener(new OnParticleSystemUpdateListener() {
      @Override
      public void onParticleSystemStarted(KonfettiView konfettiView, ParticleSystem particleSystem, int activeSystems) {
        // Restores the full size that an ended stream collapsed, so a new stream is seen.
        konfettiView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
      }

      @Override
      public void onParticleSystemEnded(KonfettiView konfettiView, ParticleSystem particleSystem, int activeSystems) {

        // Width is kept and only height drops to 0, so the finished view takes up no vertical
        // space until the next start.
        konfettiView.setLayoutParams(new LinearLayout.LayoutParams(width, 0));

        WritableMap event = Arguments.createMap();
        // The empty map is sent under this view's React tag; JavaScript sees it through the name
        // mapped in getExportedCustomBubblingEventTypeConstants.
        mCallerContext.getJSModule(RCTEventEmitter.class).receiveEvent(
          konfettiView.getId(),
          "onStop",
          event
        );
      }
    });


    return konfettiView;
  }

  @Override
  public void receiveCommand(KonfettiView root, int commandId, ReadableArray args) {

    // Commands that arrive before any view has been created are ignored.
    if (mParticleSystem == null) return;

    // Command 0 needs its first argument as the preset flag; without arguments it falls through to
    // the error branch.
    if (commandId == 0 && args != null && args.size() > 0) {
      start(args.getInt(0));
    } else if (commandId == 1) {
      root.stopGracefully();
    } else {
      // Error is unchecked, so any id other than 0 or 1 fails on the native side instead of being
      // ignored.
      throw new Error("Invalid command received in ConfettiViewManager");
    }
  }

  @Override
  public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
    // Native "onStop" is registered as a bubbling event whose JS handler prop is onChange.
    return Collections.singletonMap("onStop",
      Collections.singletonMap("phasedRegistrationNames",
        Collections.singletonMap("bubbled", "onChange")));
  }

  // Each flags value selects one particle preset; unknown values only stop the current one.
  public void start(int flags) {

    List<Integer> colors = new ArrayList<>();
    List<Shape> shapes = new ArrayList<>();
    List<Size> sizes = new ArrayList<>();

    // The running system is stopped first, so a new preset replaces the old one rather than
    // overlapping it. Rotation, which only some presets change, goes back to Konfetti's defaults.
    mParticleSystem.stop();
    mParticleSystem.setRotationEnabled(true).setRotationSpeedMultiplier(1f);

    switch (flags) {
      case 1:

        // The false or true second argument of DrawableShape sets whether the drawable is tinted
        // with these colors; only presets 8 and 16 pass false and add no colors.
        colors.addAll(Arrays.asList(
          Color.parseColor("#F79D01"),
          Color.parseColor("#F6EAD0"),
          Color.parseColor("#FCF4DC")
        ));

        shapes.add(new Shape.DrawableShape(ContextCompat.getDrawable(mCallerContext, R.mipmap.ic_daz_confetti), true));

        sizes.add(new Size(40, 45f));
        sizes.add(new Size(50, 30f));
        sizes.add(new Size(60, 20f));

        mParticleSystem
          .addColors(colors)
          .setDirection(90.0, 90.0)
          .setSpeed(20f, 35f)
          .setFadeOutEnabled(true)
          .setTimeToLive(2000L)
          .setRotationSpeedVariance(1f)
          .setRotationSpeedMultiplier(0.25f)
          .addShapes(shapes.toArray(new Shape[shapes.size()]))
          .addSizes(sizes.toArray(new Size[sizes.size()]))
          .setPosition(-50f, (float) width + 150, -150f, -150f)
          .streamFor(650, 3000L);
        break;
      case 2:
        colors.addAll(Arrays.asList(
          0xFFE73323,
          0xFFEC8162,
          0xFFF6CDC1
        ));

        shapes.add(new Shape.DrawableShape(ContextCompat.getDrawable(mCallerContext, R.mipmap.ic_daz_triangle), true));
        shapes.add(new Shape.DrawableShape(ContextCompat.getDrawable(mCallerContext, R.mipmap.ic_daz_ring), true));
        shapes.add(new Shape.DrawableShape(ContextCompat.getDrawable(mCallerContext, R.mipmap.ic_daz_star), true));

        sizes.add(new Size(10, 50f));

        mParticleSystem
          .addColors(colors)
          .setDirection(120.0, 240.0)
          .setSpeed(10f, 12f)
          .setFadeOutEnabled(false)
          .setTimeToLive(4000L)
          .setRotationSpeedVariance(0.5f)
          .addShapes(shapes.toArray(new Shape[shapes.size()]))
          .addSizes(sizes.toArray(new Size[sizes.size()]))
          .setPosition((float) width + 50, (float) width + 50, (float) height / 2, (float) height / 2)
          .streamFor(45, 5000L);

        break;

      case 4:
        colors.addAll(Arrays.asList(
          Color.GREEN,
          Color.parseColor("purple"),
          Color.YELLOW,
          Color.MAGENTA,
          Color.CYAN
        ));

        shapes.add(new Shape.DrawableShape(ContextCompat.getDrawable(mCallerContext, R.mipmap.ic_daz_confetti), true));

        sizes.add(new Size(18, 5f));

        mParticleSystem
          .addColors(colors)
          .setDirection(70.0, 110.0)
          .setSpeed(3f, 5f)
          .setFadeOutEnabled(false)
          .setTimeToLive(3000L)
          .setRotationSpeedVariance(0.5f)
          .addShapes(shapes.toArray(new Shape[shapes.size()]))
          .addSizes(sizes.toArray(new Size[sizes.size()]))
          .setPosition(-50f, (float) width + 50, -150f, -150f)
          .streamFor(150, 4000L);

        break;

      case 8:

        shapes.add(new Shape.DrawableShape(ContextCompat.getDrawable(mCallerContext, R.mipmap.ic_coin), false));
        sizes.add(new Size(26, 12f));

        // Uses no addColors call and no tint, so the coin drawable keeps its own colors; only
        // about 10 particles are emitted in 2 seconds.
        mParticleSystem
          .setDirection(70.0, 110.0)
          .setSpeed(7f, 8f)
          .setFadeOutEnabled(false)
          .setTimeToLive(3000L)
          .setRotationSpeedVariance(0.0f)
          .setRotationEnabled(false)
          .addShapes(shapes.toArray(new Shape[shapes.size()]))
          .addSizes(sizes.toArray(new Size[sizes.size()]))
          .setPosition(-50f, (float) width + 50, -150f, -150f)
          .streamFor(5, 2000L);


        break;

      case 16:
        shapes.add(new Shape.DrawableShape(ContextCompat.getDrawable(mCallerContext, R.mipmap.ic_cake), false));
        sizes.add(new Size(30, 5f));

        mParticleSystem
          .setDirection(90.0, 120.0)
          .setSpeed(10f, 12f)
          .setFadeOutEnabled(false)
          .setTimeToLive(3000L)
          .setRotationSpeedVariance(0.0f)
          .setRotationEnabled(false)
          .addShapes(shapes.toArray(new Shape[shapes.size()]))
          .addSizes(sizes.toArray(new Size[sizes.size()]))
          .setPosition((float) width - 120, (float) width - 100, 80f, 80f)
          .streamFor(5, 2000L);

        break;

      case 32:
        colors.addAll(Arrays.asList(
          Color.WHITE
        ));

        shapes.add(new Shape.DrawableShape(ContextCompat.getDrawable(mCallerContext, R.mipmap.ic_daz_flake), true));
        sizes.add(new Size(28, 5f));

        mParticleSystem
          .addColors(colors)
          .setDirection(70.0, 110.0)
          .setSpeed(5f, 7f)
          .setFadeOutEnabled(false)
          .setTimeToLive(4000L)
          .setRotationSpeedVariance(0.5f)
          .addShapes(shapes.toArray(new Shape[shapes.size()]))
          .addSizes(sizes.toArray(new Size[sizes.size()]))
          .setPosition(-50f, (float) width + 50, -150f, -150f)
          .streamFor(500, 13000L);

        break;

      case 64:
        colors.addAll(Arrays.asList(
          Color.WHITE
        ));

        shapes.add(new Shape.DrawableShape(ContextCompat.getDrawable(mCallerContext, R.mipmap.ic_daz_flake), true));
        sizes.add(new Size(28, 5f));

        mParticleSystem
          .addColors(colors)
          .setDirection(70.0, 110.0)
          .setSpeed(3f, 5f)
          .setFadeOutEnabled(false)
          .setTimeToLive(3000L)
          .setRotationSpeedVariance(0.5f)
          .addShapes(shapes.toArray(new Shape[shapes.size()]))
          .addSizes(sizes.toArray(new Size[sizes.size()]))
          .setPosition(-50f, (float) width + 50, -150f, -150f)
          .streamFor(50, 4000L);

        break;
    }
  }
}
