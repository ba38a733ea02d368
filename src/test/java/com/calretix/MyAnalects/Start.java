package com.calretix.MyAnalects;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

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
      Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
      Activity screen = Robolectric.buildActivity(launcher, launch).setup().visible().get();

      View decor = screen.getWindow().getDecorView();
      decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
      decor.layout(0, 0, 480, 800);

      System.out.println("Screen: " + screen.getTitle() + " (" + launcher.getSimpleName() + ")");
      ListView list = (ListView) screen.findViewById(R.id.listView1);
      System.out.println("Rows: " + list.getCount());
      for (int i = 0; i < list.getCount(); i++) {
         View row = list.getAdapter().getView(i, null, list);
         System.out.println("  " + ((TextView) row.findViewById(android.R.id.text1)).getText()
               + " / " + ((TextView) row.findViewById(android.R.id.text2)).getText());
      }
      System.out.println("AdMob layout visible: " + (screen.findViewById(R.id.admobLayout).getVisibility() == View.VISIBLE));
      System.out.println("Adam layout visible: " + (screen.findViewById(R.id.adamLayout).getVisibility() == View.VISIBLE));

      Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
      decor.draw(new Canvas(bitmap));
      try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
         bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("Picture: target/screen.png");
   }
}
