/*
 * Entry point for pop and quit ads. It captures the screen size, starts the background threads
 * that fetch ad descriptions, and keeps per-package show counts in popadt through AdDatabase.
 * startPopAd loads prefs, openNum and popTimeDiff before starting PopDataThread, which reads them.
 */
package com.evnelix.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class PopAdManager {
	Context context;
	DisplayMetrics metrics;
	
	SharedPreferences prefs;
	int openNum =0;
	int popTimeDiff =0;

	
	public PopAdManager(Context inputContext){
		this.context = inputContext;
		this.metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);  
	    Display d = wm.getDefaultDisplay();  
	    d.getMetrics(metrics);
	}
	
	/**
	 * A package with no row is allowed, and so is one with popnum 0..2. Example: after three
	 * recordPopShown calls popnum is 3 and this returns false.
	 */
	Boolean isPopAllowed(String popPackageName){
		Boolean isallowed = false;
		AdDatabase oDb = new AdDatabase(this.context);
		oDb.open();
		Cursor cursor = oDb.query("SELECT popnum FROM popadt WHERE packagename='"+escapeSql(popPackageName)+"' ");
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			if(cursor.getInt(0)<3){
				isallowed = true;
			}
		}
		else
			isallowed = true;
		cursor.close();
		oDb.close();
		return isallowed;
	}
	
	private static byte[] readStream(InputStream inStream) throws IOException {  
        byte[] buffer = new byte[1024];  
        int len = -1;  
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
        while ((len = inStream.read(buffer)) != -1) {  
            outStream.write(buffer, 0, len);  
        }  
        byte[] data = outStream.toByteArray();  
        outStream.close();  
        inStream.close();  
        return data;  
   }
	
	/**
	 * Unlike GReceiver's version, this one passes I/O errors to the caller. It uses a 5-second
	 * connect timeout and decodes the body as UTF-8.
	 */
	static String fetchText(String urlstr) throws IOException {
		URL url = new URL(urlstr);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setConnectTimeout(5000);  
	 	InputStream inStream = conn.getInputStream(); 
	 	byte[] data = readStream(inStream);  
	 	String result = new String(data, "UTF-8");   
	 	conn.disconnect(); //关闭链接
		return result;
	}
	
	public final void startPopAd(){
		prefs = this.context.getSharedPreferences("plpopad", Context.MODE_PRIVATE);
		// Count of earlier starts, which is 0 on the first launch.
		openNum = prefs.getInt("opennum", 0);
		popTimeDiff = prefs.getInt("popTimeDiff", 0);
		
		new PopDataThread(this).start();
		
	}
	
	public final void disablePopAd(String popPackageName){
		AdDatabase oDb = new AdDatabase(this.context);
		oDb.open();
		// Only updates an existing row, so a package that was never shown gets no row here and
		// stays allowed.
		oDb.execUpdate("UPDATE popadt SET popnum="+ 3+" WHERE packagename='"+escapeSql(popPackageName)+"' ");
		oDb.close();
	}
	
	public final void startQuitAd(){
		new QuitDataThread(this).start();
	}
	
	/**
	 * The first show inserts a row with popnum 1, and each later show adds 1.
	 */
	public final void recordPopShown(String popPackageName){
		AdDatabase oDb = new AdDatabase(this.context);
		oDb.open();
		String escapedName = escapeSql(popPackageName);
		Cursor cursor = oDb.query("SELECT popnum FROM popadt WHERE packagename='"+escapedName+"' ");
		if(cursor.getCount()>0){
			oDb.execUpdate("UPDATE popadt SET popnum=popnum+1 WHERE packagename='"+escapedName+"' ");
		}
		else{
			String strInsertSql = "INSERT INTO popadt(packagename,popnum) VALUES('"+
			escapedName+"',1)";
			oDb.execInsert(strInsertSql);
		}
		cursor.close();
		oDb.close();
	}
	
	// 转义包名中的单引号,防止拼接出的SQL被篡改
	private static String escapeSql(String value){
		// String.valueOf turns null into "null". Example: a'b becomes a''b, which sits as 'a''b'
		// inside the literal.
		return String.valueOf(value).replace("'", "''");
	}
}
