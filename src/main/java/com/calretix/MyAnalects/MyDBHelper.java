/*
 * Holds the database file name, version and table names the activities use, and creates the schema
 * through SQLiteOpenHelper. onCreate builds a key/data config table and the list table whose seq,
 * who, cont and del_yn columns the activities read and write. onUpgrade drops both tables and
 * rebuilds them, so raising dbVer discards every stored row.
 */
package com.calretix.MyAnalects;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBHelper extends SQLiteOpenHelper {

	/**
	 * A higher value than the installed database's version triggers onUpgrade, which wipes both
	 * tables.
	 */
	public static int dbVer         	=   1;
	public static String dbNm 			= "eonMyAnalects.db"; 
	public static String PageNm  		= "MyAnalects";
	public static String tbNm1			= "MyAnalectsList";
	public static String tbNm2			= "MyAnalectsConfig";
	
	public MyDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table name is written literally here; it has to match tbNm2, which onUpgrade drops
		// by that constant.
		db.execSQL("CREATE TABLE MyAnalectsConfig" + 
				"(_id INTEGER PRIMARY KEY ,  " +
				" key TEXT, " +
				" data TEXT "+
				" );"); 
		
		// AddItem writes del_yn as 'N' on save and 'Y' on delete, and the list shows only the 'N'
		// rows.
		db.execSQL("CREATE TABLE " + tbNm1 + " (_id INTEGER PRIMARY KEY , "
				+ " seq int(10) ,"
				+ "who varchar(255),"
				+ "cont TEXT,"
				+ "f1 varchar(255) ,"
				+ "f2 varchar(255) ,"
				+ "f3 varchar(255) ,"
				+ "f4 varchar(255) ,"
				+ "f5 varchar(255) ,"
				+ "dt date , " 
				+ "del_yn nchar(1) );"); 
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		db.execSQL("DROP TABLE IF EXISTS " + tbNm1 + ";");
		db.execSQL("DROP TABLE IF EXISTS " + tbNm2 + ";");
		
		onCreate(db);

	}
}
