/*
 * Drives the list screen and the AddItem editor together under Robolectric, checking both what the
 * screens show and what lands in the table. Each test inserts rows with the ListActivityTest
 * helpers and starts the list. It opens AddItem by clicking, then replaying the started intent
 * while the list is paused and stopped, and it returns by restarting, resuming and refocusing the
 * list. table reads raw rows, deleted ones included, while rows reads only what the list adapter
 * shows. The field edit keeps the editor from askToDelete so the delete tests can inspect it
 * afterwards.
 */
package com.calretix.MyAnalects;

import static com.calretix.MyAnalects.ListActivityTest.db;
import static com.calretix.MyAnalects.ListActivityTest.insert;
import static com.calretix.MyAnalects.ListActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AddItemTest {
   private ActivityController<ListActivity> list;
   private AddItem edit;

   private void startList() {
      list = Robolectric.buildActivity(ListActivity.class).setup();
   }

   /** Does what the click did, then opens AddItem as Android would, with the list paused and stopped. */
   private AddItem open(Runnable click) {
      // The click only records the intent it started; nothing is launched until the intent is
      // replayed below.
      click.run();
      Intent intent = shadowOf(list.get()).getNextStartedActivity();
      assertEquals(AddItem.class.getName(), intent.getComponent().getClassName());
      // Pausing and stopping the list follows the order Android uses when another activity covers
      // it, so backToList can restart it later.
      list.pause().stop();
      return Robolectric.buildActivity(AddItem.class, intent).setup().get();
   }

   private AddItem clickNew() {
      return open(() -> list.get().findViewById(R.id.bNew).performClick());
   }

   private AddItem clickRow(final int position) {
      return open(() -> {
         ListView view = (ListView) list.get().findViewById(R.id.listView1);
         view.performItemClick(null, position, view.getItemIdAtPosition(position));
      });
   }

   /** Back on the list, as Android returns to it. */
   private List<String> backToList() {
      // Focus is given back too, since the list reloads its rows when it gains focus, as
      // listReloadsWhenItsWindowGetsFocusBack shows.
      list.restart().resume().windowFocusChanged(true);
      return rows(list.get());
   }

   private static void type(AddItem add, int id, String text) {
      ((EditText) add.findViewById(id)).setText(text);
   }

   private static String text(AddItem add, int id) {
      return ((EditText) add.findViewById(id)).getText().toString();
   }

   /** Every row as "_id seq who cont del_yn", in _id order. */
   private static List<String> table() {
      SQLiteDatabase db = db();
      // Ordering by _id makes the index predictable: the nth inserted row is at index n-1. The
      // connection is closed before returning.
      Cursor c = db.rawQuery("select _id, seq, who, cont, del_yn from " + MyDBHelper.tbNm1 + " order by _id", null);
      List<String> rows = new ArrayList<String>();
      while (c.moveToNext()) {
         rows.add(c.getInt(0) + " " + c.getInt(1) + " " + c.getString(2) + " " + c.getString(3) + " " + c.getString(4));
      }
      c.close();
      db.close();
      return rows;
   }

   @Test
   public void newSavesTheSayingAndTheListShowsItInSeqOrder() {
      insert(1, "Laozi", "The Way", "N");
      insert(3, "Mencius", "Benevolence", "N");
      startList();

      AddItem add = clickNew();
      assertEquals(Arrays.asList("The Way / Laozi", "Benevolence / Mencius"), rows(list.get()));
      assertEquals(View.GONE, add.findViewById(R.id.bDel).getVisibility());
      type(add, R.id.eSeq, "2");
      type(add, R.id.eWho, "Confucius");
      type(add, R.id.eCont, "Isn't it a pleasure");
      add.findViewById(R.id.bSave).performClick();

      assertTrue(add.isFinishing());
      // After two inserts the new row gets _id 3, so it sits at index 2; the typed seq 2 is stored
      // and del_yn is N.
      assertEquals("3 2 Confucius Isn't it a pleasure N", table().get(2));
      // With seq 2 the new saying lands between the seq 1 and seq 3 rows.
      assertEquals(Arrays.asList("The Way / Laozi", "Isn't it a pleasure / Confucius", "Benevolence / Mencius"), backToList());
   }

   @Test
   public void aRowOpensFilledAndSaveUpdatesOnlyThatRow() {
      insert(1, "Laozi", "The Way", "N");
      insert(3, "Mencius", "Benevolence", "N");
      startList();

      // Position 1 is the Mencius row (seq 3), which has _id 2 because it was inserted second; the
      // pID extra carries that _id.
      edit = clickRow(1);
      assertEquals(Arrays.asList("The Way / Laozi", "Benevolence / Mencius"), rows(list.get()));
      assertEquals(2, edit.getIntent().getIntExtra("pID", -1));
      // Delete shows only when an existing row is edited; the new-item test finds it GONE.
      assertEquals(View.VISIBLE, edit.findViewById(R.id.bDel).getVisibility());
      assertEquals(Arrays.asList("3", "Mencius", "Benevolence"),
            Arrays.asList(text(edit, R.id.eSeq), text(edit, R.id.eWho), text(edit, R.id.eCont)));
      type(edit, R.id.eWho, "Meng'zi");
      edit.findViewById(R.id.bSave).performClick();

      assertTrue(edit.isFinishing());
      // Only row 2 changed and no row was added, so saving an opened row updates it by its id.
      assertEquals(Arrays.asList("1 1 Laozi The Way N", "2 3 Meng'zi Benevolence N"), table());
      assertEquals(Arrays.asList("The Way / Laozi", "Benevolence / Meng'zi"), backToList());
   }

   /** Opens the only row, presses Delete, checks the button's label and presses it. */
   private AlertDialog askToDelete(int button, int label) {
      // One row only, so position 0 is _id 1.
      insert(1, "Laozi", "The Way", "N");
      startList();
      edit = clickRow(0);
      edit.findViewById(R.id.bDel).performClick();
      AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
      assertEquals(edit.getString(label), dialog.getButton(button).getText().toString());
      dialog.getButton(button).performClick();
      // Idling the main looper runs whatever the button click posted before the caller checks the
      // results.
      shadowOf(Looper.getMainLooper()).idle();
      return dialog;
   }

   @Test
   public void deleteAsksThenFlagsTheRowAndTheListHidesIt() {
      AlertDialog dialog = askToDelete(AlertDialog.BUTTON_POSITIVE, R.string.bOk);

      assertEquals("Notice", shadowOf(dialog).getTitle().toString());
      assertEquals(edit.getString(R.string.s1), shadowOf(dialog).getMessage().toString());
      assertTrue(edit.isFinishing());
      // Delete only sets del_yn to Y; the row stays in the table but the list no longer shows it.
      assertEquals(Arrays.asList("1 1 Laozi The Way Y"), table());
      assertEquals(Arrays.asList(), backToList());
   }

   @Test
   public void theDeleteDialogsCancelKeepsTheRow() {
      AlertDialog dialog = askToDelete(AlertDialog.BUTTON_NEGATIVE, R.string.bCancel);

      // Cancel dismisses the dialog but leaves the editor open and the row unflagged.
      assertFalse(dialog.isShowing());
      assertFalse(edit.isFinishing());
      assertEquals(Arrays.asList("1 1 Laozi The Way N"), table());
   }

   @Test
   public void cancelClosesAndSavesNothing() {
      insert(1, "Laozi", "The Way", "N");
      startList();

      AddItem add = clickNew();
      type(add, R.id.eWho, "Confucius");
      add.findViewById(R.id.bCancel).performClick();

      assertTrue(add.isFinishing());
      // The typed name is discarded: the table still holds only the inserted row.
      assertEquals(Arrays.asList("1 1 Laozi The Way N"), table());
      assertEquals(Arrays.asList("The Way / Laozi"), backToList());
   }
}
