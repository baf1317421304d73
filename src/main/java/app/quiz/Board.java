/*
 * Runs one board-game turn on a scrolling strip of tiles. The constructor lays out tiles from
 * levelData, and in each turn a wheel spins and stops on a step count from 1 to 4. The current
 * walker then tweens tile by tile while the view scrolls after it. updateState, handleKey and
 * paint work together each frame: state and stateTime form a timed state machine that ends at
 * state 9, and paint itself drives scrolling, tweens and stepping whenever neither the goods wheel
 * nor the lane menu is shown. queueStep stores values on the current walker and rotates
 * walkerIndex to the next player.
 */
package app.quiz;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.image.ImageLoader;
import app.storage.KeyInput;

public class Board {


    /**
     * 初始化，设置面板长宽和滚动上下限
     */

    public Board(int w, int h, int cy, GameScreen renderer, int wm) {

        // wm sizes the walkers array. Field initializers have already run, so scrollX is -30 here,
        // and scrollLimit starts equal to it, which keeps the view still until a step sets a
        // target.
        walkerCount = wm;
        scrollLimit = scrollX;
        width = w;
        height = h;
        base_y = cy;
        halfWidth = width / 2;
        this.renderer = renderer;


        // The draw methods split the select sheet into 14 equal cells and the wheel sheet into 7,
        // so these images must keep those layouts.
        selectImage = ImageLoader.getCachedImage("selmove.png");
        arrowImage = ImageLoader.getCachedImage("arrow.png");
        wheelImage = ImageLoader.getCachedImage("wheel.png");
        shenxueImage = ImageLoader.getCachedImage("shenxue.png");

        // Tiles are indexed like levelData rows, so a tile index and a row index are
        // interchangeable. A row whose lane count is neither 1 nor 2 leaves a null entry.
        tiles = new Tile[levelData.length];

        // dx accumulates, so each tile's xPos is its right edge. The first two rows (type 1) give
        // xPos 24 and 48, and a type-11 row adds 32.
        int dx = 0;
        for (int i = 0; i < levelData.length; i++) {
            if (levelData[i][2] <= 10) {
                dx += 24;
            } else if (levelData[i][2] == 11) {
                dx += 32;
            }
            // Rows are {1, y, type} for a single tile, or {2, y, type, y2, type2} for a
            // two-lane fork: the lane count, then each lane's y and tile type. Single tiles get 0
            // for lane two.
            if (levelData[i][0] == 2) {
                tiles[i] = new Tile(i, dx, levelData[i][0], levelData[i][1], levelData[i][2], levelData[i][3], levelData[i][4]);
            } else if (levelData[i][0] == 1) {
                tiles[i] = new Tile(i, dx, levelData[i][0], levelData[i][1], levelData[i][2], 0, 0);
            }
        }

        peopleImage = ImageLoader.getCachedImage("peopler.png");

        walkers = new PlayerSprite[walkerCount];

        for (int i = 0; i < walkerCount; i++) {
            // Tile 0 has xPos 24 and width 24, so every walker starts at x 0. Its y is 100, which
            // is the row's y of 110 minus 10.
            walkers[i] = new PlayerSprite(renderer, i);
            //人物默认的起始位置
            walkers[i].reset(tiles[0].xPos[0] - tiles[0].widths[0] - 0,
                    tiles[0].yPos[0] - 10);
        }

        backdrop = new Backdrop(width, height, base_y, height - 41, 1, renderer);
        backdrop.buildTiles(0);
        miniMap = new MiniMapView(renderer);
        // Both mini-map markers are placed on tile 0, whatever wm is.
        miniMap.placeOnPath(0, 1);
        miniMap.placeOnPath(0, 0);

        menu = new DialogBox(renderer, base_y, 0, width);

        // random is static, so building a new Board replaces the generator used by earlier ones.
        random = new Random();

        // There are three bubbles, matching the fixed loop count in drawBubbles.
        bubbles = new ScrollSprite[3];
        for (int i = 0; i < 3; i++) {
            bubbles[i] = new ScrollSprite(i, renderer);
        }


    }


