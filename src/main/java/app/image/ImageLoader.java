/*
 * Loads images from application resources by path and can keep them in ImageCache. getImage reads
 * the cache but never fills it, while getCachedImage stores each successful load. A failed or
 * blank-path load yields null, and nothing is cached for it.
 */
package app.image;

import javax.microedition.lcdui.Image;

public class ImageLoader {
	public static Image loadImage(String filePath) {
		if(filePath == null || filePath.trim().equals("")) return null;
		// Resource paths resolve from the root, so "img/a.png" becomes "/img/a.png".
		if(!filePath.substring(0,1).equals("/")){
			filePath = "/" + filePath;
		}
		Image image = null;
		try{
			image = Image.createImage(filePath);			
		} catch(Exception e) {
			System.err.println(filePath + " Open Error!!");
		}
		return image;
	}

	public static Image getImage(String filePath) {
		Image image = (Image) ImageCache.getEntries().get(filePath);
		if(image == null) {
			image = loadImage(filePath);
		}
		return image;
	}
	
	public static Image getCachedImage(String filePath) {
		Image image = (Image) ImageCache.getEntries().get(filePath);
		if(image == null) {
			image = loadImage(filePath);
			if(image != null) ImageCache.putEntry(filePath, image);
		}
		return image;
	}
}
