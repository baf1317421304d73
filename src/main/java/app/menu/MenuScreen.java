/*
 * Runs the title screen: a seven-entry carousel of text images, a slowly panning map, and
 * sub-screens for ranking, help text, about and settings, chosen by state. Key presses arrive in
 * onKeyPressed, which slides the carousel through moveUp or moveDown, scrolls a panel, or acts on
 * pageIndex when fire is pressed. Each paint then draws the current state, and drawMenuItems ends
 * a slide once the first tween has stopped. Starting a game goes through the loadingFrames counter
 * so a loading screen is painted before the listener is called. The text and image helpers add
 * offsetY and reset the clip, and RankPanel draws through them.
 */
package app.menu;

import app.image.ImageLoader;
import app.quiz.GameScreen;
import app.quiz.TweenImage;
import app.storage.KeyInput;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen {
   public Image smallMap;
   public int scrollX;
   public int scrollY;
   int mapHeight = 92;
   public int visibleHeight;
   public int scrollPhase;
   public int offsetY;
   int pageIndex;
   int slideDirection;
   int itemCount;
   int slideToggle;
   /**
    * The two tweens take turns: one holds the entry on screen while the other brings in the next,
    * and slideToggle (0 or 1) tells which one is showing.
    */
   TweenImage[] menuItems;
   /**
    * Rows are indexed by entry number; the second value of each row is used as that entry's width
    * when centring it, and the whole table is handed to each TweenImage.
    */
   public int[][] itemSizes;
   int itemY;
   int itemGap;
   int itemSpeed;
   /**
    * Set when a slide starts and cleared by settleSlide; while it is set, moveUp and moveDown do
    * nothing.
    */
   boolean animating;
   /**
    * Entry numbers drawn by menuItems[0] and menuItems[1]; pageIndex follows the entry that is, or
    * is about to be, centred.
    */
   int[] itemIndex;
   public Image titleImage;
   public Image logoImage;
   public Image arrowImage;
   public int loadingFrames;
   public int screenWidth;
   public int screenHeight;
   public GameScreen listener;
   private Font font;
   public int state;
   public InfoPanel infoPanel;
   public StoryPanel storyPanel;
   public RankPanel rankPanel;
   public Image bgImage;
   int mapY;

   public MenuScreen(int x, int y, int width, int height, int imageId, GameScreen listener) {
      this.mapY = 77;
      this.visibleHeight = this.mapHeight;
      this.scrollPhase = 0;
      this.offsetY = 0;
      this.pageIndex = 0;
      this.slideDirection = 0;
      this.itemCount = 7;
      this.slideToggle = 0;
      this.itemSizes = new int[][]{new int[]{0, 26}, new int[]{27, 54}, new int[]{81, 41}, new int[]{122, 26}, new int[]{148, 26}, new int[]{174, 26}, new int[]{200, 27}};
      this.itemY = 180;
      this.itemGap = 100;
      this.itemSpeed = 20;
      this.animating = false;
      this.itemIndex = new int[]{0, 1};
      this.loadingFrames = 0;
      this.font = Font.getDefaultFont();
      this.state = 1;
      this.screenWidth = width;
      this.screenHeight = height;
      this.listener = listener;
      // Heights under 200 are replaced by 208, so the fixed y positions used in this class, which
      // reach 205, are laid out against at least 208 rows.
      if (this.screenHeight < 200) {
         this.screenHeight = 208;
      }

      this.loadImages();
   }

   public void loadImages() {
      this.smallMap = ImageLoader.getCachedImage("smallmap.png");
      this.titleImage = ImageLoader.getImage("menutitol.png");
      this.logoImage = ImageLoader.getImage("menulogo.png");
      this.arrowImage = ImageLoader.getImage("menuarrow.png");
      this.menuItems = new TweenImage[2];

      for(int i = 0; i < 2; ++i) {
         this.menuItems[i] = new TweenImage("menutext.png", 100, this.itemSizes, this.screenWidth, this.screenHeight);
      }

      // pageIndex is 0 here, so with screenWidth 176 and width 26, menuItems[0] starts centred at
      // x 75 and menuItems[1] waits at 75 + 26 + 100 = 201, off the right edge.
      int menuItemWidth = this.itemSizes[this.pageIndex][1];
      int menuItem1X = (this.screenWidth - menuItemWidth) / 2;
      this.menuItems[0].setOffset(menuItem1X, this.itemY);
      this.menuItems[1].setOffset(menuItem1X + menuItemWidth + this.itemGap, this.itemY);
      this.menuItems[0].setVisible(true);
      this.menuItems[1].setVisible(true);
      this.createRankPanel();
      this.createPanels();
   }

   private void createRankPanel() {
      this.rankPanel = new RankPanel(this.screenWidth, this.screenHeight, this.offsetY, this);
   }

   private void createPanels() {
      this.storyPanel = new StoryPanel();
      this.storyPanel.setYOffset(0);
      this.infoPanel = new InfoPanel();
      this.infoPanel.setOrigin(this.screenWidth, this.screenHeight, 0);
   }

   /**
    * Slides the showing entry out to the left and brings in the following entry (6 wraps to 0)
    * from the right. With screenWidth 176 and entry 0 (width 26), the current tween goes from x 75
    * to 75 - 100 - 26 = -51. Entry 1 (width 54) comes in from 75 + 100 + 26 = 201 and stops at
    * (176 - 54) / 2 = 61. slideDirection 0 makes drawMenuItems end it through settleSlide.
    */
   public void moveDown() {
      if (!this.animating) {
         if (this.slideToggle == 0) {
            int currentItemWidth = this.itemSizes[this.itemIndex[0]][1];
            int startX = (this.screenWidth - currentItemWidth) / 2;
            int offX = startX - this.itemGap - currentItemWidth;
            this.menuItems[0].tweenTo(startX, this.itemY, offX, this.itemY, this.itemSpeed);
            this.itemIndex[1] = this.itemIndex[0] + 1;
            if (this.itemIndex[1] > this.itemCount - 1) {
               this.itemIndex[1] = 0;
            }

            int nextItemWidth = this.itemSizes[this.itemIndex[1]][1];
            int nextStartX = (this.screenWidth - nextItemWidth) / 2;
            int controlX = startX + this.itemGap + currentItemWidth;
            this.menuItems[1].tweenTo(controlX, this.itemY, nextStartX, this.itemY, this.itemSpeed);
         } else {
            int currentItemWidth = this.itemSizes[this.itemIndex[1]][1];
            int startX = (this.screenWidth - currentItemWidth) / 2;
            int offX = startX - this.itemGap - currentItemWidth;
            this.menuItems[1].tweenTo(startX, this.itemY, offX, this.itemY, this.itemSpeed);
            this.itemIndex[0] = this.itemIndex[1] + 1;
            if (this.itemIndex[0] > this.itemCount - 1) {
               this.itemIndex[0] = 0;
            }

            int nextItemWidth = this.itemSizes[this.itemIndex[0]][1];
            int nextStartX = (this.screenWidth - nextItemWidth) / 2;
            int controlX = startX + this.itemGap + currentItemWidth;
            this.menuItems[0].tweenTo(controlX, this.itemY, nextStartX, this.itemY, this.itemSpeed);
         }

         // pageIndex changes when the slide starts, so a fire press during the animation acts on
         // the incoming entry.
         ++this.pageIndex;
         if (this.pageIndex > this.itemCount - 1) {
            this.pageIndex = 0;
         }

         this.animating = true;
         this.slideDirection = 0;
      }

   }

   public void setState(int state) {
      this.state = state;
   }

   /**
    * Mirror of moveDown: the showing entry leaves to the right, and the previous entry (0 wraps to
    * 6) enters from startX - gap - width and tweens to its centred x.
    */
   public void moveUp() {
      if (!this.animating) {
         if (this.slideToggle == 0) {
            int currentItemWidth = this.itemSizes[this.itemIndex[0]][1];
            int startX = (this.screenWidth - currentItemWidth) / 2;
            int offX = startX + this.itemGap + currentItemWidth;
            this.menuItems[0].tweenTo(startX, this.itemY, offX, this.itemY, this.itemSpeed);
            this.itemIndex[1] = this.itemIndex[0] - 1;
            if (this.itemIndex[1] < 0) {
               this.itemIndex[1] = this.itemCount - 1;
            }

            int nextItemWidth = this.itemSizes[this.itemIndex[1]][1];
            int nextStartX = (this.screenWidth - nextItemWidth) / 2;
            int controlX = startX - this.itemGap - currentItemWidth;
            this.menuItems[1].tweenTo(controlX, this.itemY, nextStartX, this.itemY, this.itemSpeed);
         } else {
            int currentItemWidth = this.itemSizes[this.itemIndex[1]][1];
            int startX = (this.screenWidth - currentItemWidth) / 2;
            int offX = startX + this.itemGap + currentItemWidth;
            this.menuItems[1].tweenTo(startX, this.itemY, offX, this.itemY, this.itemSpeed);
            this.itemIndex[0] = this.itemIndex[1] - 1;
            if (this.itemIndex[0] < 0) {
               this.itemIndex[0] = this.itemCount - 1;
            }

            int nextItemWidth = this.itemSizes[this.itemIndex[0]][1];
            int nextStartX = (this.screenWidth - nextItemWidth) / 2;
            int controlX = startX - this.itemGap - currentItemWidth;
            this.menuItems[0].tweenTo(controlX, this.itemY, nextStartX, this.itemY, this.itemSpeed);
         }

         --this.pageIndex;
         if (this.pageIndex < 0) {
            this.pageIndex = this.itemCount - 1;
         }

         this.animating = true;
         this.slideDirection = 1;
      }

   }

   /**
    * Polled from every main-menu paint. Once menuItems[0] has stopped moving, it flips slideToggle
    * so the entry just brought in becomes the showing one, and unblocks moveUp and moveDown. Only
    * menuItems[0] is checked; both tweens run with the same itemSpeed.
    */
   public void settleSlide() {
      if (!this.menuItems[0].moving && this.animating) {
         ++this.slideToggle;
         if (this.slideToggle > 1) {
            this.slideToggle = 0;
         }

         this.animating = false;
      }

   }

   /**
    * Same steps as settleSlide; drawMenuItems calls this one after an upward slide.
    */
   public void settleSlideBack() {
      if (!this.menuItems[0].moving && this.animating) {
         ++this.slideToggle;
         if (this.slideToggle > 1) {
            this.slideToggle = 0;
         }

         this.animating = false;
      }

   }

   // state: 1 main menu, 4 ranking, 5 story/help text, 6 about, 7 settings
   public void paint(Graphics g, int clipX, int clipY, app.game2.GameScreen data) {
      // A fire press on entry 0 or 1 sets the counter to 1. Each paint draws the loading screen
      // and counts up. startLevelAt runs on the third paint (count 4), after the text has been drawn.
      if (this.loadingFrames > 0) {
         ++this.loadingFrames;
         this.fillArea(g, 0, 0, this.screenWidth, this.screenHeight, 0, 0, 0);
         if (this.screenHeight > 110) {
            this.drawText(g, "读取中...", 10, 185);
         } else {
            this.drawText(g, "读取中...", 10, this.screenHeight - 20);
         }

         if (this.loadingFrames == 4) {
            if (this.pageIndex == 0) {
               // Entry 1 calls restoreState after startLevelAt, so the restore applies to the game
               // just started.
               this.listener.startLevelAt(1);
            } else if (this.pageIndex == 1) {
               this.listener.startLevelAt(1);
               this.listener.restoreState();
            }

            this.loadingFrames = 0;
         }
      } else if (this.state == 1) {
         this.drawMainMenu(g, clipX, clipY);
         this.drawMenuItems(g, clipX, clipY);
      } else if (this.state == 4) {
         // Each sub-screen draws the logo and its title first through drawTitle, which looks up
         // its title text by state.
         this.drawTitle(g, clipX, clipY);
         this.drawRanking(g, clipX, clipY, data);
      } else if (this.state == 5) {
         this.drawTitle(g, clipX, clipY);
         this.drawStory(g, clipX, clipY);
      } else if (this.state == 6) {
         this.drawTitle(g, clipX, clipY);
         // drawHelp runs after the info lines so its black band from y 180 covers any line
         // reaching into the bottom strip, then redraws the back label there.
         this.drawInfo(g, clipX, clipY);
         this.drawHelp(g, clipX, clipY);
      } else if (this.state == 7) {
         this.drawTitle(g, clipX, clipY);
         this.drawSound(g, clipX, clipY, data);
      }

   }

   /**
    * Draws the logo centred at y 6 and the state's title centred at y 30. The title table has
    * slots 0 to 7 and only 4 to 7 hold text, so state must be one of those when this runs. The
    * back label at (135, 180) is left out for state 6, where drawHelp draws it.
    */
   private void drawTitle(Graphics g, int x, int y) {
      int imgW = this.logoImage.getWidth();
      int imgH = this.logoImage.getHeight();
      int x_ = (this.screenWidth - imgW) / 2;
      this.drawImageClipped(g, this.logoImage, x_, 6, imgW, imgH, 0, 0);
      String[] title = new String[]{"", "", "", "", "排行榜", "帮助", "关于", "设置"};
      int fw = this.font.stringWidth(title[this.state]);
      x_ = (this.screenWidth - fw) / 2;
      int y_ = 30;
      this.drawColoredText(g, title[this.state], x_, y_, 168, 208, 255);
      if (this.state != 6) {
         this.drawColoredText(g, "返回", 135, y_ + 150, 168, 208, 255);
      }

   }

   private void drawHelp(Graphics g, int x, int y) {
      this.fillArea(g, 0, 180, this.screenWidth, this.screenHeight - 170, 0, 0, 0);
      this.drawColoredText(g, "返回", 135, 180, 168, 208, 255);
   }

   private void resetClip(Graphics g) {
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
   }

   private void drawInfo(Graphics g, int x, int y) {
      this.infoPanel.paintLines(g, x, y, this.screenWidth, this.screenHeight);
   }

   /**
    * saveValues[1] must be 0 or 1: 0 picks the off label and 1 the on label, centred at y 80.
    */
   private void drawSound(Graphics g, int x, int y, app.game2.GameScreen data) {
      String[] text = new String[]{"声音: 关", "声音: 开"};
      int w = this.font.stringWidth(text[data.saveValues[1]]);
      int x0 = (this.screenWidth - w) / 2;
      this.drawColoredText(g, text[data.saveValues[1]], x0, 80, 168, 208, 255);
   }

   private void drawStory(Graphics g, int x, int y) {
      this.storyPanel.paint(g, x, y, this.screenWidth, this.screenHeight);
   }

   /**
    * Draws the first five entries of data.scores as rows 1 to 5, so scores needs at least five
    * entries; the column headings go at y 50, above the first row at 75.
    */
   private void drawRanking(Graphics g, int x, int y, app.game2.GameScreen data) {
      for(int i = 0; i < 5; ++i) {
         this.rankPanel.drawRow(data.scores[i], i, g);
      }

      this.drawColoredText(g, "排名", 25, 50, 168, 208, 255);
      this.drawColoredText(g, "得分", 120, 50, 168, 208, 255);
   }

   /**
    * Both tweens are advanced and drawn, and the slide is settled if it has finished. Only then
    * are two boxes in the background colour painted over x 0 to 48 and 128 to 176 from y 176,
    * hiding the carousel outside the middle, with the arrow halves drawn on top.
    */
   public void drawMenuItems(Graphics g, int x, int y) {
      this.menuItems[0].animate(g, this.itemIndex[0]);
      this.menuItems[1].animate(g, this.itemIndex[1]);
      if (this.slideDirection == 0) {
         this.settleSlide();
      } else {
         this.settleSlideBack();
      }

      int x0 = 0;
      int y0 = 176;
      int w = 48;
      int h = 35;
      this.fillArea(g, x0, y0, w, h, 25, 57, 47);
      this.fillArea(g, 128, y0, w, h, 25, 57, 47);
      x0 = 40;
      y0 = 183;
      w = this.arrowImage.getWidth() / 2;
      h = this.arrowImage.getHeight();
      // left and right halves of the arrow strip
      this.drawImageClipped(g, this.arrowImage, x0, y0, w, h, 0, 0);
      this.drawImageClipped(g, this.arrowImage, 136, y0, w, h, w, 0);
   }

   /**
    * Advances the map pan by one pixel per call, so the pan speed follows the paint rate. Then it
    * draws the background, the map window at y 77 taken from source (scrollX, scrollY), the title
    * at y 20 and the logo at y 46.
    */
   public void drawMainMenu(Graphics g, int x, int y) {
      this.updateScroll();
      this.drawBackground(g, x, y);
      this.drawImageClipped(g, this.smallMap, 0, this.mapY, this.screenWidth, this.mapHeight, this.scrollX, this.scrollY);
      int imgW = this.titleImage.getWidth();
      int imgH = this.titleImage.getHeight();
      int x_ = (this.screenWidth - imgW) / 2;
      this.drawImageClipped(g, this.titleImage, x_, 20, imgW, imgH, 0, 0);
      imgW = this.logoImage.getWidth();
      imgH = this.logoImage.getHeight();
      x_ = (this.screenWidth - imgW) / 2;
      this.drawImageClipped(g, this.logoImage, x_, 46, imgW, imgH, 0, 0);
   }

   /**
    * Fills the screen with the base colour, then draws two four-row bands at y 71 to 74 and 171 to
    * 174 that frame the map area.
    */
   public void drawBackground(Graphics g, int x, int y) {
      this.fillArea(g, 0, 0, this.screenWidth, this.screenHeight, 25, 57, 47);
      this.fillArea(g, 0, 71, this.screenWidth, 1, 102, 129, 105);
      this.fillArea(g, 0, 72, this.screenWidth, 3, 144, 163, 146);
      this.fillArea(g, 0, 73, this.screenWidth, 1, 192, 192, 192);
      this.fillArea(g, 0, 171, this.screenWidth, 1, 102, 129, 105);
      this.fillArea(g, 0, 172, this.screenWidth, 3, 144, 163, 146);
      this.fillArea(g, 0, 173, this.screenWidth, 1, 192, 192, 192);
   }

   // pans the map view right, down, left, up in turn
   public void updateScroll() {
      // Each phase moves one pixel and clamps on overshoot before switching. For a map 300 wide on
      // a 176-wide screen, scrollX reaches 125, 125 + 176 exceeds 300, so scrollX is set back to
      // 124 and phase 1 begins. The vertical phases use visibleHeight (92) the same way.
      if (this.scrollPhase == 0) {
         ++this.scrollX;
         if (this.scrollX + this.screenWidth > this.smallMap.getWidth()) {
            this.scrollPhase = 1;
            this.scrollX = this.smallMap.getWidth() - this.screenWidth;
         }
      } else if (this.scrollPhase == 1) {
         ++this.scrollY;
         if (this.scrollY + this.visibleHeight > this.smallMap.getHeight()) {
            this.scrollPhase = 2;
            this.scrollY = this.smallMap.getHeight() - this.visibleHeight;
         }
      } else if (this.scrollPhase == 2) {
         --this.scrollX;
         if (this.scrollX < 0) {
            this.scrollPhase = 3;
            this.scrollX = 0;
         }
      } else if (this.scrollPhase == 3) {
         --this.scrollY;
         if (this.scrollY < 0) {
            this.scrollPhase = 0;
            this.scrollY = 0;
         }
      }

   }

   /**
    * Drops the three menu images and requests garbage collection. It then calls onFinalPage when
    * entry 6 (the one whose fire press calls saveAndExit) is selected and onOtherPage otherwise;
    * both hooks have empty bodies here.
    */
   public void releaseResources() {
      this.titleImage = null;
      this.logoImage = null;
      this.arrowImage = null;
      System.gc();
      if (this.pageIndex == 6) {
         this.onFinalPage();
      } else {
         this.onOtherPage();
      }

   }

   public void onFinalPage() {
   }

   public void onOtherPage() {
   }

   /**
    * Right soft key handler: leaving settings (state 7) first calls listener.commitSave, then any
    * state returns to the main menu.
    */
   public void onBack() {
      if (this.state == 7) {
         this.listener.commitSave();
      }

      this.setState(1);
   }

   // draws a sub-rectangle of an image, clipped to the area above y = 205
   public void drawImageClipped(Graphics g, Image img, int x, int y, int w, int h, int x2, int y2) {
      // Images starting below 205 are skipped. Otherwise the clip height is cut short: with
      // offsetY 0, an image at y 183 that is 35 high gives 183 + 35 = 218 > 205, so the clip is 22
      // rows. The full-screen clip is set again after drawing.
      if (y > 205) {
         ;
      } else {
         y += this.offsetY;
         int y0 = h + this.offsetY;
         if (y + y0 > 205) {
            g.setClip(x, y, w, 205 - y);
         } else {
            g.setClip(x, y, w, y0);
         }

         // Drawing at (x - x2, y - y2) puts source pixel (x2, y2) at (x, y).
         g.drawImage(img, x - x2, y - y2, Graphics.TOP | Graphics.LEFT);
         g.setClip(0, 0, this.screenWidth, this.screenHeight);
      }
   }

   /**
    * Resets the clip first so a clip left by earlier drawing cannot hide the text, and shifts y by
    * offsetY like the image helper.
    */
   public void drawText(Graphics g, String text, int x, int y) {
      g.setColor(51, 166, 221);
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      g.drawString(text, x, y + this.offsetY, Graphics.TOP | Graphics.LEFT);
   }

   public void drawColoredText(Graphics g, String text, int x, int y, int r, int g2, int b) {
      g.setColor(r, g2, b);
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      g.drawString(text, x, y + this.offsetY, Graphics.TOP | Graphics.LEFT);
   }

   /**
    * Unlike the text and image helpers, this does not add offsetY, so fills stay at absolute
    * positions.
    */
   public void fillArea(Graphics g, int x, int y, int w, int h, int r, int g2, int b) {
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      g.setColor(r, g2, b);
      g.fillRect(x, y, w, h);
   }

   /**
    * Always returns true, and every key is ignored while the loading counter runs. Left or 4
    * slides up and right or 6 slides down on the main menu; in settings both toggle sound. Up or 2
    * and down or 8 scroll the story or about text. 1, 3 and the left soft key do nothing in the
    * direction step.
    */
   public boolean onKeyPressed(int keyCode) {
      if (this.loadingFrames > 0) {
         return true;
      } else {
         if (keyCode == KeyInput.KEY_SOFT_LEFT) {
            ;
         } else if (keyCode == KeyInput.KEY_SOFT_RIGHT) {
            this.onBack();
         } else if (keyCode != '1' && keyCode != '3') {
            if (keyCode != KeyInput.KEY_LEFT && keyCode != '4') {
               if (keyCode != KeyInput.KEY_RIGHT && keyCode != '6') {
                  if (keyCode == KeyInput.KEY_DOWN || keyCode == '8') {
                     if (this.state == 5) {
                        this.storyPanel.scrollLines(1);
                     } else if (this.state == 6) {
                        this.infoPanel.scrollLines(1);
                     }
                  } else if (keyCode == KeyInput.KEY_UP || keyCode == '2') {
                     if (this.state == 5) {
                        this.storyPanel.scrollLines(-1);
                     } else if (this.state == 6) {
                        this.infoPanel.scrollLines(-1);
                     }
                  }
               } else if (this.state == 1) {
                  this.moveDown();
               } else if (this.state == 7) {
                  this.listener.toggleSound();
               }
            } else if (this.state == 1) {
               this.moveUp();
            } else if (this.state == 7) {
               this.listener.toggleSound();
            }
         }

         // Fire or 5 is tested after the direction step, in every state, and acts on pageIndex.
         // Entries 0 and 1 start the loading counter, 2 opens ranking, 3 settings, 4 the story
         // text and 5 about, while 6 calls saveAndExit.
         if (keyCode != KeyInput.KEY_FIRE && keyCode != '5') {
            ;
         } else if (this.pageIndex == 6) {
            this.listener.saveAndExit();
         } else if (this.pageIndex == 2) {
            this.setState(4);
         } else if (this.pageIndex == 0) {
            this.loadingFrames = 1;
         } else if (this.pageIndex == 1) {
            this.loadingFrames = 1;
         } else if (this.pageIndex == 4) {
            this.setState(5);
         } else if (this.pageIndex == 5) {
            this.setState(6);
         } else if (this.pageIndex == 3) {
            this.setState(7);
         }

         return true;
      }
   }
}