    /**
     * @param wm 重置面板，恢复初始状态
     */
    public void reset(int wm) {
        // The turn returns to walker 0 in state 0, with the view at -30 and no pending steps or
        // lane choice. Tiles, images and sprites built by the constructor are kept.
        pendingSteps = 0;

        scrollX = -30;
        scrollLimit = scrollX;

        walkerIndex = 0;
        animFrame = 0;
        pulse = 0;
        chosenOption = 0;

        state = 0;
        choiceState = 0;
        eventNumber = 0;
        goodsIndex = 0;
        waitingChoice = false;
        choice = 0;
        miniMap.reset();

        // walkers is not reallocated here, so wm must not exceed the count given to the
        // constructor.
        walkerCount = wm;

        for (int i = 0; i < walkerCount; i++) {
            walkers[i].reset(tiles[0].xPos[0] - tiles[0].widths[0] - 0,
                    tiles[0].yPos[0] - 10);
        }
    }

    /**
     * 保存当前行走者的事件码与数值，然后轮到下一个行走者
     */

    public void queueStep(int code, int lastState) {
        walkers[walkerIndex].stateCode = code;
        walkers[walkerIndex].lastState = lastState;

        walkerIndex++;

        // The index wraps to 0 after the last walker: with two walkers, index 1 becomes 0. After
        // this call, getWalkerChar and getWalkerValue read the next walker's stored values.
        if (walkerIndex >= walkerCount) {
            walkerIndex = 0;
        }
    }

    /**
     * @return
     * 返回walker 下一步的事件码
     *
     */
    public int getWalkerChar() {
        return walkers[walkerIndex].stateCode;
    }

    public int getWalkerValue() {
        return walkers[walkerIndex].lastState;
    }

    public void startTimer() {
        // In state 0 the wheel is held still on frame 0 for 300 ms before spinning starts.
        stateTime = System.currentTimeMillis();

        state = 0;
        pulse = 0;
        animFrame = 0;

    }


    public void updateState() {

        switch (state) {

            case 0://处于展示状态0，300毫秒之后进入快速切换状态

                if (System.currentTimeMillis() - stateTime > 300) {
                    state = 1;
                }
                break;

            case 1://快速切换状态

                advanceFrame();
                break;

            case 2://点击后处于状态 2，等候200后进入 状态6 ，选择角色动作，并动画

                if (System.currentTimeMillis() - stateTime > 200) {
                    stateTime = System.currentTimeMillis();
                    state = 6;
                    // state is set to 6 before chooseDirection because the first step it starts
                    // can switch state to 7 when the walker stands before a fork. Setting 6
                    // afterwards would skip the lane menu.
                    chooseDirection();
                } else {
                    advanceFrame();
                }
                break;


            case 3://正在快速切换物品

                advanceGoods();
                break;

            case 4://物品切换中，切换时间

                if (System.currentTimeMillis() - stateTime > 200) {
                    stateTime = System.currentTimeMillis();
                    state = 5;
                } else {
                    advanceGoods();
                }
                break;

            case 5://选中物品，进入

                if (System.currentTimeMillis() - stateTime > 1000) {
                    state = 8;
                }

                break;

            case 6://正在步进中等待走到下一格

                // Movement itself happens in paint through stepWalker, so this state only waits.
                // It ends once every pending step is used and the tween has stopped, then records
                // the landing tile's type for getCurrentType. planNextTile resets lane to 0 on
                // single tiles, so type[lane] reads a valid lane.
                if (pendingSteps > 0 || walkers[walkerIndex].tweenActive) {
                    break;
                } else {
                    int tile = walkers[walkerIndex].tileIndex;
                    int lane = walkers[walkerIndex].lane;

                    stateTime = System.currentTimeMillis();
                    state = 8;
                    currentType = tiles[tile].type[lane];
                    // Clearing choiceState lets the fork check fire again on the next turn.
                    choiceState = 0;

                    menu.hide();
                }//else end
                break;
            case 7://等待用户选择的状态

                // The 300 ms counts from the key press recorded by chooseOption, so the chosen
                // line stays on screen briefly. finishStep then makes the first move into the
                // fork.
                if ((System.currentTimeMillis() - stateTime) > 300) {
                    if (choiceState == 2)//以选择了路线，进入状态6，继续走步
                    {
                        state = 6;
                        finishStep();
                    }
                }//if
                break;
            case 8://等待200毫秒后结束

                if (System.currentTimeMillis() - stateTime > 200) {
                    state = 9;
                }
                break;


        }//switch

    }

