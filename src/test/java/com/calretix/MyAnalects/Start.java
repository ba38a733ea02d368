/*
 * Boots the app from its launch intent rather than a fixed class, lays out its window by hand at a
 * fixed size and reads the list rows and banner layouts back through the ListActivityTest helpers.
 * Rendering needs native graphics mode and an existing target directory.
 */
package com.calretix.MyAnalects;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does: `mvn -q test -Dtest=Start`. It prints what the list screen
 * shows and saves a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
   @Test
   public void start() throws Exception {
      android.content.Context context = RuntimeEnvironment.getApplication();
      Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      // The class comes from the launch intent, so the test follows whichever activity the
      // manifest declares as launcher.
      Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
      Activity screen = Robolectric.buildActivity(launcher, launch).setup().visible().get();

      View decor = screen.getWindow().getDecorView();
      // Measuring and laying out the decor by hand gives it an exact 480x800 size before drawing;
      // the bitmap below has the same size, so the whole window fits.
      decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
      decor.layout(0, 0, 480, 800);

      System.out.println("Screen: " + screen.getTitle() + " (" + launcher.getSimpleName() + ")");
      List<String> rows = ListActivityTest.rows(screen);
      System.out.println("Rows: " + rows.size());
      for (String row : rows) {
         System.out.println("  " + row);
      }
      System.out.println("AdMob layout visible: " + (screen.findViewById(R.id.admobLayout).getVisibility() == View.VISIBLE));
      System.out.println("Adam layout visible: " + (screen.findViewById(R.id.adamLayout).getVisibility() == View.VISIBLE));

      // NATIVE graphics mode on the class lets this drawing produce real pixels.
      Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
      decor.draw(new Canvas(bitmap));
      // The target directory must already exist; try-with-resources closes the file even if
      // compression fails.
      try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
         bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("Picture: target/screen.png");
   }
}
