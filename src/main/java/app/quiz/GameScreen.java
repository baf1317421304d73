/*
 * Runs a quiz board game on a full-canvas Menu, switching between opening banners, a main menu,
 * scripted scenes, a board map, quiz questions and a game-over panel through the integer field
 * state. Each frame, paintSelf advances the state machine in updateState, steps the running script
 * through loadStep in updateLoading, then paints the background, the current state, the in-game
 * menu and a black bottom band. Scripts pause and resume through scriptRunner: they wait for a
 * message box to finish, for the fire key, or for every sprite to go idle, and handleEventName
 * moves the state on. Keys go first to the main menu screen, then to the open in-game menu, and
 * otherwise to the map or the current question. Progress and the sound setting live in
 * saveData.saveValues, and commitSave writes them out.
 */
package app.quiz;

import app.game.GameCanvas;
import app.collections.ListNode;
import app.collections.ObjectQueue;
import app.image.ImageLoader;
import app.image.MidiPlayer;
import app.layer.AnimatedTileLayer;
import app.menu.MenuScreen;
import app.menu.TimedImage;
import app.storage.KeyInput;
import app.ui.Menu;
import app.ui.Widget;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends Menu {
  private Font font = Font.getDefaultFont();
  DialogBox messageBox;
  TimedImage banner;
  app.game2.GameScreen saveData;
  QuizScreen battle;
  ScriptRunner scriptRunner;
  int initialStateCode = 0;
  /**
   * Starting at 21 shows the monternet.png banner the constructor loads, before the bbx.png banner
   * and the main menu.
   */
  int state = 21;
  private final ObjectQueue sprites = new ObjectQueue();
  /**
   * updateLoading's last step replaces this with the current time minus its previous value, and
   * resetGame sets it back to 0.
   */
  long elapsedMs = 0L;
  /**
   * Vertical shift added by drawClipped and the text helpers, and handed to the Board, QuizScreen
   * and DialogBox when they are built.
   */
  int offsetY = 0;
  String notice;
  private MidiPlayer[] sounds;
  /**
   * Item counts per menuMode: the main menu has 5, setMenu replaces mode 1 with the walker's
   * itemCount, and the yes/no screens 2–5 hold 2.
   */
  public int[] menuSizes = new int[] {
    5, 0, 2, 2, 2, 2
  };
  public Image[] boxImages;
  int soundCount = 3;
  /**
   * Value 3 is the idle step of updateLoading. loadScene sets it to 0 to start stepping a script.
   */
  int loadStep = 3;
  MenuScreen menuScreen;
  Board mapView;
  public int level = 0;
  public int score = 0;
  boolean awaitingAnswer = false;
  boolean secondAttempt = false;
  boolean hasPendingAction = false;
  boolean paused = false;
  int pauseTicks = 0;
  /**
   * Set to +2 or -2 by updateShake during a pause and added to the y of drawClipped and
   * fillColorRect, so those draws jitter while text does not.
   */
  int shakeOffset = 0;
  /**
   * Set by the first startLevelAt. It gates the soft-right menu key, because the menu's panels
   * need the images that startLevel loads.
   */
  boolean started = false;
  boolean waitingForFire = false;
  boolean messageShown = false;
  boolean waitingForSprites = false;
  /**
   * Set by setBoardVisible. In state 2 it chooses between painting the map under the sprites and
   * repainting the question background.
   */
  boolean boardVisible = false;
  public boolean menuOpen = false;
  public int menuMode = 0;
  public int cursor = 0;
  public int itemCount = 0;
  public int pendingItem = 0;

  public GameScreen(Widget widget, int posX, int posY, int flags, int extra, int id, int extra2,
      app.game2.GameScreen saveData) {
    super(widget, posX, posY, GameCanvas.getInstance().getWidth(),
          GameCanvas.getInstance().getHeight(), id);
    // The area above y 208 is the play area. paintFrame fills the 12-pixel band below it with
    // black each frame.
    height = 208;
    offsetY = 0;
    this.saveData = saveData;
    loadBanner("monternet.png");
    loadSounds();
    this.saveData.initOnce();
    System.gc();
  }

  /**
   * Builds the map, then the panel images and message box, then the question screen. drawPanel
   * needs boxImages, so the menus and the game-over panel can only be painted after this has run.
   */
  public void startLevel(int i) {
    createMap(i);
    loadBoxes();
    createBattle();
  }

  /**
   * Builds one MidiPlayer for each of the wrong, right and win tunes, so playSound's index 0 is
   * wrong, 1 is right and 2 is win.
   */
  public void loadSounds() {
    String[] files = {
      "wrong.mid", "right.mid", "win.mid"
    };
    try {
      sounds = new MidiPlayer[soundCount];
      for (int i = 0; i < soundCount; i++) {
        sounds[i] = new MidiPlayer();
        sounds[i].play("/" + files[i], -1);
      }
    } catch (Exception ex) {
      // If a player throws, the slots after it stay null.
      ex.printStackTrace();
    }
  }

  /**
   * Mode 1 starts sound index and any other mode stops it. Nothing happens while the sound setting
   * is off.
   */
  public void playSound(int mode, int index) {
    // saveValues[1] holds the sound on/off setting
    if (saveData.saveValues[1] == 0) return;
    if (mode == 1) {
      sounds[index].start();
    } else {
      sounds[index].stop();
    }
  }

  /**
   * Order matters: state changes take effect before the script steps, and both happen before
   * painting, so a frame always paints the state it has just reached.
   */
  public void paintSelf(Graphics graphics, int x, int y) {
    updateState();
    updateScene();
    paintFrame(graphics, x, y);
  }

  /**
   * Switches to state 2 while the script runs. The script leaves state 2 through handleEventName,
   * for example "map" returns to state 3.
   */
  public void loadScript(String path) {
    state = 2;
    loadScene(path);
  }

  public void beginPause() {
    paused = true;
    pauseTicks = 0;
  }

  public void endPause() {
    paused = false;
    shakeOffset = 0;
  }

  /**
   * Traced from beginPause, ticks 1 to 6 give offsets -2, +2, -2, +2, -2, +2. On tick 7 the offset
   * is set to -2, but endPause immediately puts it back to 0.
   */
  public void updateShake() {
    int amount = 2;
    int negAmount = -amount;
    pauseTicks++;
    // alternate the offset each tick to shake the screen
    if (pauseTicks % 2 == 0) {
      shakeOffset = amount;
    } else {
      shakeOffset = negAmount;
    }
    if (pauseTicks > 6) {
      endPause();
    }
  }

  public boolean useItem(int item) {
    // Item ids 0–5, the ids kept in items[i][0] that index the item labels. Each branch applies
    // its effect before removeItem(item). Always returns false.
    if (item == 0) {
      mapView.waitingChoice = true;
      mapView.removeItem(item);
    } else if (item == 1) {
      battle.submitAnswer();
      mapView.removeItem(item);
    } else if (item == 2) {
      battle.doubleScore = true;
      mapView.removeItem(item);
    } else if (item == 3) {
      battle.retryAllowed = true;
      // Option 0 is passed here, while the number and arrow keys only ever pick options 1 to 4.
      battle.judgeAnswer(0);
      mapView.removeItem(item);
    } else if (item == 4) {
      battle.skipNext = true;
      mapView.removeItem(item);
    } else if (item == 5) {
      battle.loadCurrentAnswer();
      mapView.removeItem(item);
    }
    return false;
  }

  public void updateState() {
    // States: 0 and 1 load script<level>.bin, 2 runs a script, 3 is the map, 4 a question, 5
    // paints the end panel. States 8, 10, 12 and 13 start a question, 9 and 11 load follow-up
    // scripts, 21 and 22 show banners and 20 shows the main menu.
    switch (state) {
      // State 0 only moves to 1, so the level script loads on the frame after startLevelAt.
      case 0:
        state = 1;
        break;
      case 1:
        loadScript("/script" + level + ".bin");
        break;
      case 3:
        if (mapView.isDone()) {
          // State 4 is set before the tile type is checked. The two script branches overwrite it
          // with state 2 through loadScript, and every other type stays in the question.
          state = 4;
          int type = mapView.getCurrentType();
          if (type == 11) {
            loadScript("/script" + level + ".bin");
          } else if (type == 10) {
            mapView.randomizeEvent();
            // randomizeEvent must run first, since the script name is built from the eventNumber
            // it leaves.
            loadScript("/things" + mapView.eventNumber + ".bin");
          } else {
            battle.startSubject(type, mapView.currentWalker());
          }
        }
        break;
      case 4:
        if (battle.isFinished()) {
          // awaitingAnswer is set only by states 8 and 13. It gives that question a second try
          // through Scriptagain0 when the score is below the threshold, and it ends in
          // Scriptend<level> or game over.
          if (awaitingAnswer) {
            if (secondAttempt) {
              if (battle.scoreBelowThreshold()) {
                state = 5;
              } else {
                state = 9;
                awaitingAnswer = false;
                secondAttempt = false;
              }
            } else if (battle.scoreBelowThreshold()) {
              state = 11;
              secondAttempt = true;
            } else {
              state = 9;
              awaitingAnswer = false;
            }
          } else if (battle.isScoreNegative()) {
            state = 5;
          } else {
            state = 3;
            advanceScript();
          }
        }
        break;
      case 8:
        state = 4;
        int item;
        // Level 0 asks subject 13 and every other level asks subject 11, both marked as awaited
        // questions.
        if (level == 0) {
          item = 13;
        } else {
          item = 11;
        }
        awaitingAnswer = true;
        battle.startSubject(item, mapView.currentWalker());
        break;
      case 9:
        loadScript("/Scriptend" + level + ".bin");
        break;
      case 10:
        state = 4;
        int choice = mapView.getWalkerChar();
        // Walker character 0 maps to subject 13, 1 to 15 and 2 to 14. Any other value is passed to
        // startSubject unchanged.
        if (choice == 0) {
          choice = 13;
        } else if (choice == 1) {
          choice = 15;
        } else if (choice == 2) {
          choice = 14;
        }
        battle.startSubject(choice, mapView.currentWalker());
        break;
      case 11:
        loadScript("/Scriptagain0.bin");
        break;
      case 12:
        state = 4;
        battle.startSubject(11, mapView.currentWalker());
        break;
      case 13:
        awaitingAnswer = true;
        state = 4;
        battle.startSubject(16, mapView.currentWalker());
        break;
      case 21:
        // Banners run in sequence: monternet.png in state 21, then bbx.png in 22, then the main
        // menu in state 20.
        if (banner.isFinished()) {
          banner = null;
          loadBanner("bbx.png");
          state = 22;
        }
        break;
      case 22:
        if (banner.isFinished()) {
          banner = null;
          state = 20;
          this.initMenuScreen();
        }
    }
  }

  /**
   * States 0, 1 and 8 to 13 paint nothing here, so those frames show only the background and any
   * open menu.
   */
  public void paintState(Graphics graphics, int x, int y) {
    switch (state) {
      case 2:
        if (boardVisible) {
          paintMap(graphics);
        }
        paintSprites(graphics);
        paintMessage(graphics, x, y);
        break;
      case 3:
        paintMap(graphics);
        break;
      case 4:
        battle.paint(graphics);
        break;
      case 5:
        paintMap(graphics);
        paintEnd(graphics);
        break;
      case 20:
        paintMenuScreen(graphics, x, y);
        break;
      case 21: case 22:
        paintBanner(graphics, x, y);
        break;
    }
  }

  public void updateScene() {
    updateLoading();
  }

  /**
   * The background goes first and the menu last, so the menu covers the state's drawing.
   */
  public void paintFrame(Graphics graphics, int x, int y) {
    paintBackground(graphics, x, y);
    paintOverlay(graphics, x, y);
    paintState(graphics, x, y);
    paintMenu(graphics);
    // The clip is widened to 220 rows to reach the band below height, since the helpers all clip
    // to height.
    graphics.setColor(0, 0, 0);
    graphics.setClip(0, 0, width, 220);
    graphics.fillRect(0, 208, width, 12);
  }

  public void paintBackground(Graphics graphics, int x, int y) {
    // Colour 0 is black, which fillBox then uses for the whole screen.
    graphics.setColor(0);
    fillBox(graphics, x, y, width, height);
  }

  public void paintOverlay(Graphics graphics, int x, int y) {
  }

  public void setNotice(String text) {
    notice = text;
  }

  public void loadBanner(String name) {
    // The banner covers the full screen. The screen polls isFinished in states 21 and 22 to move
    // on.
    banner = new TimedImage(width, height, name, 300);
  }

  public void initMenuScreen() {
    menuScreen = new MenuScreen(0, 0, width, height, 0, this);
  }

  public void paintMenuScreen(Graphics graphics, int x, int y) {
    menuScreen.paint(graphics, x, y, saveData);
  }

  public void paintBanner(Graphics graphics, int x, int y) {
    banner.paint(graphics, x, y);
  }

  public void createMap(int id) {
    // The map is rebuilt from id. startLevelAt calls this only once and after that uses
    // mapView.reset.
    mapView = new Board(width, height, offsetY, this, id);
  }

  public void paintMap(Graphics graphics) {
    mapView.updateState();
    mapView.paint(graphics);
    // While an item has set waitingChoice, a prompt panel asks the player to press 1 to 4 to move.
    if (mapView.waitingChoice) {
      drawPanel(graphics, 0, 90, width, 30);
      drawColorText(graphics, "直接按1-4来移动", 30, 95, 251, 192, 0);
    }
  }

  /**
   * Both lines are centred by measuring each string with the default font and halving the
   * remaining width.
   */
  public void paintEnd(Graphics graphics) {
    String[] labels = {
      "游戏结束", "按确定退出"
    };
    int stringWidth = font.stringWidth(labels[0]);
    int textX = (width - stringWidth) / 2;
    int textY = 90;
    drawPanel(graphics, 0, textY - 30, width, 100);
    drawColorText(graphics, labels[0], textX, textY, 51, 166, 221);
    int stringWidth1 = font.stringWidth(labels[1]);
    int textX2 = (width - stringWidth1) / 2;
    textY += 23;
    drawColorText(graphics, labels[1], textX2, textY, 51, 166, 221);
  }

  /**
   * jiaoshou.png always uses 2 columns, looping and a 300 delay, whatever the caller passes.
   */
  public void createSprite(String name, String label, int cols, int loopFlag, int delay) {
    if (name.compareTo("jiaoshou.png") == 0) {
      cols = 2;
      loopFlag = 1;
      delay = 300;
    }
    Image image = ImageLoader.getImage(name);
    // The strip is cut into cols equal frames. Example: a 96×32 image with cols 3 gives 32×32
    // frames, and the offset of (16, 16) centres each frame on its position.
    AnimatedTileLayer layer = new AnimatedTileLayer(image, image.getWidth() / cols, image.getHeight());
    layer.setOffset(image.getWidth() / (2 * cols), image.getHeight() / 2);
    layer.setLabel(label);
    if (loopFlag == 1) {
      layer.setAnimation(true, cols, delay);
    } else {
      layer.setAnimation(false, cols, delay);
    }
    // A delay of 0 or less leaves the frames still, but the layer still runs, so placeSprite and
    // moveSprite still work on it.
    if (delay > 0) {
      layer.startAnimation();
    }
    layer.startRunning();
    addChild(layer);
  }

  public void placeSprite(String name, int x, int y) {
    AnimatedTileLayer layer = findSprite(name);
    if (layer != null) {
      layer.placeAt(x, y);
    }
  }

  public void moveSprite(String name, int x1, int y1, int x2, int y2, int stride) {
    AnimatedTileLayer layer = findSprite(name);
    if (layer != null) {
      layer.moveTo(x1, y1, x2, y2, stride);
    }
  }

  /**
   * Walks from the queue's tail back through prev. With duplicate labels the first one met from
   * the tail is returned, and null comes back when nothing matches.
   */
  public AnimatedTileLayer findSprite(String name) {
    if (!sprites.isEmpty()) {
      for (ListNode node = sprites.tail; node != null; node = node.prev) {
        if (((AnimatedTileLayer) node.value).label.compareTo(name) == 0) {
          return (AnimatedTileLayer) node.value;
        }
      }
    }
    return null;
  }

  public void addChild(AnimatedTileLayer layer) {
    sprites.push(layer);
  }

  public void paintSprites(Graphics graphics) {
    // Without the board, the background and question screen are repainted under the sprites each
    // frame.
    if (!boardVisible) {
      paintBackground(graphics, 0, 0);
      battle.drawTokens(graphics);
      battle.drawPanel(graphics, 12, 11, 137, 83);
      battle.lightBorder.draw(graphics);
    }
    if (!sprites.isEmpty()) {
      // Sprites are updated and painted from tail to head each frame. Any sprite that moves or
      // animates only does so while this runs, which is in state 2.
      for (ListNode node = sprites.tail; node != null; node = node.prev) {
        ((AnimatedTileLayer) node.value).updateAndPaint(graphics);
      }
    }
    resumeWhenSpritesIdle();
  }

  protected void clearSprites() {
    sprites.clear();
  }

  /**
   * Draws the part of image that starts at (srcX, srcY), w wide, at (x, y) shifted by offsetY and
   * shakeOffset, and cut off at row 205. Example: y 190, h 30, offsetY 0, no shake gives drawY
   * 190. 190 + 30 > 205, so the clip height becomes 15.
   */
  public void drawClipped(Graphics graphics, Image image, int x, int y, int w, int h, int srcX, int srcY) {
    if (y > 205) {
      return;
    }
    int drawY = y + (offsetY + shakeOffset);
    // The clip height also grows by offsetY. A draw that starts at 205 after the shift gets a clip
    // height of zero or less, so it shows nothing.
    int clipH = h + offsetY;
    if (drawY + clipH <= 205) {
      graphics.setClip(x, drawY, w, clipH);
    } else {
      graphics.setClip(x, drawY, w, 205 - drawY);
    }
    // Shifting by (srcX, srcY) puts that point of the image at (x, drawY), so only the clipped
    // region shows.
    graphics.drawImage(image, x - srcX, drawY - srcY, Graphics.TOP | Graphics.LEFT);
    graphics.setClip(0, 0, width, height);
  }

  private void resetClip(Graphics graphics) {
    graphics.setClip(0, 0, width, height);
  }

  public void drawText(Graphics graphics, String text, int x, int y) {
    graphics.setColor(168, 208, 255);
    graphics.setClip(0, 0, width, height);
    // Text moves down by offsetY plus 2 but, unlike fillColorRect and drawClipped, not by
    // shakeOffset.
    graphics.drawString(text, x, y + offsetY + 2, Graphics.TOP | Graphics.LEFT);
  }

  public void drawColorText(Graphics graphics, String text, int x, int y, int r, int g, int b) {
    graphics.setColor(r, g, b);
    graphics.setClip(0, 0, width, height);
    graphics.drawString(text, x, y + offsetY + 2, Graphics.TOP | Graphics.LEFT);
  }

  public void fillBox(Graphics graphics, int x, int y, int w, int h) {
    graphics.setClip(0, 0, width, height);
    graphics.fillRect(x, y, w, h);
  }

  /**
   * Colour is set after the clip, and only y is shaken, so the stripes of drawPanel move with its
   * corner images.
   */
  public void fillColorRect(Graphics graphics, int x, int y, int w, int h, int r, int g, int b) {
    graphics.setClip(0, 0, width, height);
    graphics.setColor(r, g, b);
    graphics.fillRect(x, y + shakeOffset, w, h);
  }

  /**
   * Four strips of the given thickness make an outline inside (x, y, w, h). Where they meet at the
   * corners they overlap.
   */
  public void drawFrame(Graphics graphics, int x, int y, int w, int h, int r, int g, int b, int thickness) {
    graphics.setClip(0, 0, width, height);
    graphics.setColor(r, g, b);
    graphics.fillRect(x, y, w, thickness);
    graphics.fillRect(x, y, thickness, h);
    graphics.fillRect(x + w - thickness, y, thickness, h);
    graphics.fillRect(x, y + h - thickness, w, thickness);
  }

  private long currentTime() {
    return System.currentTimeMillis();
  }

  /**
   * The question screen gets the same offsetY as the map and message box, so they share one
   * vertical shift.
   */
  public void createBattle() {
    battle = new QuizScreen(width, height, offsetY, this);
  }

  public void restartBattle() {
    battle.reset();
  }

  /**
   * Arrow and number keys call this with 1 to 4 while a question is shown.
   */
  public void selectOption(int option) {
    battle.judgeAnswer(option);
  }

  /**
   * Called while a script runs. handleKeyPress resumes the script on the next fire key that no
   * other state takes.
   */
  public void waitForFire() {
    waitingForFire = true;
  }

  /**
   * resumeWhenSpritesIdle, called from paintSprites each frame in state 2, clears this once every
   * sprite is idle.
   */
  public void waitForSprites() {
    waitingForSprites = true;
  }

  public void resumeWhenSpritesIdle() {
    // waitingForSprites is cleared only when the script is resumed, so the check repeats every
    // frame until all sprites are idle.
    if (!waitingForSprites) return;
    // resume the script only once every sprite has come to rest
    if (!sprites.isEmpty()) {
      for (ListNode node = sprites.tail; node != null; node = node.prev) {
        if (!((AnimatedTileLayer) node.value).isIdle()) {
          return;
        }
      }
    }
    scriptRunner.resume();
    waitingForSprites = false;
  }

  /**
   * messageShown tells paintMessage to resume the script once the box stops animating.
   */
  public void showMessage(String text, int duration) {
    messageBox.showText(text, duration);
    messageShown = true;
  }

  public void paintMessage(Graphics graphics, int x, int y) {
    // The check runs before drawing, so the script resumes in the first state-2 frame after the
    // box's animation ends, and only once for each showMessage.
    if (messageShown && !messageBox.animating) {
      messageShown = false;
      scriptRunner.resume();
    }
    messageBox.draw(graphics, -1, -1);
  }

  /**
   * Moves and shows the box. The last argument is not used here.
   */
  public void setMessageBounds(int x, int y, int w, int h, int extra) {
    messageBox.setBounds(x, y, w, h);
    messageBox.show();
  }

  public void hideMessage() {
    messageBox.hide();
  }

  public void nextLevel() {
    level++;
  }

  public void setSteps(int value) {
    mapView.setSteps(value);
  }

  public void addCredits(int amount) {
    mapView.addCredits(amount);
  }

  public void addItem(int item) {
    mapView.addItem(item);
  }

  public void setBoardVisible(int value) {
    // Values other than 0 and 1 leave the board setting unchanged.
    if (value == 1) {
      boardVisible = true;
    } else if (value == 0) {
      boardVisible = false;
    }
  }

  public void loseCredits(int delta) {
    mapView.addCredits(-delta);
  }

  /**
   * Starts the map timer and calls saveState on walker 0, whose saved fields are what saveProgress
   * stores. With more than one walker, it stores the current state and level through queueStep and
   * takes new ones from getWalkerChar and getWalkerValue.
   */
  public void advanceScript() {
    mapView.startTimer();
    mapView.walkers[0].saveState();
    if (mapView.walkerCount > 1) {
      mapView.queueStep(state, level);
      state = mapView.getWalkerChar();
      level = mapView.getWalkerValue();
      mapView.resetScroll();
    }
  }

  /**
   * Script events that change state. question1 to question3 share state 10, where the walker's
   * character picks the subject. Names not listed here leave state as it is, so the script's state
   * 2 stays.
   */
  public void handleEventName(String name) {
    if (name.compareTo("map") == 0) {
      state = 3;
      advanceScript();
    } else if (name.compareTo("question0") == 0) {
      state = 8;
    } else if (name.compareTo("question1") == 0) {
      state = 10;
    } else if (name.compareTo("question2") == 0) {
      state = 10;
    } else if (name.compareTo("question3") == 0) {
      state = 10;
    } else if (name.compareTo("question4") == 0) {
      state = 12;
    } else if (name.compareTo("questionover") == 0) {
      state = 13;
    } else if (name.compareTo("gameover") == 0) {
      state = 5;
    }
  }

  public void addCard(String name, String value) {
    battle.addCard(name, value);
  }

  /**
   * Loads box0.png to box7.png. drawPanel uses 0 to 3 as the top-left, top-right, bottom-left and
   * bottom-right corners and 4 to 7 to size the edges.
   */
  public void loadBoxes() {
    boxImages = new Image[8];
    for (int i = 0; i < 8; i++) {
      boxImages[i] = ImageLoader.loadImage("box" + i + ".png");
    }
    messageBox = new DialogBox(this, offsetY, 0, width);
  }

  /**
   * Fills the inside, inset 5 pixels left and right and 6 top and bottom, with purple. It then
   * draws the four corner images and joins them with three-colour stripes 4 pixels thick, and
   * finally resets the clip.
   */
  public void drawPanel(Graphics graphics, int x, int y, int w, int h) {
    graphics.setColor(74, 58, 134);
    fillBox(graphics, x + 5, y + 6, w - 10, h - 12);
    int inset = 2;
    drawClipped(graphics, boxImages[0], x, y, boxImages[0].getWidth(), boxImages[0].getHeight(), 0, 0);
    // colW and rowH are half of the width and height left between two corners, so 2 × colW is
    // about w minus two corner widths.
    int colW = (w - boxImages[0].getWidth() * 2) / 2;
    int rowH = (h - boxImages[0].getHeight() * 2) / 2;
    fillColorRect(graphics, x + boxImages[0].getWidth(), y + inset, colW * boxImages[4].getWidth(), 4, 75, 143, 162);
    fillColorRect(graphics, x + boxImages[0].getWidth(), y + inset + 1, colW * boxImages[4].getWidth(), 1, 244, 249, 251);
    fillColorRect(graphics, x + boxImages[0].getWidth(), y + inset + 2, colW * boxImages[4].getWidth(), 1, 170, 219, 233);
    // x + cornerW + 2 × colW is x + w − cornerW when w − 2 × cornerW is even, else one pixel less.
    // Example: w 176 with 12-pixel corners gives colW 82 and midX x + 176.
    int midX = x + boxImages[0].getWidth() + colW * 2;
    drawClipped(graphics, boxImages[1], midX, y, boxImages[1].getWidth(), boxImages[1].getHeight(), 0, 0);
    fillColorRect(graphics, x + inset, y + boxImages[1].getHeight(), 4, rowH * boxImages[5].getHeight(), 46, 130, 154);
    fillColorRect(graphics, x + inset + 1, y + boxImages[1].getHeight(), 1, rowH * boxImages[5].getHeight(), 170, 219, 233);
    fillColorRect(graphics, x + inset + 2, y + boxImages[1].getHeight(), 1, rowH * boxImages[5].getHeight(), 137, 200, 218);
    // By the same halving, the bottom corners start about one corner height above y + h.
    int bottomY = y + boxImages[0].getHeight() + rowH * 2;
    drawClipped(graphics, boxImages[2], x, bottomY, boxImages[2].getWidth(), boxImages[2].getHeight(), 0, 0);
    // The bottom stripe sits 4 pixels above the bottom corners' lower edge, measured with the
    // top-left corner's height.
    int lowerY = bottomY + boxImages[0].getHeight() - 4;
    fillColorRect(graphics, x + boxImages[2].getWidth(), lowerY - inset, colW * boxImages[7].getWidth(), 4, 75, 143, 162);
    fillColorRect(graphics, x + boxImages[2].getWidth(), lowerY - inset + 1, colW * boxImages[7].getWidth(), 1, 170, 219, 233);
    fillColorRect(graphics, x + boxImages[2].getWidth(), lowerY - inset + 2, colW * boxImages[7].getWidth(), 1, 244, 249, 251);
    int rowY = y + boxImages[0].getHeight() + rowH * 2;
    int rightX = x + boxImages[0].getWidth() + colW * 2;
    drawClipped(graphics, boxImages[3], rightX, rowY, boxImages[3].getWidth(), boxImages[3].getHeight(), 0, 0);
    // Moves the right edge stripe so it lines up under the top-right corner, allowing for the
    // widths of box6 and box0.
    int rightEdgeX = rightX - boxImages[6].getWidth() + boxImages[0].getWidth();
    int edgeY = y + boxImages[0].getHeight();
    fillColorRect(graphics, rightEdgeX - inset, edgeY, 4, rowH * boxImages[6].getHeight(), 46, 130, 154);
    fillColorRect(graphics, rightEdgeX - inset + 1, edgeY, 1, rowH * boxImages[6].getHeight(), 137, 200, 218);
    fillColorRect(graphics, rightEdgeX - inset + 2, edgeY, 1, rowH * boxImages[6].getHeight(), 170, 219, 233);
    resetClip(graphics);
  }

  /**
   * The runner is paused straight after init. updateLoading resumes it on the next frame and then
   * steps it until it pauses.
   */
  public void loadScene(String path) {
    scriptRunner.init(path, this);
    scriptRunner.pause();
    loadStep = 0;
  }

  /**
   * Step 0 resumes the script, step 1 runs it each frame until runUntilPause returns 1, and step 2
   * takes the time once and goes idle at step 3.
   */
  void updateLoading() {
    switch (loadStep) {
      case 0:
        scriptRunner.resume();
        loadStep = 1;
        break;
      case 1:
        if (scriptRunner.runUntilPause() == 1) {
          loadStep = 2;
        }
        break;
      case 2:
        elapsedMs = currentTime() - elapsedMs;
        loadStep = 3;
    }
  }

  /**
   * Each open or close goes back to the main menu with its 5 items. Closing calls commitSave,
   * which saves the sound setting changed in the menu.
   */
  public void toggleMenu() {
    menuOpen = !menuOpen;
    itemCount = menuSizes[0];
    menuMode = 0;
    if (!menuOpen) {
      commitSave();
    }
  }

  /**
   * Painted after the state, so the menu covers the board or the question. menuMode 5 is the
   * "cannot use now" notice.
   */
  public void paintMenu(Graphics graphics) {
    if (!menuOpen) return;
    switch (menuMode) {
      case 0:
        paintMainMenu(graphics);
        break;
      case 1:
        paintItemMenu(graphics);
        break;
      case 2:
        paintUseItemMenu(graphics);
        break;
      case 3:
        paintSaveMenu(graphics);
        break;
      case 4:
        paintQuitMenu(graphics);
        break;
      case 5:
        drawUnavailable(graphics);
    }
  }

  public void drawUnavailable(Graphics graphics) {
    drawPanel(graphics, 0, 90, width, 30);
    drawColorText(graphics, "目前无法使用", 30, 95, 251, 192, 0);
  }

  /**
   * The sound entry shows off or on from saveValues[1]. Every label uses the x from the width of
   * the first label, with the cursor's row in gold and the rest in blue.
   */
  public void paintMainMenu(Graphics graphics) {
    int step = 25;
    String[] labels = {
      "继续游戏", "使用道具", "声音:", "保存游戏", "退出游戏"
    };
    int startY = 60;
    if (saveData.saveValues[1] == 0) {
      labels[2] = "声音: 关";
    } else {
      labels[2] = "声音: 开";
    }
    drawPanel(graphics, 0, startY - 20, width, 160);
    int stringWidth = font.stringWidth(labels[0]);
    int textX = (width - stringWidth) / 2;
    // itemCount comes from menuSizes[0], which is 5, so every label row is drawn.
    for (int index = 0; index < itemCount; index++) {
      if (index == cursor) {
        drawColorText(graphics, labels[index], textX, startY + step * index, 251, 192, 0);
      } else {
        drawColorText(graphics, labels[index], textX, startY + step * index, 51, 166, 221);
      }
    }
  }

  public void paintItemMenu(Graphics graphics) {
    String[] labels = {
      "遥控骰子", "作弊纸条", "三好生奖状", "免题金牌", "万能习题集", "求助手机"
    };
    String[] hints = {
      "可以选择点数", "直接知道答案", "使下个问题学分加倍", "不回答当前问题",
      "使下个问题答案减少一个", "去掉一个错误答案"
    };
    // The list shows the items of the walker at walkerIndex, which is also the one setMenu(1)
    // counts.
    PlayerSprite walker = mapView.walkers[mapView.walkerIndex];
    int step = 18;
    int startY = 60;
    drawPanel(graphics, 0, startY - 10, width, 150);
    int stringWidth = font.stringWidth(labels[0]);
    int textX = (width - stringWidth) / 2;
    drawPanel(graphics, 0, 0, width, 50);
    // items[index][0] is the item id that indexes both labels and hints, and [1] is the
    // count shown as "x<count>". The selected item's hint goes in the top panel.
    for (int index = 0; index < walker.itemCount; index++) {
      if (index == cursor) {
        drawColorText(graphics, hints[walker.items[index][0]], 10, 20, 251, 192, 0);
        drawColorText(graphics, labels[walker.items[index][0]], textX - stringWidth / 2, startY + step * index, 251, 192, 0);
        drawColorText(graphics, "x" + walker.items[index][1],
                      textX + stringWidth / 2 + 20, startY + step * index, 251, 192, 0);
      } else {
        drawColorText(graphics, labels[walker.items[index][0]], textX - stringWidth / 2, startY + step * index, 51, 166, 221);
        drawColorText(graphics, "x" + walker.items[index][1],
                      textX + stringWidth / 2 + 20, startY + step * index, 51, 166, 221);
      }
    }
    if (walker.itemCount == 0) {
      drawColorText(graphics, "目前没有道具", textX, startY, 51, 166, 221);
    }
  }

  /**
   * A yes/no prompt: cursor 0 highlights yes at (20, 120) and cursor 1 highlights no at (150,
   * 120).
   */
  public void paintUseItemMenu(Graphics graphics) {
    String[] labels = {
      "使用道具", "是", "否"
    };
    int stringWidth = font.stringWidth(labels[0]);
    int textX = (width - stringWidth) / 2;
    int startY = 90;
    drawPanel(graphics, 0, startY - 20, width, 130);
    drawColorText(graphics, labels[0], textX, startY, 51, 166, 221);
    int[][] positions = {
      {
        20, 120
      }, {
        150, 120
      }
    };
    for (int index = 0; index < 2; index++) {
      if (index == cursor) {
        drawColorText(graphics, labels[index + 1], positions[index][0], positions[index][1], 251, 192, 0);
      } else {
        drawColorText(graphics, labels[index + 1], positions[index][0], positions[index][1], 51, 166, 221);
      }
    }
  }

  public void paintQuitMenu(Graphics graphics) {
    String[] labels = {
      "退出游戏", "是", "否"
    };
    int stringWidth = font.stringWidth(labels[0]);
    int startY = 90;
    drawPanel(graphics, 0, startY - 20, width, 130);
    drawColorText(graphics, labels[0], stringWidth, startY, 51, 166, 221);
    int[][] positions = {
      {
        20, 120
      }, {
        150, 120
      }
    };
    for (int index = 0; index < 2; index++) {
      if (index == cursor) {
        drawColorText(graphics, labels[index + 1], positions[index][0], positions[index][1], 251, 192, 0);
      } else {
        drawColorText(graphics, labels[index + 1], positions[index][0], positions[index][1], 51, 166, 221);
      }
    }
  }

  public void paintSaveMenu(Graphics graphics) {
    String[] labels = {
      "保存游戏", "是", "否"
    };
    int stringWidth = font.stringWidth(labels[0]);
    int startY = 90;
    drawPanel(graphics, 0, startY - 20, width, 130);
    drawColorText(graphics, labels[0], stringWidth, startY, 51, 166, 221);
    int[][] positions = {
      {
        20, 120
      }, {
        150, 120
      }
    };
    for (int index = 0; index < 2; index++) {
      if (index == cursor) {
        drawColorText(graphics, labels[index + 1], positions[index][0], positions[index][1], 251, 192, 0);
      } else {
        drawColorText(graphics, labels[index + 1], positions[index][0], positions[index][1], 51, 166, 221);
      }
    }
  }

  public void restoreState() {
    // Slots in saveData.saveValues: 2 credits, 3 tile index, 4–5 position (restored only past
    // tile 0), 6 level, 7–18 six (item id, count) pairs, 19 itemCount. saveProgress writes the
    // same layout.
    mapView.walkers[0].credits = saveData.saveValues[2];
    mapView.walkers[0].tileIndex = saveData.saveValues[3];
    if (mapView.walkers[0].tileIndex > 0) {
      mapView.walkers[0].posX = saveData.saveValues[4];
      mapView.walkers[0].posY = saveData.saveValues[5];
    }
    level = saveData.saveValues[6];
    for (int i = 0; i < 6; i++) {
      mapView.walkers[0].items[i][0] = saveData.saveValues[7 + 2 * i];
      mapView.walkers[0].items[i][1] = saveData.saveValues[7 + 2 * i + 1];
    }
    mapView.walkers[0].itemCount = saveData.saveValues[19];
    // At level 0 state is not changed, so a save made before the first level ends leaves the game
    // where it was.
    if (level != 0) {
      state = 3;
      mapView.resetScroll();
    }
  }

  /**
   * Only the first call builds the map, panels and question screen. Every call resets them for id
   * and sets state 0, so the level script loads over the next two frames.
   */
  public void startLevelAt(int id) {
    if (!started) {
      startLevel(id);
      started = true;
    }
    state = 0;
    mapView.reset(id);
    battle.reset();
  }

  public void resetGame() {
    // Returns to the main menu without rebuilding the level. started stays true, so the next
    // startLevelAt reuses the map, and loadStep 3 stops script stepping.
    elapsedMs = 0L;
    loadStep = 3;
    level = 0;
    score = 0;
    awaitingAnswer = false;
    secondAttempt = false;
    hasPendingAction = false;
    paused = false;
    pauseTicks = 0;
    shakeOffset = 0;
    waitingForFire = false;
    messageShown = false;
    waitingForSprites = false;
    boardVisible = false;
    menuOpen = false;
    menuMode = 0;
    cursor = 0;
    itemCount = 0;
    pendingItem = 0;
    hideMessage();
    clearSprites();
    menuOpen = false;
    state = 20;
  }

  public void saveAndExit() {
    if (mapView != null) {
      // Walker 0's credits are recorded only if a level was built.
      saveData.insertScore(mapView.walkers[0].credits);
    }
    exit(0);
  }

  /**
   * Any value other than 1 becomes 1, so a corrupt setting turns sound on.
   */
  public void toggleSound() {
    if (saveData.saveValues[1] == 1) {
      saveData.saveValues[1] = 0;
    } else {
      saveData.saveValues[1] = 1;
    }
  }

  /**
   * Writes the walker's saved fields, not the live credits, tile and position that restoreState
   * later writes back, followed by the level and the six item pairs. It then writes everything
   * out.
   */
  public void saveProgress() {
    saveData.saveValues[2] = mapView.walkers[0].savedCredits;
    saveData.saveValues[3] = mapView.walkers[0].savedTile;
    saveData.saveValues[4] = mapView.walkers[0].savedX;
    saveData.saveValues[5] = mapView.walkers[0].savedY;
    saveData.saveValues[6] = level;
    for (int i = 0; i < 6; i++) {
      saveData.saveValues[7 + 2 * i] = mapView.walkers[0].items[i][0];
      saveData.saveValues[7 + 2 * i + 1] = mapView.walkers[0].items[i][1];
    }
    saveData.saveValues[19] = mapView.walkers[0].itemCount;
    commitSave();
  }

  public void commitSave() {
    saveData.saveOptions();
  }

  /**
   * The cursor goes back to 0 on every mode change. Mode 1 counts the current walker's items, so
   * an empty list gives itemCount 0.
   */
  public void setMenu(int mode) {
    menuMode = mode;
    cursor = 0;
    if (menuMode == 1) {
      itemCount = mapView.walkers[mapView.walkerIndex].itemCount;
    } else {
      itemCount = menuSizes[mode];
    }
  }

  // items 0 and 2 work on the map; 1, 3 and 5 only while a question waits; 4 during any question
  public boolean canUseItem(int key) {
    // Item ids above 5 are rejected. Negative ids match no branch and also return false.
    if (key > 5) return false;
    if (key == 0 || key == 2) {
      if (state == 3) return true;
      return false;
    } else if (key == 1 || key == 3 || key == 5) {
      if (state == 4 && battle.state == 4) return true;
      return false;
    } else if (key == 4 && state == 4) {
      return true;
    }
    return false;
  }

  /**
   * In modes 2 to 4, left and right both step the cursor forward, and with 2 items that switches
   * between yes (0) and no (1).
   */
  public void handleMenuKey(int key) {
    switch (menuMode) {
      case 0:
        // Down or 8 advances the cursor and up or 2 steps back, both wrapping. Either left/4 or
        // right/6 flips sound whichever entry is selected, and fire on cursor 2 does nothing.
        if (key == KeyInput.KEY_DOWN || key == '8') {
          ++cursor;
          if (cursor >= itemCount) cursor = 0;
        } else if (key == KeyInput.KEY_UP || key == '2') {
          --cursor;
          if (cursor < 0) cursor = itemCount - 1;
        } else if (key == KeyInput.KEY_LEFT || key == '4') {
          toggleSound();
        } else if (key == KeyInput.KEY_RIGHT || key == '6') {
          toggleSound();
        } else if (key == KeyInput.KEY_FIRE || key == '5') {
          if (cursor == 0) toggleMenu();
          else if (cursor == 1) setMenu(1);
          else if (cursor == 2) {}
          else if (cursor == 3) setMenu(3);
          else if (cursor == 4) setMenu(4);
        }
        break;
      case 1:
        if (key == KeyInput.KEY_DOWN || key == '8') {
          ++cursor;
          if (cursor >= itemCount) cursor = 0;
        } else if (key == KeyInput.KEY_UP || key == '2') {
          --cursor;
          // An empty list keeps the cursor on row 0, as the down key does.
          if (cursor < 0) cursor = itemCount > 0 ? itemCount - 1 : 0;
        } else if (key == KeyInput.KEY_FIRE || key == '5') {
          // The item id at the cursor, not the row, is kept for the confirm screen.
          pendingItem = mapView.walkers[mapView.walkerIndex].items[cursor][0];
          setMenu(2);
        } else if (key == KeyInput.KEY_SOFT_RIGHT) {
          setMenu(0);
        }
        break;
      case 2:
        if (key == KeyInput.KEY_LEFT || key == '4') {
          ++cursor;
          if (cursor >= itemCount) cursor = 0;
        } else if (key == KeyInput.KEY_RIGHT || key == '6') {
          ++cursor;
          if (cursor >= itemCount) cursor = 0;
        } else if (key == KeyInput.KEY_FIRE || key == '5') {
          if (cursor == 0) {
            if (!canUseItem(pendingItem)) {
              setMenu(5);
            } else {
              // The menu closes first, committing the save, and then the item takes effect. When
              // the item cannot be used now, mode 5 shows a notice and fire returns to the item
              // list.
              toggleMenu();
              useItem(pendingItem);
            }
          } else {
            setMenu(1);
          }
        }
        break;
      case 3:
        if (key == KeyInput.KEY_LEFT || key == '4') {
          ++cursor;
          if (cursor >= itemCount) cursor = 0;
        } else if (key == KeyInput.KEY_RIGHT || key == '6') {
          ++cursor;
          if (cursor >= itemCount) cursor = 0;
        } else if (key == KeyInput.KEY_FIRE || key == '5') {
          if (cursor == 0) {
            // Yes saves progress and no only goes back. Both return to the main menu.
            saveProgress();
            setMenu(0);
          } else {
            setMenu(0);
          }
        }
        break;
      case 4:
        if (key == KeyInput.KEY_LEFT || key == '4') {
          ++cursor;
          if (cursor >= itemCount) cursor = 0;
        } else if (key == KeyInput.KEY_RIGHT || key == '6') {
          ++cursor;
          if (cursor >= itemCount) cursor = 0;
        } else if (key == KeyInput.KEY_FIRE || key == '5') {
          if (cursor == 0) {
            // Yes returns to the main menu screen through resetGame.
            resetGame();
          } else {
            setMenu(0);
          }
        }
        break;
      case 5:
        if (key == KeyInput.KEY_FIRE || key == '5') {
          setMenu(1);
        }
    }
  }

  /**
   * Always returns true, so every key counts as handled.
   */
  public boolean handleKeyPress(int key) {
    // The main menu, then an open menu, take every key before any game handling.
    if (state == 20) {
      menuScreen.onKeyPressed(key);
      return true;
    }
    if (menuOpen) {
      handleMenuKey(key);
      return true;
    }
    // The menu's panels are loaded with the first level, so the opening banners don't open it.
    if (key == KeyInput.KEY_SOFT_RIGHT && started) {
      toggleMenu();
    } else if (key == KeyInput.KEY_SOFT_LEFT) {}
    // Digit keys 1–4 go to mapView on the map, and in a question they pick options 1–4. Up and
    // down act like 1 and 2, while left and right only pick options 3 and 4.
    if (key == '1') {
      if (state == 3) {
        mapView.handleKey(key);
      } else if (state == 4) {
        selectOption(1);
      }
    } else if (key == '2') {
      if (state == 3) {
        mapView.handleKey(key);
      } else if (state == 4) {
        selectOption(2);
      }
    } else if (key == '3') {
      if (state == 3) {
        mapView.handleKey(key);
      } else if (state == 4) {
        selectOption(3);
      }
    } else if (key == '4') {
      if (state == 3) {
        mapView.handleKey(key);
      } else if (state == 4) {
        selectOption(4);
      }
    } else if (key == KeyInput.KEY_LEFT) {
      if (state == 4) {
        selectOption(3);
      }
    } else if (key == KeyInput.KEY_RIGHT) {
      if (state == 4) {
        selectOption(4);
      }
    } else if (key == KeyInput.KEY_DOWN) {
      if (state == 3) {
        mapView.handleKey(key);
      } else if (state == 4) {
        selectOption(2);
      }
    } else if (key == KeyInput.KEY_UP) {
      if (state == 3) {
        mapView.handleKey(key);
      } else if (state == 4) {
        selectOption(1);
      }
    }
    // Fire and 5 act by state: the game-over panel resets to the main menu, a question and the map
    // get the key, and otherwise a script waiting on waitForFire resumes.
    if (key == KeyInput.KEY_FIRE || key == '5') {
      if (state == 5) {
        resetGame();
      } else if (state == 4) {
        battle.onKey(key);
      } else if (state == 3) {
        mapView.handleKey(key);
      } else if (waitingForFire) {
        waitingForFire = false;
        scriptRunner.resume();
      }
    }
    return true;
  }

}