    public void addCredits(int value) {
        walkers[walkerIndex].addCredits(value);
    }

    public void addItem(int item) {
        walkers[walkerIndex].addItem(item);
    }

    public void advanceFrame() {

        // pulse cycles 0 to 6, one wheel frame per call: 6 becomes 7 and wraps to 0.
        pulse++;

        if (pulse > 6) {
            pulse = 0;
        }
    }

    public void advanceGoods() {

        // With goodsCount 4, goodsIndex runs 0, 1, 2, 3, 0.
        goodsIndex++;

        if (goodsIndex >= goodsCount) {
            goodsIndex = 0;
        }
    }

    public void handleKey(int keyCode) {
        switch (state) {

            case 1: //可以操作转盘得状态下，按5号键（设定，点转盘）

                if (keyCode == KeyInput.KEY_FIRE || keyCode == '5') {
                    startChoice();
                } else if (keyCode == '1')//选第一部分
                {
                    // Number keys act only while waitingChoice is true. The chosen number then
                    // replaces the random step count in chooseDirection.
                    if (waitingChoice) {
                        choice = 1;
                        startChoice();
                    }
                } else if (keyCode == '2')//选第二部分
                {
                    if (waitingChoice) {
                        choice = 2;
                        startChoice();
                    }
                } else if (keyCode == '3')//选第三部分
                {
                    if (waitingChoice) {
                        choice = 3;
                        startChoice();
                    }
                } else if (keyCode == '4')//选第四部分
                {
                    if (waitingChoice) {
                        choice = 4;
                        startChoice();
                    }
                }//end else if
                break;

            case 3://物品转盘状态下按键，进入选择过程
                // Only down or 8 stops the goods wheel. startWait then allows 200 ms more of
                // cycling before the item is fixed.
                if (keyCode == KeyInput.KEY_DOWN || keyCode == '8') {
                    startWait();
                }//else if
                break;

            case 7://选择分道的状态，可选择 上 或 下
                // No key matches both checks, so one press picks at most one lane. Lane 0 is the
                // upper row (y 110 to 120) and lane 1 is the lower row (y 150 to 155).
                if (keyCode == '2' || keyCode == KeyInput.KEY_DOWN) //下
                {
                    chooseOption(1);
                }
                if (keyCode == '1' || keyCode == KeyInput.KEY_UP)//上
                {
                    chooseOption(0);
                }
                break;

        }//switch

    }

    public void startChoice() {
        stateTime = System.currentTimeMillis();
        state = 2;

    }

    public void startWait() {
        stateTime = System.currentTimeMillis();
        state = 4;
    }


    public boolean isDone() {
        // State 9 is reached 200 ms after state 8 begins.
        if (state == 9) {
            return true;
        }

        return false;
    }


    public int getCurrentType() {
        return currentType;
    }

    public PlayerSprite currentWalker() {
        return walkers[walkerIndex];
    }

    public void finishStep() {
        // This step moves one tile immediately, starting the tween and scroll target, and updates
        // the mini map. The remaining pendingSteps are taken later by stepWalker from paint.
        planNextTile();
        miniMap.placeOnPath(walkers[walkerIndex].tileIndex, walkerIndex);

        pendingSteps--;
    }

    public void setSteps(int n) {
        // One step is taken at once unless the walker stands before a fork. In that case all n
        // steps stay pending until a lane is picked.
        this.pendingSteps = n;

        if (checkSpecialPath()) return;
        else finishStep();
    }


