/*
 * Tests the list screen's query, its reload on focus and which banner it shows, and provides
 * static helpers that AddItemTest and Start reuse. The helpers open the app database through
 * MyDBHelper, insert rows with bound parameters, read the shown rows back from the adapter and
 * gather Robolectric log messages by tag. The ad tests check layout visibility together with the
 * lines the ad views log, which record the calls and lifecycle steps the screen passes to them.
 * The Korea tests run under the ko-rKR qualifier, the others in the default locale.
 */
package com.calretix.MyAnalects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {
   @Before
   public void forgetLastScreensBanner() {
      // Both banner fields are static on ListActivityAd, so they are cleared before each test to
      // keep one test's views from reaching the next.
      ListActivityAd.adMobView = null;
      ListActivityAd.adamView = null;
   }

   @After
   public void stopTestAds() {
      // serveTestAd is static as well; resetting it after each test limits the served ad to the
      // test that sets it.
      net.daum.adam.publisher.AdView.serveTestAd = false;
   }

   static SQLiteDatabase db() {
      // Each call builds a new helper and a writable connection that the caller must close.
      return new MyDBHelper(RuntimeEnvironment.getApplication(), MyDBHelper.dbNm, null, MyDBHelper.dbVer).getWritableDatabase();
   }

   static void insert(int seq, String who, String cont, String delYn) {
      SQLiteDatabase db = db();
      // Values are bound as parameters, so text with quotes needs no escaping.
      db.execSQL("insert into " + MyDBHelper.tbNm1 + " (seq, who, cont, del_yn) values (?, ?, ?, ?)",
            new Object[] { seq, who, cont, delYn });
      db.close();
   }

   /** What the list shows, a row as "text1 / text2". */
   static List<String> rows(Activity screen) {
      ListView list = (ListView) screen.findViewById(R.id.listView1);
      List<String> rows = new ArrayList<String>();
      for (int i = 0; i < list.getCount(); i++) {
         // Views are built straight from the adapter, so rows are read whether or not the ListView
         // has laid them out.
         View row = list.getAdapter().getView(i, null, list);
         rows.add(((TextView) row.findViewById(android.R.id.text1)).getText() + " / "
               + ((TextView) row.findViewById(android.R.id.text2)).getText());
      }
      return rows;
   }

   static List<String> logged(String tag) {
      List<String> messages = new ArrayList<String>();
      for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
         messages.add(item.msg);
      }
      return messages;
   }

   static int visibility(ListActivity screen, int id) {
      return screen.findViewById(id).getVisibility();
   }

   @Test
   public void listShowsUndeletedRowsBySeqThenNewestFirst() {
      insert(2, "Mencius", "Benevolence", "N");
      insert(1, "Confucius", "Learning", "N");
      // The Y row is left out, and of the two seq 1 rows Laozi comes first because it was inserted
      // last.
      insert(0, "Deleted", "Gone", "Y");
      insert(1, "Laozi", "The Way", "N");

      ListActivity screen = Robolectric.buildActivity(ListActivity.class).setup().get();

      assertEquals(Arrays.asList("The Way / Laozi", "Learning / Confucius", "Benevolence / Mencius"), rows(screen));
   }

   @Test
   public void listReloadsWhenItsWindowGetsFocusBack() {
      ActivityController<ListActivity> controller = Robolectric.buildActivity(ListActivity.class).setup();
      insert(1, "Laozi", "The Way", "N");
      // Inserted after setup, so the list doesn't show the row yet.
      assertEquals(0, rows(controller.get()).size());

      controller.windowFocusChanged(true);

      assertEquals(Arrays.asList("The Way / Laozi"), rows(controller.get()));
   }

   @Test
   public void otherCountriesGetAdMobLoadedAndTheLifecycleReachesIt() {
      ActivityController<ListActivity> controller = Robolectric.buildActivity(ListActivity.class).setup();
      ListActivity screen = controller.get();
      assertEquals(View.VISIBLE, visibility(screen, R.id.admobLayout));
      assertEquals(View.GONE, visibility(screen, R.id.adamLayout));
      // In the default locale the Adam view logs nothing at all.
      assertTrue(logged(net.daum.adam.publisher.AdView.TAG).isEmpty());

      controller.pause().destroy();

      // The AdMob view logs each call, so this order shows it was loaded and resumed at setup and
      // then got pause and destroy.
      assertEquals(Arrays.asList("loadAd", "resume", "pause", "destroy"),
            logged(com.google.android.gms.ads.AdView.TAG));
   }

   @Test
   @Config(qualifiers = "ko-rKR")
   public void koreaAsksAdamAndFallsBackToAdMobWhenItFails() {
      ListActivity screen = Robolectric.buildActivity(ListActivity.class).setup().get();

      // Under ko-rKR the screen logs its load line first; without serveTestAd the Adam view logs
      // failed and the AdMob layout takes over.
      assertTrue(logged(ListActivityAd.LOGTAG).get(0).startsWith("광고를 불러옵니다. : "));
      assertTrue(logged(net.daum.adam.publisher.AdView.TAG).contains("failed"));
      assertEquals(View.VISIBLE, visibility(screen, R.id.admobLayout));
      assertEquals(View.GONE, visibility(screen, R.id.adamLayout));
      assertTrue(logged(com.google.android.gms.ads.AdView.TAG).contains("loadAd"));
   }

   @Test
   @Config(qualifiers = "ko-rKR")
   public void koreaShowsLoadedAdamAdOnlyUntilItCloses() {
      // Set before setup so the Adam view has an ad to serve when the screen asks for one.
      net.daum.adam.publisher.AdView.serveTestAd = true;
      ActivityController<ListActivity> controller = Robolectric.buildActivity(ListActivity.class).setup();
      ListActivity screen = controller.get();
      assertEquals(View.VISIBLE, visibility(screen, R.id.adamLayout));
      assertEquals(View.GONE, visibility(screen, R.id.admobLayout));
      assertTrue(logged(com.google.android.gms.ads.AdView.TAG).isEmpty());

      // The click shows up as the screen's click line under LOGTAG.
      screen.findViewById(R.id.adamView).performClick();
      assertTrue(logged(ListActivityAd.LOGTAG).contains("광고를 클릭했습니다."));

      // Tearing the screen down closes the Adam ad: its layout turns GONE and the close line is
      // logged.
      controller.pause().destroy();
      assertEquals(View.GONE, visibility(screen, R.id.adamLayout));
      assertTrue(logged(ListActivityAd.LOGTAG).contains("광고를 닫았습니다."));
   }
}
