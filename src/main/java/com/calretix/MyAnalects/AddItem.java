/*
 * Edits one row of the list table, chosen by the pID extra that launched it. A pID of -1 opens a
 * blank form with the delete button hidden; any other value loads that row's seq, who and cont
 * into the three text fields. Save inserts a new row or updates the loaded one, in both cases
 * setting del_yn to 'N', then finishes and has ListActivity rebuild its list. Delete opens a
 * confirmation dialog whose OK button flags the row as deleted. Each handler opens its own
 * database from the helper and closes it when done.
 */
package com.calretix.MyAnalects;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

public class AddItem extends Activity  implements AdapterView.OnItemClickListener , View.OnClickListener {

	static final int DATE_DIALOG_ID_1 = 0;
	static final int DATE_DIALOG_ID_2 = 1;
	MyDBHelper mDBHelper;
	EditText  eSeq ,eWho , eCont ;
	Button bDay , bTime ,bSave,bCancel,bDel ;
	int pID;
	String[] m_singer = new String[31];
    int m_select_index =0;
    boolean[] m_multi_select_result = new boolean[7];
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.additem);
		
		// Built from MyDBHelper's shared name and version constants, so it opens the same database
		// file that ListActivity reads.
		mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm,  null, MyDBHelper.dbVer);
		bCancel = (Button)findViewById(R.id.bCancel);
		bCancel.setOnClickListener(this); 
	    
		bDel =(Button)findViewById(R.id.bDel);
		bDel.setOnClickListener(this);
		
		bSave =(Button)findViewById(R.id.bSave);
		bSave.setOnClickListener(this);
		
	    eSeq = (EditText)findViewById(R.id.eSeq);
	    eWho =(EditText)findViewById(R.id.eWho);
	    eCont =(EditText)findViewById(R.id.eCont);
	    
		// -1 means a new entry; otherwise load the existing one
		pID = getIntent().getIntExtra("pID", -1);
		
		// There is no stored row for a new entry yet, so there is nothing to delete.
		if(pID == -1) {
			bDel.setVisibility(View.GONE);
		} else {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			// The columns are selected in the order seq, who, cont, which matches the getString
			// indexes 0, 1 and 2 below.
			Cursor cursor = db.rawQuery("SELECT seq, who, cont  FROM " + MyDBHelper.tbNm1 +" WHERE _id='" +pID+ "'" ,null);
			 
			// If no row has this _id, the fields stay empty and a save will update nothing.
			if(cursor.moveToNext()) {
				
				eSeq.setText(cursor.getString(0) + "");
				eWho.setText(cursor.getString(1) + "");
				eCont.setText(cursor.getString(2) + "");
				
			}
			cursor.close();
			db.close();
		}
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

	}
	@Override
	public void onClick(View v) {
		// Opened before the switch, so every case closes it itself, including delete, whose dialog
		// later opens a separate connection.
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		getResources().getString(R.string.sAnalectsRunning) ;
		
		switch (v.getId()) {
			case R.id.bDel:
				// Only shows the confirmation; the row changes in the dialog's OK callback, after
				// this handler has already returned.
				createDialog(2).show();
				db.close();
				break;
				
			case R.id.bSave:
				if(pID == -1) {
					 // Values are bound in the column-list order seq, cont, who, not the order of
					 // the fields on screen.
					 db.execSQL("insert into  " + MyDBHelper.tbNm1+"  ( seq, cont ,who , del_yn)  values  " +
					 		" ( ?, ?, ?, 'N' ) "  +" ;",
					 		new Object[] { eSeq.getText().toString(),
					 				  eCont.getText().toString(),
					 				  eWho.getText().toString() });
				} else {
					 
					 // Rewrites all three fields of the row given by pID and resets del_yn to 'N'.
					 db.execSQL("update  " + MyDBHelper.tbNm1+"  set " +
					 		" seq = ?, " +
					 		" cont = ?, " +
					 		" who = ?, " +
					 		" del_yn = 'N' " +
					 				 "where _id =" + pID + ";",
					 		new Object[] { eSeq.getText().toString(),
					 				  eCont.getText().toString(),
					 				  eWho.getText().toString() });
				}
				db.close();
				// The database is closed before end() runs, because initList opens its own
				// connection.
				end();
				
				break;
			// Leaves without writing, so ListActivity keeps its current list until it regains
			// focus.
			case R.id.bCancel:
				db.close();
				finish();
				break;
		}
	}
	
	/**
	 * Finishes first and then calls ListActivity's static initList. That method depends on
	 * ListActivity's static helper and instance, so ListActivity must have been created first.
	 */
	public void end(){
		this.finish();
		ListActivity.initList();
	}
	/**
	 * Does the same as end(); the delete dialog calls this one.
	 */
	public void end2(){
		this.finish();
		ListActivity.initList();
	}
	

	/**
	 * Only id 2 gets a title, message and buttons; any other id returns an empty dialog.
	 */
	protected Dialog createDialog(int id) { 
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		if(id ==2 ) {
			builder.setTitle("Notice");
			builder.setMessage(getResources().getString(R.string.s1));
			builder.setPositiveButton(getResources().getString(R.string.bOk), new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int id) {
		        	// soft delete: the row is only flagged
		        	SQLiteDatabase db = mDBHelper.getWritableDatabase();
		        	 
		        	 // A del_yn of 'Y' keeps the row out of ListActivity's query, which selects
		        	 // only rows where del_yn is 'N'.
		        	 db.execSQL("update " + MyDBHelper.tbNm1+" set del_yn = 'Y'    where _id =" + pID + ";");
		        	 db.close();
		        	 end2();
		        	 
		            }
		        });
			// Cancel closes the dialog and leaves the row unchanged.
			builder.setNegativeButton(getResources().getString(R.string.bCancel), new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int id) {
		            dialog.cancel();
		           }
		       });
		}
			 
		
		return builder.create();
		 
	}
	
}