    /**
     * 判断下一格是否为分岔路口，若是则进入选择状态
     */
    public boolean checkSpecialPath() {
        // The defaults of 1 and 1 keep the check false on the last row, where tile + 1 would be
        // past the array.
        int lanesHere = 1;
        int lanesNext = 1;
        int tile = walkers[walkerIndex].tileIndex;

        if (tile < (levelData.length - 1)) {
            lanesHere = tiles[tile].lanes;
            lanesNext = tiles[tile + 1].lanes;
        }//if

        // For example, a walker on row 11 (single lane) with two-lane row 12 next enters state 7.
        // Requiring choiceState 0 makes the prompt open at most once before state 6 clears it.
        if (lanesHere == 1 && lanesNext == 2 && choiceState == 0) //进入界面转化
        {
            //进入第7号情况
            state = 7;

            choiceState = 1;

            showMenuPrompt();

            return true;
        }//if
        return false;
    }

    public void stepWalker() {
        // This is called once per paint, and a new step starts only after the previous tween ends,
        // so steps are taken one at a time. Standing on a type-11 tile ends the move and drops any
        // remaining steps. Each run of fork rows in levelData starts right after a type-11 row
        // (rows 11 and 32), so walkers halt there and the fork check in setSteps fires on the next
        // turn.
        if (pendingSteps > 0 && walkers[walkerIndex].tweenActive == false) {
            int tile = walkers[walkerIndex].tileIndex;
            int lane = walkers[walkerIndex].lane;
            currentType = tiles[tile].type[lane];
            if (currentType == 11) {
                pendingSteps = 0;
                return;
            }
            planNextTile();
            int next = walkers[walkerIndex].tileIndex;
            miniMap.placeOnPath(next, walkerIndex);
            pendingSteps--;
        }
    }

    public void chooseDirection() {
        if (waitingChoice) {
            // Setting pulse to -1 stops the spin. drawWheel then shows the result frame, and
            // drawWalkers hides the arrow.
            chosenOption = choice;
            waitingChoice = false;
            choice = 0;
            pulse = -1;
        } else {
            // Math.abs(...) % 4 lies between -3 and 3 and is 0 even for Integer.MIN_VALUE, so this
            // gives 1 to 4.
            chosenOption = Math.abs(random.nextInt()) % 4 + 1;
            pulse = -1;
        }

        applyDirection();
    }

    public int getEventNumber() {
        return eventNumber;
    }

    public void removeItem(int item) {
        walkers[walkerIndex].removeItem(item);
    }

    public void onTick(int p) {

    }


    public void randomizeEvent() {
        // Each of three buckets is chosen with equal chance, then a number inside it: bucket 0
        // gives 0 to 2, bucket 1 gives 3 to 8 and bucket 2 gives 9 to 17. Each low number
        // therefore has a 1/9 chance, each middle number 1/18 and each high number 1/27.
        int[] ranges = new int[]{3, 6, 9};
        int bucket = Math.abs(random.nextInt()) % 3;
        if (bucket == 0) {
            eventNumber = Math.abs(random.nextInt()) % ranges[0];
        } else if (bucket == 1) {
            eventNumber = Math.abs(random.nextInt()) % ranges[1] + ranges[0];
        } else if (bucket == 2) {
            eventNumber = Math.abs(random.nextInt()) % ranges[2] + ranges[0] + ranges[1];
        }
    }

    public void applyDirection() {
        setSteps(chosenOption);
    }

    public void scrollBy(int p) {
        // The view moves right by p but never past scrollLimit. With a limit 22 above the start
        // and p of 10, three paints move it by 10, 20 and then 22. If scrollLimit is below
        // scrollX, the view jumps back to it.
        scrollX += p;

        if (scrollX >= scrollLimit) {
            scrollX = scrollLimit;
        }

        return;
    }

    public void resetScroll() {
        // The view's left edge is placed 30 px left of the current walker and held there, and the
        // mini map follows that walker.
        scrollX = walkers[walkerIndex].posX - 30;
        scrollLimit = scrollX;
        miniMap.setActiveIndex(walkerIndex);
    }

    //把scroll的目标，走的步数，限制到目标位置
    public void setScrollTarget(int delta) {
        // The target is relative to the current scrollX, not to an earlier target.
        scrollLimit = scrollX + delta;
    }

