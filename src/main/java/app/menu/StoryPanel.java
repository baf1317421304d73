/*
 * Wraps a fixed help text into lines once, when setYOffset is called, and draws a page of those
 * lines starting at firstLine. scrollLines moves that start by one line within the text. paint
 * must not run before setYOffset, since lines is built there.
 */
package app.menu;

import app.ui.TextLabel;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class StoryPanel {
   private String text;
   private Font font;
   private int lineHeight;
   private int lineCount;
   private int linesPerPage;
   private int firstLine;
   private boolean atEnd;
   private String[] lines;
   private TextLabel imageHolder;
   private int x;
   private int y;
   public int yOffset;

   public StoryPanel() {
      this.text = "一所国际学校建成了，它坐落在一个小岛上，大小相当于一个城市，从小学到大学都在一起，但是它的教育制度极其怪异，号称能从这所学校毕业的人都会是社会精英分子，你能顺利地从这里毕业吗？\n游戏操作\n方向键上键或数字键1：选择1\n方向键下键或数字键2：选择2\n方向键左键或数字键3：选择3\n方向键右键或数字键4：选择4\n左软键：菜单呼叫\n右软键：返回或退出\n方向键中央键或\n数字键5：停骰子\n";
      this.font = Font.getDefaultFont();
      this.lineHeight = this.font.getHeight();
      this.lineCount = 0;
      this.linesPerPage = 0;
      this.firstLine = 0;
      this.x = 8;
      this.y = 8;
   }

   public void setYOffset(int yOffset) {
      this.yOffset = yOffset;
      // Passes left edge 91 and width 138, so wrapText breaks once 91 plus the line width passes
      // 224, and a page height of 120; wrapText does not read its y argument.
      this.wrapText(this.x + 100 - 9 - 8, this.y + 40 + 8, 138, 120);
   }

   public static void noOp() {
   }

   public void paint(Graphics g, int x, int y, int width, int height) {
      // Draws at the panel's own position (8, 8) plus the fixed shifts in paintLines, which puts
      // the text at (18, 54 + yOffset); arguments other than g are not read.
      this.paintLines(g, this.x, this.y, this.font.getHeight());
   }

   public void scrollLines(int direction) {
      if (direction == 1) {
         // Stops once the last line is on the page: with 20 lines and 7 per page, firstLine goes
         // no higher than 13.
         if (this.firstLine + this.linesPerPage < this.lineCount) {
            ++this.firstLine;
         }
      } else if (this.firstLine != 0) {
         --this.firstLine;
      }

   }

   public void scrollUp() {
      if (this.firstLine != 0) {
         --this.firstLine;
      }

   }

   public void paintEmpty(Graphics g) {
   }

   public void paintLines(Graphics g, int x, int y, int lineHeight) {
      y += 46;
      x += 10;
      g.setColor(51, 166, 221);
      int start = this.firstLine;
      // end is clamped to lineCount so a short last page draws only the lines that exist.
      int end = start + this.linesPerPage;
      if (end >= this.lineCount) {
         end = this.lineCount;
      }

      for(int i = start; i < end; ++i) {
         g.drawString(this.lines[i], x, y + this.yOffset, Graphics.TOP | Graphics.LEFT);
         y = y + lineHeight + 1;
      }

   }

   // splits the text into lines at '\n' or when a line would exceed the width
   private void wrapText(int x, int y, int width, int height) {
      int textLength = this.text.length();
      int maxX = x + width - 5;
      int lineCount = 0;
      String line = "";

      // A character is added before the width test, so a stored line includes the character that
      // pushed it past maxX. Each stored line grows lines by one through a copy. Only completed
      // lines are stored; this text ends in '\n', so its last line is kept. Two '\n' in a row
      // store an empty line.
      for(int i = 0; i < textLength; ++i) {
         if (this.text.charAt(i) == '\n') {
            String[] newLines = this.lines;
            this.lines = new String[lineCount + 1];
            if (newLines != null) {
               System.arraycopy(newLines, 0, this.lines, 0, lineCount);
            }

            this.lines[lineCount++] = line;
            line = "";
         } else {
            line = line + this.text.substring(i, i + 1);
            if (x + this.font.stringWidth(line) > maxX) {
               String[] newLines = this.lines;
               this.lines = new String[lineCount + 1];
               if (newLines != null) {
                  System.arraycopy(newLines, 0, this.lines, 0, lineCount);
               }

               this.lines[lineCount++] = line;
               line = "";
            }
         }
      }

      this.lineCount = lineCount;
      // With a font 16 high, 120 / 16 gives 7 lines per page.
      this.linesPerPage = height / this.lineHeight;
      this.atEnd = this.lineCount <= this.linesPerPage;
   }
}
