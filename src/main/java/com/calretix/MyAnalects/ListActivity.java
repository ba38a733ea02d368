/*
 * Shows the list table's rows whose del_yn is 'N' and opens AddItem to create or edit them. The
 * adapter, cursor, helper and the current instance are static, so AddItem can call initList after
 * a save. initList closes the previous cursor and binds a new adapter that maps cont and who to
 * the two text lines. It runs again each time the window regains focus, which covers returning
 * from AddItem. Ad handling is passed to ListActivityAd on create, pause, resume and destroy.
 */
package com.calretix.MyAnalects;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

public class ListActivity extends Activity  implements AdapterView.OnItemClickListener , View.OnClickListener{

	ImageView bNew,btn2;
	/**
	 * Static so the static initList can rebind the list when AddItem calls it.
	 */
	static SimpleCursorAdapter adapter;
	ListView list;
	static Cursor cursor;
	static MyDBHelper mDBHelper;

	/**
	 * The most recently created instance; initList and ListActivityAd use it to find views and as
	 * the adapter context.
	 */
	static ListActivity mThis ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		// mThis must be set before initList and initAd run, because both use it.
		mThis =  this ;
		mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm,  null, MyDBHelper.dbVer);

		bNew =(ImageView)findViewById(R.id.bNew);
		bNew.setOnClickListener(this);

		initList();
		
		ListActivityAd.initAd();
		
	}
	@Override
	public void onDestroy(){
		ListActivityAd.AdDestroy();
		super.onDestroy();
	}
	
	@Override
	public void onPause(){
		ListActivityAd.AdmobPause();
		super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();	
		ListActivityAd.AdmobResume();
	}
	
	
	public static void initList() {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// The old cursor is closed before being replaced, so only one list cursor is kept open at
		// a time.
		if(cursor != null){
			cursor.close();
		}
		// Example: rows (seq 1, _id 3), (seq 2, _id 1) and (seq 1, _id 5) are listed as _id 5, 3,
		// 1.
		cursor = db.rawQuery("SELECT * FROM " + MyDBHelper.tbNm1 +" WHERE del_yn = 'N' order by seq asc , _id desc " ,null);
		adapter = new SimpleCursorAdapter(mThis,    android.R.layout.simple_list_item_2, cursor,
		          new String[]{"cont", "who"}, new int[]{ android.R.id.text1, android.R.id.text2 },0);
		 
		// A local ListView is looked up here; it does not set the list field.
		ListView list    = (ListView)mThis.findViewById(R.id.listView1);
		list.setAdapter(adapter);		
		list.setOnItemClickListener(mThis);
		
		
		
		db.close();
		
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    // Rebuilding on focus makes saves and deletes done in AddItem show up on return.
	    if(hasFocus) 
	    	initList();
	    super.onWindowFocusChanged(hasFocus);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent intent = new Intent(this , AddItem.class);
		
		// The list position equals the cursor position because the adapter is built directly on
		// this cursor. Column 0 is _id, because SELECT * returns the table's columns in order.
		cursor.moveToPosition(pos);
		intent.putExtra("pID",cursor.getInt(0) );
		
		// The adapter still shows this cursor; initList closes it when focus returns.
		startActivityForResult(intent, 0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bNew:
				// No pID extra is added, so AddItem reads its default of -1 and opens a new-entry
				// form.
				Intent intent = new Intent().setClass(this , AddItem.class);
				startActivity(intent);
				break;
		 
		}
		
	}
}