    public void planNextTile() {
        int fromX = 0;
        int tile = walkers[walkerIndex].tileIndex;
        int lane = walkers[walkerIndex].lane;
        // A single tile always uses lane 0, whatever the walker's lane.
        if (tiles[tile].lanes == 1) {
            // fromX is the tile's left edge, which is its right edge minus its width.
            fromX = tiles[tile].xPos[0] - tiles[tile].widths[0];
        }

        else {
            fromX = tiles[tile].xPos[lane] - tiles[tile].widths[lane];
        }


        int next = tile + 1;//下个格子

        // On the last row there is no next tile, so the walker stays put, yet callers still count
        // the step.
        if (next >= levelData.length) {
            return;
        }//then end

        int toX = 0;
        int toY = 0;

        if (tiles[next].lanes == 1) {
            toX = tiles[next].xPos[0] - tiles[next].widths[0];

            toY = tiles[next].yPos[0];
            // Leaving a fork for a single tile resets the lane to 0. Moving between fork rows
            // keeps the lane picked in chooseOption.
            walkers[walkerIndex].lane = 0;

        } else {

            toX = tiles[next].xPos[lane] - tiles[next].widths[lane];

            toY = tiles[next].yPos[lane];
        }//else end


        // The target is the horizontal distance minus 2. From row 11 (left edge 296 - 32 = 264)
        // into row 12 (left edge 320 - 24 = 296), the distance is 32, giving 30.
        setScrollTarget(toX - fromX - 2);

        //player的位置
        walkers[walkerIndex].startTween(toX, toY);
        walkers[walkerIndex].advanceTile();
    }

    public void updateWalkers() {
        for (int i = 0; i < walkerCount; i++) {
            // Every walker's tween advances each paint, not only the current walker's.
            walkers[i].stepTween();
        }
    }

    public void drawWalkers(Graphics g) {

        //walkerSort[x][walkerCount]
        int[][] walkerSort = new int[2][2];

        // Row r gives the draw order while walker r has the turn: {1,0} for walker 0 and {0,1} for
        // walker 1. The current walker is drawn last and so appears on top. The table is 2 by 2,
        // so this branch handles at most two walkers.
        walkerSort[0][0] = 1;
        walkerSort[0][1] = 0;
        walkerSort[1][0] = 0;
        walkerSort[1][1] = 1;

        if (walkerCount > 1) {
            for (int i = 0; i < walkerCount; i++) {
                int x = walkers[walkerSort[walkerIndex][i]].posX;//人物横坐标
                //人
                int y = walkers[walkerSort[walkerIndex][i]].posY - 15;
                int frameWidth = peopleImage.getWidth() / 3;//人物宽为图片的三分之一
                int frameHeight = peopleImage.getHeight();
                // The arrow appears over the current walker only while pulse is above 0, that is
                // on spin frames 1 to 6. It alternates between its two cells on odd and even
                // pulses.
                if (pulse > 0 && walkerSort[walkerIndex][i] == walkerIndex) {
                    int arrowWidth = arrowImage.getWidth() / 2;
                    int arrowHeight = arrowImage.getHeight();
                    renderer.drawClipped(g, arrowImage, x - scrollX, y - 15, arrowWidth, arrowHeight, pulse % 2 * arrowWidth, 0);
                }

                //走盘的元素，当前人走到哪，那个人图片
                renderer.drawClipped(g, peopleImage, x - scrollX, y, frameWidth, frameHeight, frameWidth * walkerSort[walkerIndex][i], 0);
            }//for
        }//if
        else {
            int x = walkers[walkerIndex].posX;//人物横坐标

            //人
            int y = walkers[walkerIndex].posY - 15;
            int frameWidth = peopleImage.getWidth() / 3;//人物宽为图片的三分之一
            int frameHeight = peopleImage.getHeight();
            if (pulse > 0) {
                int arrowWidth = arrowImage.getWidth() / 2;
                int arrowHeight = arrowImage.getHeight();
                renderer.drawClipped(g, arrowImage, x - scrollX, y - 15, arrowWidth, arrowHeight, pulse % 2 * arrowWidth, 0);
            }

            renderer.drawClipped(g, peopleImage, x - scrollX, y, frameWidth, frameHeight, 0, 0);
        }//else if
    }

