/*
 * Keeps experiment visit flags and child profile rows in a local SQLite database through
 * SQLiteOpenHelper. onCreate builds two tables: kit_usage, keyed by an integer id, and child_info,
 * keyed by _id. onUpgrade drops both tables and rebuilds them, so all stored rows are lost. Writes
 * go through the insertOrUpdate methods, which query first and then call an add or update method.
 * Each method opens the database itself, and most close it before they return.
 */
package com.valratra.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.valratra.entities.Usage;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "BFF";

	// Tables Name
	private static final String TABLE_USAGE = "kit_usage";
	private static final String TABLE_CHILD_INFO = "child_info";

	// Generic column
	private static final String KEY_ID = "id";
	
	//Table kit_usage columns
	private static final String KEY_KIT_NAME = "kit_name";
	private static final String KEY_EXP_NAME = "exp_name";
	private static final String KEY_IS_BUILD_VISITED = "isBuildVisited";
	private static final String KEY_IS_APPLY_VISITED = "isApplyVisited";
	private static final String KEY_IS_LEARN_VISITED = "isLearnVisited";
	
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order here is id, kit_name, exp_name, then the build, apply and learn flags.
		// insertOrUpdateUsage and getAllUsages read by position 0 to 5, so reordering these
		// columns breaks both.
		String CREATE_USAGE_TABLE = "CREATE TABLE " + TABLE_USAGE + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
												+ KEY_KIT_NAME + " TEXT," + KEY_EXP_NAME + " TEXT,"
												+ KEY_IS_BUILD_VISITED + " INTEGER,"
												+ KEY_IS_APPLY_VISITED + " INTEGER,"
												+ KEY_IS_LEARN_VISITED + " INTEGER" +")";
		db.execSQL(CREATE_USAGE_TABLE);
		
		// The child_info column names are written as literals in every child method, so a rename
		// here must be made there too.
		String CREATE_PARENT_INFO_TABLE  = "CREATE TABLE " + TABLE_CHILD_INFO + "( _id INTEGER PRIMARY KEY, name TEXT, age varchar (2), school TEXT)";
		db.execSQL(CREATE_PARENT_INFO_TABLE);
		
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older tables if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USAGE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHILD_INFO);

		// Create tables again
		onCreate(db);
	}
	
	
	//child info methods
	
	public void insertOrUpdateChildInfo(ChildInfo childInfo) {
		SQLiteDatabase db = this.getWritableDatabase();

		String selectQuery = "_id" + "=?";
		// A null projection returns every column, but only the row count is used to choose between
		// insert and update.
		Cursor cursor = db.query(TABLE_CHILD_INFO, null, selectQuery,
				new String[] { String.valueOf(childInfo.getId()) }, null, null, null, null);
		if (cursor != null) {
			// No row with this _id means insert, and the caller's id becomes the key. Otherwise
			// only name, age and school are overwritten.
			if (cursor.getCount() == 0) {
				addChildInfo(childInfo);
			} else {
				updateChildInfo(childInfo);
			}
			cursor.close();
		}
		db.close();
	}
	
	//fetch child info based on its id
	public ChildInfo getChildInfo(String id) {
	   SQLiteDatabase db = this.getWritableDatabase();
	     
	   String[] columns = {"_id","name","age", "school"};
	   ChildInfo childInfo = null;
	   String strCondition = "_id" + "=?";
	   Cursor cursor  = db.query(TABLE_CHILD_INFO, columns, strCondition,
			   new String[] { String.valueOf(id) }, null, null, null, null);
		  if (cursor != null) {
			  // Stays null when no row has this _id.
			  if(cursor.getCount() > 0) {
				  childInfo  = new ChildInfo();
				  cursor.moveToFirst();
				  // The getString indices follow the order of the columns array above.
				  childInfo.setId(cursor.getString(0));
				  childInfo.setName(cursor.getString(1));
				  childInfo.setAge(cursor.getString(2));
				  childInfo.setSchool(cursor.getString(3));
			  }
			  else {
				  childInfo = null;
			  }
			  cursor.close();
		  }
		   
	    db.close();
	    return childInfo;
	}
	
	private void addChildInfo(ChildInfo childInfo) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("_id", childInfo.getId());
		values.put("name", childInfo.getName());
		values.put("age", childInfo.getAge());
		values.put("school", childInfo.getSchool());

		db.insert(TABLE_CHILD_INFO, null, values);
		db.close();
	}

	private void updateChildInfo(ChildInfo childInfo) {
		String strCondition = "_id" + "=?";
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();		
		values.put("name", childInfo.getName());
		values.put("age", childInfo.getAge());
		values.put("school", childInfo.getSchool());
		// _id is not in the values, so the key of an existing row never changes.
		db.update(TABLE_CHILD_INFO, values, strCondition, new String[] { String.valueOf(childInfo.getId()) });
		db.close();
	}

	
	// Adding new usage data to db
	public void addUsage(Usage usage) {
		Log.i("INSIDE>>>", "addUsage()");
		SQLiteDatabase db = this.getWritableDatabase();

				
		ContentValues values = new ContentValues();
		values.put(KEY_KIT_NAME, usage.getKitName()); // Kit name
		values.put(KEY_EXP_NAME, usage.getExpName()); // Experiment name
		values.put(KEY_IS_BUILD_VISITED, usage.getBuildVisited()); // Build section visited
		values.put(KEY_IS_APPLY_VISITED, usage.getApplyVisited()); // Apply section visited
		values.put(KEY_IS_LEARN_VISITED, usage.getLearnVisited()); // Learn section visited
		
		// Inserting Row
		db.insert(TABLE_USAGE, null, values);
		
		
		db.close(); // Closing database connection
	}

	// Updating single usage data
	public int updateUsage(Usage usage) {
		// Matches on id only, so usage.getID must hold the stored row's id; insertOrUpdateUsage
		// copies it from the found row first. Returns the number of rows changed.
		Log.i("INSIDE>>>", "updateUsage()");
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_KIT_NAME, usage.getKitName()); // Kit name
		values.put(KEY_EXP_NAME, usage.getExpName()); // Experiment name
		values.put(KEY_IS_BUILD_VISITED, usage.getBuildVisited()); // Build section visited
		values.put(KEY_IS_APPLY_VISITED, usage.getApplyVisited()); // Apply section visited
		values.put(KEY_IS_LEARN_VISITED, usage.getLearnVisited()); // Learn section visited

		// updating row
		return db.update(TABLE_USAGE, values, KEY_ID + " = ?",new String[] { String.valueOf(usage.getID()) });
		
	}

	public void insertOrUpdateUsage(Usage usage, String section) {
		SQLiteDatabase db = this.getWritableDatabase();

		// A row is found by the experiment name and kit name together, so one row is kept per
		// pair.
		String selectQuery = "exp_name=?" + " AND " + "kit_name=?";
		Cursor cursor = db.query(TABLE_USAGE, null, selectQuery,
				new String[] { String.valueOf(usage.getExpName()), String.valueOf(usage.getKitName()) },
				null, null, null, null);
		if (cursor != null) {
			// On the first visit of a pair, all three flags are inserted exactly as the caller set
			// them.
			if (cursor.getCount() == 0) {
				addUsage(usage);
			} else {

				cursor.moveToFirst();
				// Copies the stored id so that updateUsage changes this row and does not miss.
				usage.setID(cursor.getInt(0));
				// Keep the stored visit flags of the sections other than the current one
				if (section.equalsIgnoreCase("build")) {
					usage.setApplyVisited(cursor.getInt(4));
					usage.setLearnVisited(cursor.getInt(5));
				} else if (section.equalsIgnoreCase("apply")) {
					usage.setBuildVisited(cursor.getInt(3));
					usage.setLearnVisited(cursor.getInt(5));
				} else if (section.equalsIgnoreCase("learn")) {
					usage.setBuildVisited(cursor.getInt(3));
					usage.setApplyVisited(cursor.getInt(4));
				}

				// Example: stored flags build=1, apply=0, learn=1 and section "apply" with apply=1
				// give 1,1,1. A section that matches none of the three names overwrites all three
				// flags with the caller's values. A null section throws NullPointerException at
				// the first equalsIgnoreCase.
				updateUsage(usage);
			}
			cursor.close();
		}
		db.close();
	}

	
	public List<Usage> getAllUsages() {
		List<Usage> usageList = new ArrayList<Usage>();

		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_USAGE;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Usage usage = new Usage();
				// Reads by the column positions set in onCreate, parsing the integer columns from
				// their string form.
				usage.setID(Integer.parseInt(cursor.getString(0)));
				usage.setKitName(cursor.getString(1));
				usage.setExpName(cursor.getString(2));
				usage.setBuildVisited(Integer.parseInt(cursor.getString(3)));
				usage.setApplyVisited(Integer.parseInt(cursor.getString(4)));
				usage.setLearnVisited(Integer.parseInt(cursor.getString(5)));
				
				// Adding usage to list
				usageList.add(usage);
			} while (cursor.moveToNext());
		}
		cursor.close();

		// return usage list
		return usageList;
	}

	public void deleteUsage(Usage usage) {
		SQLiteDatabase db = this.getWritableDatabase();
		// A usage whose id matches no row deletes nothing.
		db.delete(TABLE_USAGE, KEY_ID + " = ?",
				new String[] { String.valueOf(usage.getID()) });
		db.close();
	}

	public int getUsagesCount() {
		String countQuery = "SELECT  * FROM " + TABLE_USAGE;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		// Counts rows by running a full SELECT and reading the cursor's row count.
		int count = cursor.getCount();
		cursor.close();

		// return count
		return count;
	}

}
