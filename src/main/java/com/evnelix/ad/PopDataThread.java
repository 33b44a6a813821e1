/*
 * Background job started by startPopAd. It counts the app start, fetches an XML pop-ad description
 * sized to the screen, copies its fields into AdConfig, and caches the image in the external
 * download folder. It may then broadcast AdConfig.popAdAction. Every failure, including a missing
 * XML element, is caught at the end of run and only printed, leaving AdConfig with whatever fields
 * were already set.
 */
package com.evnelix.ad;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

final class PopDataThread extends Thread {
	final PopAdManager adManager;
	
	PopDataThread(PopAdManager adManager){
		this.adManager = adManager;
	}
	
	@Override
	public final void run(){
		try{
			String urlFor;
			String response;
	        
			SharedPreferences.Editor editor = adManager.prefs.edit();
			// The start is stored before any network work, so it counts even if the fetch fails.
			// adManager.openNum keeps the old value, which the check below reads.
			editor.putInt("opennum", 1 + this.adManager.openNum);
			editor.commit();
			
			urlFor = "http://www.adserver.example/interfaces/popad/popdata.aspx?p="+
					adManager.context.getPackageName()+
					"&w="+
					adManager.metrics.widthPixels+
					"&h="+
					adManager.metrics.heightPixels;
			
			response = PopAdManager.fetchText(urlFor);
			// parseText throws on malformed XML. element returns null for a missing child, and
			// getText on that null ends run.
			Document document = DocumentHelper.parseText(response);
			Element rootElement = document.getRootElement();
			
			// 获取XML中的各个字段
			Element packageName = rootElement.element("apppackage");
		    Element downInfo = rootElement.element("downinfo");
		    Element closeInfo = rootElement.element("closeinfo");
		    Element clickUrl = rootElement.element("url");
		    
		    Element imageName;
		    Element imageUrl;
		    // Landscape uses the "l" variants of the image URL and name.
		    if (this.adManager.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		        imageUrl = rootElement.element("popimagel");
		        imageName = rootElement.element("imagenamel");
		      } else {
		        imageUrl = rootElement.element("popimage");
	        	imageName = rootElement.element("imagename");
		      }
			
			AdConfig.adPackage = packageName.getText();
			AdConfig.imageFileName = imageName.getText();
			AdConfig.popImageUrl = imageUrl.getText();
			AdConfig.downloadText = downInfo.getText();
			AdConfig.closeText = closeInfo.getText();
			AdConfig.adUrl = clickUrl.getText();
			
			File downloadDir = new File(Environment.getExternalStorageDirectory().getPath() +
	               "/download");
			File imageFile = new File(Environment.getExternalStorageDirectory().getPath() +
	               "/download/" + imageName.getText());
	        // The containment check rejects names such as "../x" that resolve outside download. An
	        // existing file is reused without being downloaded again.
	        if (isInsideDir(downloadDir, imageFile) && !imageFile.exists()) {
	          File fileParent = new File(imageFile.getParent());
	          fileParent.mkdirs();
	          HttpURLConnection urlcon = (HttpURLConnection)new URL(AdConfig.popImageUrl).openConnection();   
	          urlcon.setConnectTimeout(5000);  
	          InputStream is = urlcon.getInputStream();
	          OutputStream outputStream = new FileOutputStream(imageFile);   
	          byte[] buffer = new byte[1000]; 
	          int len = -1;  
	          try {
	            while ((len = is.read(buffer)) != -1) {
	                  outputStream.write(buffer,0,len);
	            }
	          } catch (IOException e) {
	            // a part of the image would stand in for it at every later start
	            imageFile.delete();
	            throw e;
	          } finally {
	            outputStream.close();
	            is.close();
	            urlcon.disconnect();
	          }
	        }
	        
			//发送广播
			int minutes=(int) (System.currentTimeMillis()/60000L);
			// Broadcasts only when all of these hold: openNum was above 0 (never on the first
			// launch), the package has fewer than 3 shows, the package is nonempty, and at least 5
			// minutes have passed since popTimeDiff. Example: popTimeDiff 1000 and minutes 1004
			// gives no broadcast.
			if(this.adManager.openNum>0&&this.adManager.isPopAllowed(AdConfig.adPackage)&&
					!AdConfig.adPackage.equals("")&&(minutes-this.adManager.popTimeDiff)>=5){
				Intent intent = new Intent(AdConfig.popAdAction);
				intent.putExtra("1", "popad");
				this.adManager.context.sendBroadcast(intent);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Canonical paths resolve ".." and links. The added separator keeps "/sdcard/downloads/x" from
	 * matching "/sdcard/download".
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(dirPath);
	}

}
