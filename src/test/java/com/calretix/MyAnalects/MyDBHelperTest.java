/*
 * Checks MyDBHelper's schema handling on the app's database file: opening at dbVer creates both
 * tables, and reopening at dbVer + 1 keeps both tables but empties them. open builds a fresh
 * helper for each version, and count reads the first column of a query's first row.
 */
package com.calretix.MyAnalects;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDBHelperTest {
   private static SQLiteDatabase open(int version) {
      return new MyDBHelper(RuntimeEnvironment.getApplication(), MyDBHelper.dbNm, null, version).getWritableDatabase();
   }

   private static int count(SQLiteDatabase db, String sql) {
      Cursor c = db.rawQuery(sql, null);
      c.moveToFirst();
      int n = c.getInt(0);
      c.close();
      return n;
   }

   /**
    * Counts which of the two named tables exist in sqlite_master, so 2 means both are there.
    */
   private static final String TABLES = "select count(*) from sqlite_master where type = 'table' and name in ('"
         + MyDBHelper.tbNm1 + "', '" + MyDBHelper.tbNm2 + "')";

   @Test
   public void aNewDatabaseGetsBothTables() {
      SQLiteDatabase db = open(MyDBHelper.dbVer);
      assertEquals(2, count(db, TABLES));
      db.close();
   }

   @Test
   public void aNewVersionDropsAndRecreatesBothTables() {
      SQLiteDatabase db = open(MyDBHelper.dbVer);
      db.execSQL("insert into " + MyDBHelper.tbNm1 + " (seq, who, cont, del_yn) values (1, 'Laozi', 'The Way', 'N')");
      db.execSQL("insert into " + MyDBHelper.tbNm2 + " (key, data) values ('k', 'v')");
      db.close();

      // Opening at a higher version than the file was created with runs the helper's upgrade; the
      // rows inserted above are gone after it.
      db = open(MyDBHelper.dbVer + 1);
      assertEquals(2, count(db, TABLES));
      assertEquals(0, count(db, "select count(*) from " + MyDBHelper.tbNm1));
      assertEquals(0, count(db, "select count(*) from " + MyDBHelper.tbNm2));
      db.close();
   }
}