    public void drawBubbles(Graphics g) {
        //画粒子

        for (int i = 0; i < 3; ++i) {
            // Bubbles receive scrollX so they move with the board.
            bubbles[i].paint(scrollX, g);
        }

    }

    public void advanceBubbleFrame() {
        ++animFrame;
        // animFrame toggles between 0 and 1 every paint, and drawTile uses it to alternate tile
        // cells.
        if (animFrame >= 2) {
            animFrame = 0;
        }

    }

    public void paint(Graphics p) {
        advanceBubbleFrame();
        drawBackground(p);

        drawBackdrop(p);

        drawBubbles(p);

        // Tiles are tested by their right edge. A tile whose right edge equals scrollX is skipped.
        // Tiles whose edge lies inside the view are drawn, plus the first tile whose edge reaches
        // the right side, which may be partly visible. The loop then stops, since xPos grows with
        // the row index.
        int xMin = scrollX;
        int xMax = scrollX + width;

        for (int i = 0; i < levelData.length; i++) {

            int tileX = tiles[i].xPos[0];

            if (tileX > xMin && tileX < xMax) {
                drawTile(p, i);
            } else if (tileX >= xMax) {
                drawTile(p, i);
                break;
            }
        }//for


        drawWalkers(p);
        drawWheel(p);

        // Scrolling, tweens and steps advance only when neither the goods wheel nor the lane menu
        // is shown. They advance after drawing, so their changes appear on the next paint.
        if (state >= 3 && state <= 5) {
            drawGoods(p);
        } else if (state == 7) {
            drawMenu(p);
        } else {
            scrollBy(10);
            updateWalkers();
            stepWalker();
        }
        renderer.drawColorText(p, "菜单", 145, 180 , 0,0,0);
        return;
    }

    private void drawWheel(Graphics g) {
        //转盘的位置



        int frameWidth = wheelImage.getWidth() / 7;
        int frameHeight = wheelImage.getHeight();


        // The wheel frame is centred horizontally, 30 px from the top.
        int x = (width - frameWidth) / 2;
        int y = 30;

        if (pulse >= 0) {
            renderer.drawClipped(g, wheelImage, x, y, frameWidth, frameHeight, pulse * frameWidth, 0);
        } else {
            // After a pick the frame is (chosenOption - 1) * 2, so results 1 to 4 show frames 0,
            // 2, 4 and 6.
            renderer.drawClipped(g, wheelImage, x, y, frameWidth, frameHeight, (chosenOption - 1) * 2 * frameWidth, 0);
        }


    }

    private void drawGoods(Graphics g) {
        // goodsImages must hold at least goodsCount images whenever state is 3 to 5, since
        // goodsIndex runs up to goodsCount - 1.
        int goodsWidth = goodsImages[goodsIndex].getWidth();
        int goodsHeight = goodsImages[goodsIndex].getHeight();
        int x = (width - goodsWidth) / 2;
        int y = 50;
        renderer.drawClipped(g, goodsImages[goodsIndex], x, y, goodsWidth, goodsHeight, 0, 0);

        if (state == 5) {
            renderer.drawText(g, "获得" + "goods" + goodsIndex, 20, 20);
        }

    }

    private void drawMenu(Graphics g) {
        menu.draw(g, -1, -1);
    }

    private void drawFooter(Graphics g) {
        int footerWidth = panelImage.getWidth();
        int footerHeight = panelImage.getHeight();
        int x = width - footerWidth;
        int y = height - footerHeight;
        renderer.drawClipped(g, panelImage, x, y, footerWidth, footerHeight, 0, 0);
        renderer.drawText(g, "" + walkers[walkerIndex].credits, 130, 180);
    }


    private void showMenuPrompt() {
        menu.setBounds(10, 10, 150, 80);
        menu.showText("1.选上部分" + "\n" + "2.选下部分", 0);
        menu.show();
    }

