/*
 * Shows one image centred on a white screen until durationMs has passed since construction, then
 * drops the image. From then on isFinished reports true and paint draws nothing.
 */
package app.menu;

import app.image.ImageLoader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TimedImage {
   public long startTime;
   public int phase;
   public int status;
   private Image image;
   public long durationMs;
   public int width;
   public int height;

   public TimedImage(int width, int height, String fileName, int duration) {
      this.startTime = 0L;
      this.phase = 1;
      this.status = 0;
      this.width = width;
      this.height = height;
      // As in MenuScreen, heights below 200 become 208, so the image is centred in at least 208
      // rows.
      if (this.height < 200) {
         this.height = 208;
      }

      this.image = ImageLoader.getImage("/" + fileName);
      this.durationMs = duration;
      this.startTime = System.currentTimeMillis();
   }

   public void release() {
      this.image = null;
      System.gc();
   }

   public boolean isFinished() {
      return this.image == null ? true : false;
   }

   public void paint(Graphics g, int clipX, int clipY) {
      if (this.image != null) {
         int x;
         int imageWidth = this.image.getWidth();
         int imageHeight = this.image.getHeight();
         x = (this.width - imageWidth) / 2;
         int y = (this.height - imageHeight) / 2;
         g.setClip(clipX, clipY, this.width, this.height);
         g.setColor(255, 255, 255);
         g.fillRect(clipX, clipY, this.width, this.height);
         // Phases 1 and 5 draw the same way. Any other phase shows only the white fill and never
         // times out, since release is reached only from these two branches.
         if (this.phase == 5) {
            g.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
            if (System.currentTimeMillis() - this.startTime > this.durationMs) {
               this.release();
            }
         } else if (this.phase == 1) {
            g.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
            if (System.currentTimeMillis() - this.startTime > this.durationMs) {
               this.release();
            }
         }
      }

   }
}
