/*
 * Background job started by startQuitAd. It fetches the XML quit-ad description for this package
 * and screen size, stores the package, image name and image URL in AdConfig's quit fields, and
 * caches the image in the external download folder. It sends no broadcast and counts nothing.
 * Every error is caught at the end of run and printed.
 */
package com.evnelix.ad;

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

final class QuitDataThread extends Thread {
	final PopAdManager adManager;
	
	QuitDataThread(PopAdManager adManager){
		this.adManager = adManager;
	}
	
	@Override
	public final void run(){
		try{
			String urlFor;
			String response;
			
			urlFor = "http://www.adserver.example/interfaces/quitad/quitdata.aspx?p="+
					adManager.context.getPackageName()+
					"&w="+
					adManager.metrics.widthPixels+
					"&h="+
					adManager.metrics.heightPixels;
			
			response = PopAdManager.fetchText(urlFor);
			// A missing element makes getText throw below. Any AdConfig fields assigned before it
			// keep their new values.
			Document document = DocumentHelper.parseText(response);
			Element rootElement = document.getRootElement();
			
			// 获取XML中的各个字段
			Element packageName = rootElement.element("apppackage");
		    
		    Element imageName;
		    Element imageUrl;
		    imageUrl = rootElement.element("quitimage");
	        imageName = rootElement.element("imagename");
			
			AdConfig.quitAdPackage = packageName.getText();
			AdConfig.quitImageFileName = imageName.getText();
			AdConfig.quitImageUrl = imageUrl.getText();
			
			File downloadDir = new File(Environment.getExternalStorageDirectory().getPath()
	               + "/download");
			File imageFile = new File(Environment.getExternalStorageDirectory().getPath()
	               + "/download/" + imageName.getText());
	        // Same rule as the pop image: names that resolve outside download are skipped, an
	        // existing file is reused, and a partly written file is deleted.
	        if (isInsideDir(downloadDir, imageFile) && !imageFile.exists()) {
	          File fileParent = new File(imageFile.getParent());
	          fileParent.mkdirs();
	          HttpURLConnection urlcon = (HttpURLConnection)new URL(AdConfig.quitImageUrl).openConnection();   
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
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Appending the separator means only paths strictly under dir pass, for example
	 * "/sdcard/download/a.png".
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(dirPath);
	}

}
