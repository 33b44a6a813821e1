/*
 * Wraps the SQLite database file "appaddb", opened through AdDbOpenHelper, and runs raw SQL
 * strings against it. Callers must call open before any query or exec method and close afterwards.
 * Both exec methods print and swallow SQL errors. Each open builds a new helper, so close releases
 * only the helper made by the latest open.
 */
package com.evnelix.ad;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class AdDatabase {
	private Context context = null;
	//定义数据库对象
    private SQLiteDatabase database = null;
    
    //定义数据库辅助对象
    private AdDbOpenHelper dbHelper = null;
    
    public AdDatabase(Context context){
    	this.context = context;
    }
    
    //得到一个可写的数据库对象,如果有了就直接执行,如果没有创建后才执行
    public final void open(){
    	this.dbHelper = new AdDbOpenHelper(this.context,"appaddb");
    	this.database = this.dbHelper.getWritableDatabase();
    }
    
    //关闭数据库
    public final void close(){
    	this.dbHelper.close();
    }	
    
    //实现对数据的insert操作
    public final void execInsert(String sql){
    	try{
    		this.database.execSQL(sql);
    	}catch(Exception e){
    		e.printStackTrace();
    	} 	
    }
    //实现对数据的查询操作
    public final Cursor query(String sql){
    	Cursor cursor = null;
    	try{
    		cursor = this.database.rawQuery(sql, null);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	// The result is null when rawQuery threw. Otherwise the caller owns the cursor and must
    	// close it.
    	return cursor;
    }
    
    //实现对数据库的更新操作
    public final void execUpdate(String sql){
    	try{
    		this.database.execSQL(sql);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
}
