/*
 * Keeps one static table of images keyed by file path, shared by every caller through the public
 * entries field or getEntries, so an image loaded once can be reused. A repeated path replaces the
 * earlier image.
 */
package app.image;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import javax.microedition.lcdui.Image;

public class ImageCache {
	public static Hashtable entries = new Hashtable();
	public static Hashtable getEntries(){
		return entries;
	}
	
	public static boolean putEntry(String filePath, Image image){
		// Hashtable rejects null keys and values, so such calls return false instead of throwing.
		if(image == null || filePath == null) return false;
		entries.put(filePath, image);
		return true;
	}
	
	public static boolean removeEntry(String filePath){
		if(filePath == null) return false;
		entries.remove(filePath);
		return true;
	}
	
	public static boolean verifyEntries(){
		Enumeration hKey = entries.keys();
		if(hKey == null) return false;
		String s=null;
		Image img=null;

		while(hKey.hasMoreElements()){
			try{
				s = (String)hKey.nextElement();
				img = (Image)entries.get(s);
			}catch(NoSuchElementException ne){
				System.out.println("resHash Access Error!!");
			}
		}		
		return true;
	}
}
