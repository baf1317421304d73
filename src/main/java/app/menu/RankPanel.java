/*
 * Draws ranking rows and digit-image scores for MenuScreen, sending all drawing through the
 * owner's text and image helpers so they pick up its offsetY and clipping. Row positions are
 * computed once in the constructor; the other constructor arguments are only stored.
 */
package app.menu;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RankPanel {
   int originX;
   int originY;
   int currentScore;
   MenuScreen owner;
   int firstRowY = 75;
   int columnX = 30;
   int rowHeight = 17;
   int[][] rowPositions;

   public RankPanel(int originX, int originY, int currentScore, MenuScreen owner) {
      // Ten rows at x 30, starting at y 75 and 17 apart, so row index 2 sits at 75 + 34 = 109;
      // MenuScreen fills the first five.
      this.rowPositions = new int[][]{new int[]{this.columnX, this.firstRowY}, new int[]{this.columnX, this.firstRowY + this.rowHeight}, new int[]{this.columnX, this.firstRowY + this.rowHeight * 2}, new int[]{this.columnX, this.firstRowY + this.rowHeight * 3}, new int[]{this.columnX, this.firstRowY + this.rowHeight * 4}, new int[]{this.columnX, this.firstRowY + this.rowHeight * 5}, new int[]{this.columnX, this.firstRowY + this.rowHeight * 6}, new int[]{this.columnX, this.firstRowY + this.rowHeight * 7}, new int[]{this.columnX, this.firstRowY + this.rowHeight * 8}, new int[]{this.columnX, this.firstRowY + this.rowHeight * 9}};
      this.originX = originX;
      this.originY = originY;
      this.currentScore = currentScore;
      this.owner = owner;
   }

   /**
    * rank is 0-based: rank 2 prints "3" at (30, 109) and the score 90 pixels to its right.
    */
   public void drawRow(int score, int rank, Graphics g) {
      int x = this.rowPositions[rank][0];
      int y = this.rowPositions[rank][1];
      this.owner.drawColoredText(g, "" + (rank + 1), x, y, 168, 208, 255);
      this.owner.drawColoredText(g, "" + score, x + 90, y, 168, 208, 255);
   }

   public void drawScore(Graphics g, int x, int y, int score, Image digitsImage) {
      int first;
      // Splits the score into decimal digits. For example, 305 gives 3, 0 and 5 at x, x + 7 and x
      // + 15, while two- and one-digit scores start further right.
      if (score > 99) {
         first = score / 100;
         int second = (score - first * 100) / 10;
         int third = score - first * 100 - second * 10;
         this.drawDigit(g, x + 0, y, first, digitsImage);
         this.drawDigit(g, x + 7, y, second, digitsImage);
         this.drawDigit(g, x + 15, y, third, digitsImage);
      } else if (score > 9) {
         first = score / 10;
         int second = score - first * 10;
         this.drawDigit(g, x + 8, y, first, digitsImage);
         this.drawDigit(g, x + 16, y, second, digitsImage);
      } else {
         this.drawDigit(g, x + 7, y, score, digitsImage);
      }

   }

   // the digit strip holds 12 equally wide glyphs
   public void drawDigit(Graphics g, int x, int y, int digit, Image digitImage) {
      // Digit d is cut from source x = d times the glyph width, and the glyph's bottom edge is
      // placed at y.
      int img_w = digitImage.getWidth() / 12;
      int h = digitImage.getHeight();
      this.owner.drawImageClipped(g, digitImage, x, y - h, img_w, h, img_w * digit, 0);
   }
}