    private void chooseOption(int selectedIndex) {
        // Presses outside the lane menu are ignored, as is a second press once a lane is picked
        // (choiceState 2).
        if (state != 7) {
            return;
        }

        if (choiceState != 1) {
            return;
        }

        if (selectedIndex == 0)//选第一部分
        {
            menu.showText("1.选上部分", 0);
        } else {//选第二部分
            // The blank first line keeps the lower option on the second line, where it appeared in
            // the prompt.
            menu.showText(" " + "\n" + "2.选下部分", 0);
        }

        choiceState = 2;

        stateTime = System.currentTimeMillis();
        // planNextTile reads this lane for every fork row the walker enters.
        walkers[walkerIndex].lane = selectedIndex;
    }

    private void drawTile(Graphics g, int index) {
        if (index >= levelData.length) {
            return;
        } else {
            // The two tables differ only for types 7, 8 and 10, which swap between two cells on
            // alternate paints.
            int[] frames = new int[]{0, 1, 2, 3, 4, 5, 6, 8, 10, 11};
            int[] altFrames = new int[]{0, 1, 2, 3, 4, 5, 7, 9, 10, 12};

            int laneTotal = tiles[index].lanes;

            int cellWidth = 0;

            int frame;
            int lane;
            for (lane = 0; lane < laneTotal; ++lane) {
                // Type 11 gives frame 10, which is drawn with shenxueImage instead.
                frame = tiles[index].type[lane] - 1;

                // Each cell is 1/14 of the sheet's width, and it is drawn so its right side meets
                // the tile's right edge.
                cellWidth = selectImage.getWidth() / 14;
                int cellHeight = selectImage.getHeight();
                int x = tiles[index].xPos[lane] - cellWidth - scrollX;
                int y = tiles[index].yPos[lane];
                // Row 0 always shows the last cell, 13, whatever its type.
                if (index == 0) {
                    renderer.drawClipped(g, selectImage, x, y, cellWidth, cellHeight, cellWidth * 13, 0);
                } else {
                    if (frame == 10) {
                        // This image is aligned to the tile's right edge using its own width, not
                        // the cell width.
                        int shenWidth = shenxueImage.getWidth();
                        int shenHeight = shenxueImage.getHeight();
                        int shenx = tiles[index].xPos[lane] - shenWidth - scrollX;
                        int sheny = tiles[index].yPos[lane];
                        renderer.drawClipped(g, shenxueImage, shenx, sheny, shenWidth, shenHeight, 0, 0);
                    } else if (animFrame % 2 == 0) {
                        renderer.drawClipped(g, selectImage, x, y, cellWidth, cellHeight, cellWidth * altFrames[frame], 0);
                    } else {
                        renderer.drawClipped(g, selectImage, x, y, cellWidth, cellHeight, cellWidth * frames[frame], 0);
                    }
                }
            }//for

        }
    }

    private void drawBackdrop(Graphics g) {
        backdrop.drawVisible(scrollX, g);
    }

    private void drawOverlay(Graphics g) {
    }

    private void drawBackground(Graphics g) {
        // The whole screen is filled first, so later layers cover it.
        renderer.fillColorRect(g, 0, 0, width, height, 152, 233, 255);
        drawFrame(g);
        miniMap.draw(g, walkerCount);

    }//end

    private void drawFrame(Graphics g) {
        // Five rectangles, each inset 1 px on every side, draw a bevelled border around the top
        // band. Their heights are 101, 98, 96, 94 and 92, so the bottom inset grows faster than
        // the top.
        int x = 0;
        int y = 0;
        int frameWidth = width;
        int frameHeight = 101;
        renderer.fillColorRect(g, x, y, frameWidth, frameHeight, 27, 169, 181);
        renderer.fillColorRect(g, x + 1, y + 1, frameWidth - 2, frameHeight - 3, 41, 220, 235);
        renderer.fillColorRect(g, x + 2, y + 2, frameWidth - 4, frameHeight - 5, 125, 245, 255);
        renderer.fillColorRect(g, x + 3, y + 3, frameWidth - 6, frameHeight - 7, 41, 220, 235);
        renderer.fillColorRect(g, x + 4, y + 4, frameWidth - 8, frameHeight - 9, 27, 169, 181);
    }

