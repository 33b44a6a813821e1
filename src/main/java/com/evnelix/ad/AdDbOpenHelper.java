/*
 * Creates version 1 of the popadt table, which holds one count of shown pop ads per package name.
 * On an upgrade the table is dropped and recreated, so every stored count is lost.
 */
package com.evnelix.ad;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AdDbOpenHelper extends SQLiteOpenHelper {
	private Context context = null;
	private final String createSql = "CREATE TABLE popadt(_id INTEGER PRIMARY KEY, packagename VARCHAR, popnum INTEGER);";
	
	public AdDbOpenHelper(Context context,String name)
	{
		super(context,name, null, 1);
		this.context = context;
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL(createSql);
	}
	
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS 'popadt';" );
		db.execSQL(createSql);
	}
}
