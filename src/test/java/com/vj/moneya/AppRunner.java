/*
 * Starts the app's launcher activity under Robolectric with native graphics on a 360x640 dp xhdpi
 * screen, and follows up to three screens it opens in turn. It then prints the visible view tree
 * of the last one and writes that screen's drawing to a PNG. Nothing is asserted: when the
 * launcher class cannot be loaded, it prints a note and returns.
 */
package com.vj.moneya;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** "Start the app": not a test (the name matches no Surefire pattern); run with mvn test -Dtest=AppRunner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {
  @Test
  public void run() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    String name = launch.getComponent().getClassName();
    Class<? extends Activity> cls;
    try {
      // asSubclass rejects a class that is not an Activity with ClassCastException; only a class
      // that cannot be found is caught.
      cls = Class.forName(name).asSubclass(Activity.class);
    } catch (ClassNotFoundException e) {
      System.out.println("The launcher class " + name + " is not built yet (it is in the pom's excludes list).");
      return;
    }
    Activity activity = Robolectric.buildActivity(cls, launch).setup().visible().get();
    // The launcher routes: follow the screens it opens (the welcome tutorial on a first start).
    for (int hop = 0; hop < 3; hop++) {
      Intent next = shadowOf(activity).getNextStartedActivity();
      if (next == null || next.getComponent() == null) break;
      System.out.println(activity.getClass().getName() + " opened " + next.getComponent().getClassName());
      activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
          .setup().visible().get();
    }
    // xhdpi scales dp by 2, so the decor view is expected near 720x1280 px; createBitmap throws
    // IllegalArgumentException if either size is 0.
    View root = activity.getWindow().getDecorView();
    System.out.println("Showing " + activity.getClass().getName() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    dump(root, "  ");
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // -Dscreenshot=... sets the output path; otherwise it is target/screenshot.png relative to the
    // working directory. PNG is lossless, so the quality 100 has no effect.
    File png = new File(System.getProperty("screenshot", "target/screenshot.png"));
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot: " + png.getAbsolutePath());
  }

  private static void dump(View v, String indent) {
    // A view that is INVISIBLE or GONE is skipped together with its whole subtree; each level adds
    // two spaces of indent. Ids of 0 or less, including NO_ID (-1), print no name.
    if (v.getVisibility() != View.VISIBLE) return;
    String id = v.getId() > 0 ? safeName(v) : "";
    String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
    System.out.println(indent + v.getClass().getSimpleName() + id + text);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }

  private static String safeName(View v) {
    try {
      // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for ids that
      // are not resources, such as ones from View.generateViewId; those are printed in hex.
      return " #" + v.getResources().getResourceEntryName(v.getId());
    } catch (RuntimeException e) {
      return " #0x" + Integer.toHexString(v.getId());
    }
  }
}