    /**
     * Fork rows are 12 to 21 and 33 to 42. Each fork run sits between type-11 rows (11 and 22, 32
     * and 43), and the last row is also type 11. Lane-two y values (150 to 155) lie below lane-one
     * values (110 to 120).
     */
    public int[][] levelData = {
            {1, 110, 1}, {1, 110, 1}, {1, 120, 4},
            {1, 130, 10}, {1, 130, 3},
            {1, 120, 9}, {1, 120, 8}, {1, 110, 4},
            {1, 120, 1}, {1, 130, 10}, {1, 120, 3},
            {1, 120, 11},
            {2, 110, 6, 150, 7}, {2, 120, 9, 155, 4},
            {2, 110, 8, 150, 1}, {2, 110, 3, 150, 10}, {2, 110, 10, 155, 8},
            {2, 110, 5, 155, 3}, {2, 110, 6, 150, 9},
            {2, 110, 2, 150, 7}, {2, 120, 10, 155, 4},
            {2, 110, 1, 150, 8}, {1, 120, 11}, {1, 110, 1},
            {1, 110, 10}, {1, 120, 3}, {1, 130, 7}, {1, 130, 2},
            {1, 120, 10}, {1, 120, 4}, {1, 110, 5},
            {1, 120, 6}, {1, 120, 11}, {2, 110, 10, 150, 7},
            {2, 120, 1, 155, 9}, {2, 110, 5, 150, 4}, {2, 110, 6, 150, 1},
            {2, 110, 10, 155, 2}, {2, 110, 5, 155, 10},
            {2, 110, 3, 150, 6}, {2, 110, 2, 150, 7}, {2, 120, 3, 155, 4},
            {2, 110, 6, 150, 10}, {1, 120, 11}, {1, 110, 8},
            {1, 110, 7}, {1, 120, 1}, {1, 130, 10},
            {1, 130, 3}, {1, 120, 4}, {1, 120, 5}, {1, 110, 9},
            {1, 120, 2}, {1, 120, 5}, {1, 110, 9},
            {1, 120, 2}, {1, 120, 11}

    };


    public Tile[] tiles;


    public int laneCount = 6;

    public Image dialogImage;

    public Backdrop[] wheels;

    public Backdrop backdrop;


    /**
     * This holds the type of the tile last landed on. It is set when state 6 ends and by each
     * stepWalker call that finds steps pending.
     */
    public int currentType = 0;

    public GameScreen renderer;


    /**
     * Values run from 0 to 9 as driven by updateState, and 9 marks the turn as done.
     */
    public int state = 0;
    /**
     * This is the start of the current timed wait, in System.currentTimeMillis terms.
     */
    public long stateTime;


    /**
     * 0 means no fork prompt yet, 1 means the prompt is shown and 2 means a lane has been picked.
     */
    public int choiceState = 0;


    public int caseFlag = 0;

    /**
     * scrollX is the view's left edge in board x. Screen x is a tile or walker x minus scrollX.
     */
    public int rowCount = 6, pendingSteps = 0, scrollX = -30, scrollLimit = 0, halfWidth = 0;


    public int width = 0, height = 0, base_y = 0;


    /**
     * chosenOption is the wheel result from 1 to 4. pulse is the spin frame from 0 to 6, or -1
     * after a pick. animFrame is 0 or 1.
     */
    public int chosenOption = 0, animFrame = 0, pulse = 0;


    public DialogBox menu;


    public Image selectImage;

    public Image arrowImage;
    public Image peopleImage;
    public Image wheelImage;
    public Image shenxueImage;
    public Image[] goodsImages;


    public int eventNumber = 0;


    public int goodsIndex = 0;


    public int goodsCount = 4;

    public Image panelImage;

    /**
     * choice is a preset result from 1 to 4, used by chooseDirection only while waitingChoice is
     * true.
     */
    public int choice = 0;
    public boolean waitingChoice = false;


    public MiniMapView miniMap;
    public int walkerCount = 1;//有几个人玩
    public int walkerIndex = 0;//第几个人的回合

    PlayerSprite[] walkers;


    public ScrollSprite[] bubbles;


    public static Random random;
}//end
