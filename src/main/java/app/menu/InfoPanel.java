/*
 * Keeps a fixed list of sixteen text lines and draws a ten-line window of them in one colour. Each
 * line is centred in the given width at a fixed vertical offset plus panelHeight. scrollLines
 * moves the window's first line between 0 and 6, so the window never reads past index 15.
 */
package app.menu;

import app.ui.TextLabel;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class InfoPanel {
   private Font font = Font.getDefaultFont();
   private TextLabel image;
   private int panelHeight;
   public int originX;
   public int originY;
   public String[] lines;
   public int[] lineOffsets;
   public int firstLine = 0;

   public InfoPanel() {
      this.lines = new String[]{"发行商:", "示例发行", "Wap网址:", "wap.publisher.example", "Wab网址:", "www.publisher.example", "客服电话:", "0000-00000000", "10000000000", "客服E-MAIL:", "support@publisher.example", "开发商:", "示例开发", "", "", ""};
      this.lineOffsets = new int[]{57, 75, 92, 108, 125, 144, 161, 178, 195, 212, 0, 0, 0};
   }

   public void setOrigin(int originX, int originY, int panelHeight) {
      this.originX = originX;
      this.originY = originY;
      this.panelHeight = panelHeight;
   }

   public void paintLines(Graphics g, int x, int y, int width, int height) {
      int i = 0;
      g.setClip(x, y, width, height);
      g.setColor(168, 208, 255);

      for(i = 0; i < 10; ++i) {
         int stringWidth = this.font.stringWidth(this.lines[i + this.firstLine]);
         // x0 is measured from 0, not from the x argument, so each line centres on the full width.
         int x0 = (width - stringWidth) / 2;
         int y0 = this.lineOffsets[i] + this.panelHeight;
         g.drawString(this.lines[i + this.firstLine], x0, y0, Graphics.TOP | Graphics.LEFT);
      }

   }

   public void scrollLines(int direction) {
      if (direction == 1) {
         if (this.firstLine < 6) {
            ++this.firstLine;
         }
      } else if (this.firstLine != 0) {
         --this.firstLine;
      }

   }
}
