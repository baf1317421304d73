/*
 * Runs one quiz round on a small screen as a state machine stepped from paint: startSubject picks
 * the question mode, script, question goal and option count, then update moves through ready,
 * question number, card dealing, answering, result hold and end-of-round states. The host loads
 * cards through addCard, and showRandomCard deals one into the dialog box. judgeAnswer scores the
 * pick on the shared walker's credits and starts feedback sprites. endRound grades the misses into
 * a level and shows the banner, and finishRound writes host.score and sets state 8, which
 * isFinished reports. The walker handed to startSubject must be set before any state that draws
 * it.
 */
package app.quiz;

import java.util.Random;

import app.image.ImageLoader;
import app.layer.AnimatedTileLayer;
import app.storage.KeyInput;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class QuizScreen {

    // 问题卡片存储与工具对象
    Quiz[] quizzes; // 问题卡片集合
    /**
     * Fixed size of the quizzes pool; the constructor fills all 50 slots, and addCard drops any
     * card past this count.
     */
    int capacity = 50; // 卡片容量
    int cardCount = 0; // 卡片数量
    int drawCount = 0;
    /**
     * Static, so every QuizScreen shares one generator, and each constructor call replaces it.
     */
    public static Random random; // 随机数发生器

    // 游戏流程数据
    public int current = 0; // 当前问题索引
    public int screenWidth; // 屏幕宽度
    public int screenHeight; // 屏幕高度
    public int baseY; // 基准 Y 坐标
    public DialogBox questionBox; // 题目对话框
    public GameScreen host; // 游戏视图引用
    private Font font = Font.getDefaultFont(); // 默认字体
    /**
     * Question states are 0 ready, 1 prepare, 2 show number, 3 dialog animating, 4 answering, 5
     * and 6 result hold, 7 result screen, 8 finished and 9 last answer shown; update and paint
     * both branch on these values.
     */
    public int state; // 当前状态机编号
    /**
     * Round length; judgeAnswer sends the round to state 9 once step equals this value.
     */
    public int stepGoal = 0; // 目标总题数
    public int step = 0; // 当前题号
    public boolean timerRunning = false; // 计时器开关
    public int correctCount = 0; // 正确题数
    public int attempts = 0;
    /**
     * In mode 1 this counts down in seconds from maxTime across the whole round; in other modes it
     * is the time bar's width in pixels, refilled to maxGauge for each question.
     */
    public int timeLeft = 0; // 剩余时间
    public int maxTime = 54; // 倒计时时长
    /**
     * Start time of the current state, so each timed state measures its wait from here.
     */
    public long stateTime = 0; // 某状态起始时间
    public long lastTick = 0; // 上次计时刷新时间
    public boolean answerCorrect = false; // 当前题是否答对
    public PlayerSprite walker; // 玩家面板/得分精灵
    public LightBorder lightBorder; // 边框动画特效
    public int level = 0; // 当前关卡等级

    // 背景装饰层
    public int spareCount = 2;
    public Backdrop[] spares;
    public int tokenCount = 4;
    public Backdrop[] tokens; // 背景方块装饰

    // 图片资源
    public Image timerIcon;
    public Image answerStayIcon;
    public Image timeRegIcon;
    public Image peopleIcon;
    public Image answerPointIcon; // 点图标
    public Image answerRegIcon;
    public Image diplomacyIcon;
    public Image broadIcon; // 简介信息框
    public Image rightLightIcon; // 右灯像素点
    public Image greenBoxIcon; // 绿色格子
    public Image selectMoveIcon; // 选择移动方块
    public Image sunIcon; // 太阳
    public Image scoreIcon; // 学分
    public TweenImage speakBanner;
    /**
     * Full width in pixels of the time bar, and the starting timeLeft for every mode but 1.
     */
    public int maxGauge = 120;
    public Image[] selImages;
    public Image[] resultImages;
    /**
     * Frame passed to walker.draw: 2 is set for each new question, 0 after a correct answer, 7
     * after a wrong one and 6 while time is low.
     */
    public int faceFrame = 2;
    public int subjectId = 1;
    /**
     * Question mode chosen in startSubject: 0 multiple choice, 1 timed round, 2 two-button true or
     * false, 4 tile-covered picture; it decides drawing, timing and scoring below.
     */
    public int mode = 0;
    public TileBoard tileBoard;
    public Image[] extraImages;
    public boolean doubleScore = false;  //双倍积分
    public boolean retryAllowed = false;   //有无再答一次
    /**
     * True until showRandomCard deals a card; paint draws the feedback sprites only when this is
     * false.
     */
    public boolean waitingInit = true;
    /**
     * When set, the next dealt card gets one option fewer than optionCount, and showRandomCard
     * clears the flag.
     */
    public boolean skipNext = false; // 下一题少一个选项
    /**
     * Answer index passed to questionBox.draw; showRandomCard sets it to -1 and loadCurrentAnswer
     * fills it from the current card.
     */
    public int currentAnswer = -1;
    public int optionCount = 4;

    //动画
    public AnimatedTileLayer[] feedbackSprites;
    public AnimatedTileLayer readySprite;
    /**
     * Each pair is a start x and a width in speak.png: each start equals the previous start plus
     * the previous width (0+74=74, 74+98=172). showBanner reads the width by level.
     */
    public int[][] bannerPositions = new int[][]{{0, 74}, {74, 98}, {172, 134}, {306, 74}, {380, 79}};

    public AnimatedTileLayer okSprite;
    public boolean active = true;
    public int bonusPoints = 0;

    /**
     * Builds every resource up front: the card pool, dialog box, border effect, backdrop layers,
     * images and sprites. host must be assigned before the objects that take it.
     */
    public QuizScreen(int screenWidth, int screenHeight, int baseY, GameScreen host) {
        // 初始化随机数发生器
        random = new Random();

        // 初始化问题卡片存储与工具对象
        quizzes = new Quiz[capacity]; // 问题卡片集合
        for (int i = 0; i < capacity; i++) {
            quizzes[i] = new Quiz();
        }

        // 游戏流程数据赋值
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.baseY = baseY;
        this.host = host;
        // The dialog box is built here with fixed arguments; showRandomCard sets its real bounds
        // before each question.
        this.questionBox = new DialogBox(this.host, this.baseY, 1, this.screenWidth);

        //边框动画
        this.lightBorder = new LightBorder(screenWidth, screenHeight, this.host);

        // spares and tokens are sized from the counts here, so drawTokens must never loop past
        // these lengths.
        this.spares = new Backdrop[this.spareCount];
        this.tokens = new Backdrop[this.tokenCount];
        for (int i = 0; i < this.tokenCount; i++) {
            // Each token backdrop gets its own index through buildTiles, with arguments differing
            // from the spare layers below.
            this.tokens[i] = new Backdrop(this.screenWidth, this.screenHeight, this.baseY, 0, 2, this.host);
            this.tokens[i].buildTiles(i);
        }
        for (int i = 0; i < this.spareCount; i++) {
            this.spares[i] = new Backdrop(this.screenWidth, this.screenHeight, this.baseY, 144, 0, this.host);
            this.spares[i].buildTiles(i);
        }
        this.timerIcon = ImageLoader.getCachedImage("timer.png");
        this.answerStayIcon = ImageLoader.getCachedImage("answerstay.png");
        this.timeRegIcon = ImageLoader.getCachedImage("timereg.png");
        this.peopleIcon = ImageLoader.getCachedImage("peopler.png");
        this.answerPointIcon = ImageLoader.getCachedImage("answerpoint.png");
        this.answerRegIcon = ImageLoader.getCachedImage("answereg.png");
        this.diplomacyIcon = ImageLoader.getCachedImage("waijiao.png");
        this.broadIcon = ImageLoader.getCachedImage("broad.png");
        this.rightLightIcon = ImageLoader.getCachedImage("rightlight.png");
        this.greenBoxIcon = ImageLoader.getCachedImage("greenbox.png");
        this.selectMoveIcon = ImageLoader.getCachedImage("selmove.png");
        this.sunIcon = ImageLoader.getCachedImage("taiyang.png");
        this.scoreIcon = ImageLoader.getCachedImage("xuefen.png");

        // The speak banner is laid out by bannerPositions, so a level used by showBanner must
        // index a row of that table.
        this.speakBanner = new TweenImage("speak.png", 20, this.bannerPositions, this.screenWidth, this.screenHeight);

        this.selImages = new Image[2];
        this.resultImages = new Image[2];

        //对错反馈
        this.feedbackSprites = new AnimatedTileLayer[3];
        for (int i = 0; i < 3; i++) {
            feedbackSprites[i] = loadSprite("right" + i + ".png", 1, 0, 100);
        }
        this.readySprite = loadSprite("jiaoshou.png", 2, 1, 300);
        this.okSprite = loadSprite("ok.png", 1, 0, 100);

        for (int i = 0; i < 2; i++) {
            selImages[i] = ImageLoader.getCachedImage("sel" + i + ".png");
            resultImages[i] = ImageLoader.getCachedImage("result" + i + ".png");
        }

        //填空
        this.tileBoard = new TileBoard(this.host);
    }

    /**
     * Clears round data. walker, the images and the Quiz objects are kept.
     */
    public void reset() {
        // Keeps the resources made by the constructor and sets only round values back to their
        // starting values.
        this.cardCount = 0;
        this.drawCount = 0;
        this.current = 0;
        this.stepGoal = 0;
        this.step = 0;
        this.timerRunning = false;
        this.correctCount = 0;
        this.attempts = 0;
        this.timeLeft = 0;
        this.stateTime = 0;
        this.lastTick = 0;
        this.answerCorrect = false;
        this.level = 0;
        // spareCount goes back to 2, the length of spares; drawTokens indexes spares by this
        // count.
        this.spareCount = 2;
        this.faceFrame = 2;
        this.subjectId = 1;
        this.mode = 0;
        this.doubleScore = false;
        this.retryAllowed = false;
        this.waitingInit = true;
        this.skipNext = false;
        this.currentAnswer = -1;
        active = true;
        this.bonusPoints = 0;
        resetFeedback();
    }

    /**
     * Stops all three feedback sprites so none carries over into the next question or round.
     */
    public void resetFeedback() {
        for (int i = 0; i < 3; i++) {
            feedbackSprites[i].stopRunning();
        }
    }

    /** 绘制精灵 */
    public void drawSprite(AnimatedTileLayer sprite, Graphics g) {
        sprite.updateAndPaint(g);
    }

    /** 动画的位置 */
    public void placeSprite(AnimatedTileLayer sprite, int x, int y, int width, int height, int animInterval) {
        if (sprite != null) {
            sprite.moveTo(x, y, width, height, animInterval);
        }
    }

    /** 加载精灵 */
    public AnimatedTileLayer loadSprite(String name, int totalFrames, int loop, int cycleMs) {
        // Treats the image as a horizontal strip of equal frames: a 120 px wide image with 2
        // frames gives 60 px frames, with the offset at the frame centre (30, half the height).
        Image img = ImageLoader.getImage(name);
        AnimatedTileLayer sprite = new AnimatedTileLayer(img, img.getWidth() / totalFrames, img.getHeight());
        sprite.setOffset(img.getWidth() / (2 * totalFrames), img.getHeight() / 2);

        // Only loop 1 makes the animation repeat; any other value plays it once.
        if (loop == 1) {
            sprite.setAnimation(true, totalFrames, cycleMs);
        } else {
            sprite.setAnimation(false, totalFrames, cycleMs);
        }

        return sprite;
    }

    /** 添加卡片到存储在数组中 */
    public void addCard(String prompt, String optionText) {
        // Once 50 cards are stored, later cards are dropped without notice.
        if (cardCount >= capacity) {
            return;
        }
        quizzes[cardCount].parse(prompt, optionText);
        cardCount++;
    }


    /** 展示随机卡片内容 */
    public void showRandomCard() {
        if (cardCount <= 0) {
            return;
        }
        // Math.abs keeps the index non-negative; for the one value whose absolute value stays
        // negative, the remainder would be negative.
        int selected = Math.abs(random.nextInt()) % cardCount;
        if (quizzes[selected].shuffle) {
            // When the picked card has its shuffle flag set, walks forward with wraparound to the
            // first card without it. If every card has it set, the walk makes a full circle and
            // keeps the first pick.
            for (int i = 0; i < cardCount; i++) {
                selected++;
                if (selected >= cardCount) selected = 0;
                if (!quizzes[selected].shuffle) {
                    break;
                }
            }
        }
        //设置选项数量并打乱选项
        if (!skipNext) {
            // Takes one option away for just one card when skipNext is set, then clears the flag
            // so later cards get the full count.
            this.quizzes[selected].setOptionCount(this.optionCount);
        } else {
            this.quizzes[selected].setOptionCount(this.optionCount - 1);
            this.skipNext = false;
        }
        // Shuffles with the mode and clears currentAnswer before the dialog shows the labels, so
        // the box never draws a stale answer.
        this.quizzes[selected].shuffle(mode);
        this.currentAnswer = -1;
        this.waitingInit = false;
        current = selected;
        // A 20 px margin on the sides and top and 50 px at the bottom frame the question box.
        this.questionBox.setBounds(20, 10, this.screenWidth - 40, this.screenHeight - 60);
        this.questionBox.showOptions(quizzes[selected].prompt, this.quizzes[selected].labels, this.quizzes[selected].optionCount, 50);
        this.questionBox.show();

        // Only the picture mode sets the tile board's frame, keyed by the card's index in the
        // pool.
        if (mode == 4) {
            this.tileBoard.setFrame(selected);
        }
    }

    public void loadCurrentAnswer() {
        // Takes the index returned by the card's indexOfNonZero for the current card.
        this.currentAnswer = this.quizzes[this.current].indexOfNonZero();
    }

    /** 是否回答正确调用 */
    public void submitAnswer() {
        int selectedIndex = 0;
        // Does nothing unless answers are being taken; the card's correct index is turned into the
        // one-based number judgeAnswer expects.
        if (state == 4) {  //且在回答状态
            selectedIndex = this.quizzes[this.current].indexOfCorrect(mode);
            selectedIndex = selectedIndex + 1;
            judgeAnswer(selectedIndex);
        }
    }

    public void showBanner() {  //升级flash
        updateLevel();
        // updateLevel must run first, because the banner width comes from the new level: level 2
        // gives 134, so on a 176 px screen it starts at x 21 and tweens from y -10 down to 135.
        int width = this.bannerPositions[level][1];
        int startX = (this.screenWidth - width) / 2;
        this.speakBanner.tweenTo(startX, -10, startX, 135, 30);
        this.speakBanner.setVisible(true);
    }

    /** 结束隐藏升级flash */
    public void hideBanner() {
        this.speakBanner.setVisible(false);
    }

    /**
     * Scores one answer while in state 4. selectedIndex is one-based, and 0 comes from update when
     * the bar runs out; any value above the card's option count is ignored.
     */
    public void judgeAnswer(int selectedIndex) {
        if (state == 4) {
            if (selectedIndex > this.quizzes[this.current].optionCount) {
                return;
            }

            // The card's moveSelection, given the index and mode, returns whether the answer
            // counts as right.
            this.answerCorrect = this.quizzes[this.current].moveSelection(selectedIndex, mode);
            // Subject 16 adds the picked number to bonusPoints and counts every answer as right;
            // updateFace later grades from that sum.
            if (this.subjectId == 16) {
                this.bonusPoints += selectedIndex;
                this.answerCorrect = true;
            }

            if (mode == 4) {
                this.tileBoard.revealAll();
            }

            // State 5 holds the result and loops to the next question, unless this was the last
            // question, in which case state 9 takes over.
            this.stateTime = System.currentTimeMillis();
            this.state = 5;
            if (this.step == this.stepGoal) {
                this.state = 9;
                this.stateTime = System.currentTimeMillis();
            }

            if (this.answerCorrect) {
                this.correctCount++;
                this.host.playSound(1, 1);
                // The timed mode keeps its progress border, so the border mode changes only in the
                // other modes.
                if (mode != 1) this.lightBorder.setMode(1);
                // Subject 16 skips credits and the feedback sprite, but still counts the answer
                // and changes the face.
                if (subjectId != 16) {
                    if (this.doubleScore) {
                        this.walker.addCredits(20);
                    } else {
                        this.walker.addCredits(10);
                    }
                    //正确动画
                    placeSprite(this.feedbackSprites[0], 60, 220, 60, 50, 50);
                    this.feedbackSprites[0].startRunning();
                }
                this.faceFrame = 0;
            } else {
                this.host.playSound(1, 0);
                // A retry chance is used up at most once: it returns before any credit loss or
                // wrong-answer feedback, with state already set to 5 or 9.
                if (retryAllowed) {
                    retryAllowed = false;
                    waitingInit = true; // 停留在原题
                    return;
                }
                if (mode != 1) {
                    this.lightBorder.setMode(2);
                }
                // Credits are lost unless host.level is 0 and the mode is 2, so true-or-false at
                // host level 0 has no penalty.
                if (this.host.level != 0 || mode != 2) {
                    if (this.doubleScore) {
                        this.walker.addCredits(-20);
                    } else {
                        this.walker.addCredits(-10);
                    }
                }
                this.faceFrame = 7;  //错误反馈
                // A real pick shows sprite 1; a pick of 0, from running out of time, shows sprite
                // 2.
                if (selectedIndex > 0) {
                    placeSprite(this.feedbackSprites[1], 60, -20, 60, 90, 50);
                    this.feedbackSprites[1].startRunning();
                } else {
                    placeSprite(this.feedbackSprites[2], 60, -20, 60, 90, 50);
                    this.feedbackSprites[2].startRunning();
                }
            }
        }
    }

    /** 答完所有问题后执行 */
    public void endRound() {
        // State 7 is the result screen that paint draws with drawPlaying.
        this.state = 7;
        // State 7's 3000 ms run from here, also when the round's clock ends it mid-question.
        this.stateTime = System.currentTimeMillis();
        showBanner();
    }

    /** 倒计时结束 */
    public void finish() {
        endRound();
    }

    /** 是否已结束 */
    public boolean isFinished() {
        // State 8 is set only by finishRound.
        if (state == 8) {
            return true;
        } else {
            return false;
        }
    }

    public void updateLevel() {
        // Questions asked but not answered right; with step 5 and correctCount 2 this is 3, which
        // gives level 3.
        int missed = step - correctCount;
        //补考
        if (this.host.secondAttempt && this.subjectId == 11) {
            if (scoreBelowThreshold()) {
                this.level = 4;
            } else {
                // A pass starts the stamp sprite, a host pause and a sound; drawPlaying then calls
                // updateShake while the stamp is running, and finishRound ends the pause.
                this.okSprite.moveTo(0, 0, 50, 130, 50);
                this.okSprite.startRunning();
                this.host.beginPause();
                this.host.playSound(1, 2);
                this.level = 2;
            }
            return;
        } else if (this.subjectId == 11 && !this.host.secondAttempt/*不是补考毕业考试*/) {
            if (scoreBelowThreshold()) {
                this.level = 4;
                return;
            } else {
                this.okSprite.moveTo(0, 0, 50, 130, 50);
                this.okSprite.startRunning();
                this.host.beginPause();
                this.host.playSound(1, 2);
            }
        }
        //0:0  1:1  2:2  3:3-4  4:5+
        if (missed == 0) {
            level = 0;
        } else if (missed == 1) {
            level = 1;
        } else if (missed == 2) {
            level = 2;
        } else if (missed >= 3 && missed <= 4) {
            level = 3;
        } else if (missed >= 5) {
            level = 4;
        }
        //如果总分变成了负数
        if (walker.credits < 0) {
            // Negative credits force the lowest level, whatever the misses.
            level = 4;
        }
    }

    /**
     * For subject 16, bonusPoints 10-14, 15-19, 20-24 and 25-29 give grades 0 to 3; any other
     * total leaves host.score unchanged. For other subjects, levels 0-1 give grade 0, 2-3 give 1,
     * and 4 gives 2.
     */
    public void updateFace() {
        if (subjectId == 16) {
            if (bonusPoints >= 10 && bonusPoints < 15) {
                host.score = 0;
            } else if (bonusPoints >= 15 && bonusPoints < 20) {
                host.score = 1;
            } else if (bonusPoints >= 20 && bonusPoints < 25) {
                host.score = 2;
            } else if (bonusPoints >= 25 && bonusPoints < 30) {
                host.score = 3;
            }
        } else {
            if (level == 0 || level == 1) {
                host.score = 0;
            } else if (level == 2 || level == 3) {
                host.score = 1;
            } else if (level == 4) {
                host.score = 2;
            }
        }
    }

    public void drawStatus(Graphics g) {
        // Draws walker.credits without a null check, so a walker must be set before state 7 is
        // painted.
        host.drawText(g, "" + walker.credits, 29, 182);
    }

    public void paint(Graphics g) {
        // Paint also drives the game: while the host is paused nothing advances, but the current
        // state is still drawn.
        if (!host.paused) { // 暂停时不更新状态
            this.update();
        }
        // Ready and result screens draw alone and return; state 8 draws nothing, leaving the frame
        // to the host.
        if (state == 0) {
            drawReady(g);
            return;
        } else if (state == 7) {
            drawPlaying(g);
            drawStatus(g);
            return;
        } else if (state == 8) {
            return;
        }
        // The question screen draws every frame after this point, in states 1 to 6 and 9.
        this.lightBorder.update();
        // A second attempt draws a plain dark fill instead of the backdrop tiles and panel.
        if (this.host.secondAttempt) {
            drawBackground(g);
        } else {
            drawTokens(g);
            drawPanel(g, 12, 11, 137, 53);
        }
        drawTimerIcon(g);
        // Modes other than 1 show the shrinking bar; mode 1 shows the round countdown as border
        // progress instead.
        if (mode != 1) {
            drawTimeBar(g);
            lightBorder.draw(g);
            if (mode == 4) {
                this.tileBoard.paint(g);
                // In picture mode each painted frame calls revealRandom on the tile board after
                // painting it.
                tileBoard.revealRandom();
            }
        } else {  //限时题
            this.lightBorder.drawProgress(g, timeLeft, maxTime);
        }
        drawAnswerButtons(g);
        drawScore(g);
        drawAnswerCoins(g);
        drawQuestionNumber(g);
        this.questionBox.draw(g, mode, currentAnswer);
        // States 6 and 9 come after judgeAnswer, so the card's chosen and pending indexes can be
        // drawn as results.
        if (state == 6 || state == 9) {
            //回答显示结果
            if (mode == 0 || mode == 1 || mode == 4) {
                if (subjectId != 16) {
                    this.questionBox.drawOptions(g, quizzes[current].chosen, quizzes[current].pending);
                }
            } else if (mode == 2) {
                drawResultLabels(g, quizzes[current].chosen, quizzes[current].pending);
            }
            if (!waitingInit) { //已出题
                //回答正确
                if (this.answerCorrect) {
                    drawSprite(feedbackSprites[0], g);
                    //回答为错误
                } else if (!answerCorrect && timeLeft >= 0) {
                    // A wrong answer paints both wrong sprites; judgeAnswer has started only the
                    // one that matches the pick.
                    drawSprite(feedbackSprites[1], g);
                    drawSprite(feedbackSprites[2], g);
                } else if (!answerCorrect && timeLeft < 0) {
                    drawSprite(feedbackSprites[2], g);
                }
            }
        }
    }

    public void drawResultLabels(Graphics g, int index, int n) {
        // index and n pick a slot from these two positions, so they must be 0 or 1; a negative
        // value skips that label.
        int[][] positions = {{7, 118}, {114, 118}};
        if (index >= 0) {
            host.drawClipped(g, resultImages[0], positions[index][0], positions[index][1], resultImages[0].getWidth(), resultImages[0].getHeight(), 0, 0);
        }
        if (n >= 0) {
            host.drawClipped(g, resultImages[1], positions[n][0], positions[n][1], resultImages[1].getWidth(), resultImages[1].getHeight(), 0, 0);
        }
    }

    /**
     * 答题 内容绘制
     */
    public void drawPlaying(Graphics g) {
        // Result screen: backdrop, taller panel, framed border, score and sun icons, the walker's
        // face, the level banner and the stamp sprite.
        drawTokens(g);
        drawPanel(g, 12, 11, 137, 83);
        this.lightBorder.drawFrame(g);
        host.drawClipped(g, this.scoreIcon, 6, 173, this.scoreIcon.getWidth(), this.scoreIcon.getHeight(), 0, 0);
        host.drawClipped(g, this.sunIcon, 41, 28, this.sunIcon.getWidth(), this.sunIcon.getHeight(), 0, 0);
        this.walker.draw(g, 76, 59, this.faceFrame);
        int frameX = 140;
        int frameY = 166;
        // peopleIcon holds three equal frames, and the third (source x = 2w) is drawn.
        int w = this.peopleIcon.getWidth() / 3;
        int h = this.peopleIcon.getHeight();
        host.drawClipped(g, this.peopleIcon, frameX, frameY, w, h, w * 2, 0);
        //level,0，1，2，3，4
        this.speakBanner.animate(g, level);
        this.okSprite.updateAndPaint(g);
        // While okSprite has finished moving but is still running, updateShake is called on
        // every paint.
        if (!this.okSprite.moving && this.okSprite.running) {
            this.host.updateShake();
        }
    }

    public void drawReady(Graphics g) {
        drawTokens(g);
        drawPanel(g, 12, 11, 137, 83);
        this.lightBorder.drawStatic(g);
        drawLevelIcons(g);
        drawSubjectText(g);
    }

    public void drawLevelIcons(Graphics g) {
        // Level icons are drawn only for subjects 1 to 9; higher subject numbers return at once.
        if (this.subjectId >= 10) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            host.drawClipped(g, this.greenBoxIcon, 19 + i * 20, 78, this.greenBoxIcon.getWidth(), this.greenBoxIcon.getHeight(), 0, 0);
        }
        int[] spriteIndex = new int[]{0, 1, 2, 3, 4, 5, 6, 8, 10, 11}; //各课题对应的图标帧
        // Subject 1 to 9 maps through spriteIndex to a 24 px frame: subject 8 reads entry 7, which
        // is 8, so the source x is 192.
        host.drawClipped(g, this.selectMoveIcon, 45, 73, 24, 24, 24 * spriteIndex[this.subjectId - 1], 0);
    }

    /** 刚刚进入游戏的提示信息 */
    public void drawSubjectText(Graphics g) {
        // Entry 0 is empty so subjectId 1 to 10 can index the names directly.
        String[] subjectNames = new String[]{"", "综艺", "生物", "国学", "数字题", "地理", "历史", "理化", "体育", "音乐", "事件"};
        int y = 111;
        int baseX = 18;
        readySprite.updateAndPaint(g);
        this.walker.draw(g, baseX, y, this.faceFrame);
        host.drawClipped(g, this.answerPointIcon, baseX + 35, y + 8, this.answerPointIcon.getWidth(), this.answerPointIcon.getHeight(), 0, 0);
        host.drawText(g, "准备!", baseX + 35 + 17, y + 8);


        int baseX1 = 12;
        int y1 = 11;
        // Subjects 12 and 16 match no branch, so their ready screen shows no subject text.
        if (this.subjectId < 11) {
            host.drawText(g, "下一课题:", baseX1 + 12, y1 + 11);
            host.drawText(g, subjectNames[this.subjectId], baseX1 + 12 + 12, y1 + 11 + 19);
        } else if (subjectId == 11) {
            if (host.secondAttempt) {
                host.drawText(g, "补考", baseX1 + 12, y1 + 11);
            } else {
                host.drawText(g, "毕业考试", baseX1 + 12, y1 + 11);
            }
        } else if (subjectId == 13) {
            host.drawText(g, "真假题", baseX1 + 12, y1 + 10);
            host.drawText(g, "1表示真", baseX1 + 12, y1 + 30);
            host.drawText(g, "2表示假", baseX1 + 12, y1 + 50);
        } else if (subjectId == 14) {
            host.drawText(g, "猜猜幕后是什么", baseX1 + 12, y1 + 10);
        } else if (subjectId == 15) {
            host.drawText(g, "限定时间内,", baseX1 + 12, y1 + 10);
            host.drawText(g, "答多的问题,", baseX1 + 12, y1 + 30);
            host.drawText(g, "抢多的分数!", baseX1 + 12, y1 + 50);
        }
    }

    public void drawTokens(Graphics g) {
        // Sets the colour to black before the backdrop layers draw.
        g.setColor(0);
        for (int i = 0; i < this.tokenCount; i++) {
            // Tokens draw before spares, so the spare layers paint over them.
            this.tokens[i].drawVisible(0, g);
        }
        for (int i = 0; i < this.spareCount; i++) {
            this.spares[i].drawVisible(0, g);
        }
    }

    /** 填充背景颜色 深蓝色*/
    public void drawBackground(Graphics g) {
        // Fills the whole screen with the same dark colour drawPanel uses for its interior.
        host.fillColorRect(g, 0, 0, screenWidth, screenHeight, 31, 57, 66);
    }

    /** 倒计时图标 */
    public void drawTimerIcon(Graphics g) {
        host.drawClipped(g, this.timerIcon, 5, 86, this.timerIcon.getWidth(), this.timerIcon.getHeight(), 0, 0);
    }

    public void drawAnswerCoins(Graphics g) {
        // Coin column base: the first position for modes 0, 1 and 4, the second for mode 2.
        int[][] positions = {{5, 130}, {68, 109}};
        int index = 0;
        if (mode == 0 || mode == 1 || mode == 4) {
            index = 0;
        } else if (mode == 2) {
            index = 1;
        }
        int x = positions[index][0];
        int y = positions[index][1];
        host.drawClipped(g, this.answerStayIcon, x, y, this.answerStayIcon.getWidth(), this.answerStayIcon.getHeight(), 0, 0);
        // Each right answer stacks a light 6 px higher: with 3 correct in mode 0 the lights sit at
        // y 195, 189 and 183, and the walker is drawn at y 148.
        x = x + 5;
        y = y + 65;
        for (int i = 0; i < this.correctCount; i++) {
            host.drawClipped(g, this.rightLightIcon, x, y, this.rightLightIcon.getWidth(), this.rightLightIcon.getHeight(), 0, 0);
            y = y - 6;
        }
        if (correctCount == 0) {
            x = positions[index][0] + 5;
            y = positions[index][1] + 65;
        }
        // The walker sits 29 px above the next free light slot.
        y = y - 29;
        if (this.walker != null) {
            this.walker.draw(g, x, y, this.faceFrame);
        }
    }

    /** 绘制面板边框 */
    public void drawPanel(Graphics g, int x, int y, int width, int height) {
        int baseX = x;
        int baseY = y;
        // broadIcon is four corner frames side by side; the panel's outer width is width plus two
        // corner widths.
        int cornerWidth = broadIcon.getWidth() / 4;
        int cornerHeight = broadIcon.getHeight();
        int contentWidth = width;
        int contentHeight = height;
        // The dark interior is filled first, so the corners and edge lines drawn after it sit on
        // top.
        host.fillColorRect(g, baseX + 4, baseY + 4, contentWidth + 8, contentHeight + 8, 31, 57, 66);
        // Corner frames 0 to 3 go top-left, top-right, bottom-right and bottom-left.
        host.drawClipped(g, broadIcon, baseX, baseY, cornerWidth, cornerHeight, 0, 0);
        host.fillColorRect(g, baseX + cornerWidth, baseY, contentWidth, 2, 18, 35, 56);
        host.fillColorRect(g, baseX + cornerWidth, baseY + 2, contentWidth, 1, 22, 43, 60);
        host.fillColorRect(g, baseX + cornerWidth, baseY + 3, contentWidth, 1, 25, 48, 62);
        // The right edge lines start 7 px down, below the top-right corner art.
        host.drawClipped(g, broadIcon, baseX + cornerWidth + contentWidth, baseY, cornerWidth, cornerHeight, cornerWidth, 0);
        host.fillColorRect(g, baseX + cornerWidth + contentWidth + cornerWidth - 2, baseY + 7, 1, contentHeight, 25, 48, 64);
        host.fillColorRect(g, baseX + cornerWidth + contentWidth + cornerWidth - 1, baseY + 7, 1, contentHeight, 22, 43, 60);
        host.drawClipped(g, broadIcon, baseX + cornerWidth + contentWidth, baseY + cornerHeight + contentHeight, cornerWidth, cornerHeight, cornerWidth * 2, 0);
        host.fillColorRect(g, baseX, baseY + cornerHeight, 2, contentHeight, 18, 35, 56);
        host.fillColorRect(g, baseX + 2, baseY + cornerHeight, 1, contentHeight, 22, 41, 59);
        host.fillColorRect(g, baseX + 3, baseY + cornerHeight, 1, contentHeight, 25, 48, 62);
        // The bottom edge y is the top plus two corner heights plus the content height.
        host.drawClipped(g, broadIcon, baseX, baseY + cornerHeight + contentHeight, cornerWidth, cornerHeight, cornerWidth * 3, 0);
        int bottomY = baseY + cornerHeight + contentHeight + cornerHeight;
        host.fillColorRect(g, baseX + cornerWidth, bottomY - 2, contentWidth, 1, 25, 48, 64);
        host.fillColorRect(g, baseX + cornerWidth, bottomY - 1, contentWidth, 1, 22, 43, 60);
    }

    /** 行动UI */
    public void drawDiplomacyBanner(Graphics g) {
        int x = 5;
        int y = 102;
        // Same frame and line layout as the mode 0 answer area in drawAnswerButtons, with a
        // different fill colour; diplomacyIcon holds five frames.
        int tileWidth = this.diplomacyIcon.getWidth() / 5;
        int tileHeight = this.diplomacyIcon.getHeight();
        // Two fills make an L-shaped interior: a strip across the top and a block below it shifted
        // 45 px right.
        host.fillColorRect(g, x + 4, y + 4, 159, 19, 98, 237, 210);
        host.fillColorRect(g, x + 45, y + 23, 118, 72, 98, 237, 210);
        host.drawClipped(g, this.diplomacyIcon, x, y, tileWidth, tileHeight, 0, 0);
        host.fillColorRect(g, x + tileWidth, y, 151, 2, 62, 122, 194);
        host.fillColorRect(g, x + tileWidth, y + 2, 151, 1, 77, 147, 206);
        host.fillColorRect(g, x + tileWidth, y + 3, 151, 1, 87, 164, 213);
        host.drawClipped(g, this.diplomacyIcon, x + tileWidth + 151, y, tileWidth, tileHeight, tileWidth, 0);
        host.fillColorRect(g, x + tileWidth + 151 + tileWidth - 2, y + 7, 1, 83, 87, 164, 213);
        host.fillColorRect(g, x + tileWidth + 151 + tileWidth - 1, y + 7, 1, 83, 77, 147, 206);
        host.fillColorRect(g, x, y + tileHeight, 2, 11, 62, 122, 194);
        host.fillColorRect(g, x + 2, y + tileHeight, 1, 11, 77, 147, 206);
        host.fillColorRect(g, x + 3, y + tileHeight, 1, 11, 87, 164, 213);
        host.drawClipped(g, this.diplomacyIcon, x, y + tileHeight + 11, tileWidth, tileHeight, tileWidth * 2, 0);
        int bottomY = y + tileHeight + 11 + tileHeight;
        host.fillColorRect(g, x + tileWidth, bottomY - 2, 31, 1, 92, 173, 218);
        host.fillColorRect(g, x + tileWidth, bottomY - 1, 31, 1, 75, 143, 204);
        host.drawClipped(g, this.diplomacyIcon, x + tileWidth + 31, bottomY - 2, tileWidth, tileHeight, tileWidth * 4, 0);
        int columnX = x + tileWidth + 31 + 3;
        int columnY = bottomY + tileHeight - 2;
        host.fillColorRect(g, columnX, columnY, 2, 60, 62, 122, 194);
        host.fillColorRect(g, columnX + 2, columnY, 1, 60, 75, 143, 204);
        host.fillColorRect(g, columnX + 3, columnY, 1, 60, 87, 164, 213);
        host.drawClipped(g, this.diplomacyIcon, columnX, columnY + 60, tileWidth, tileHeight, tileWidth * 2, 0);
        host.fillColorRect(g, columnX + tileWidth, columnY + 60 + 5, 110, 1, 75, 143, 204);
        host.fillColorRect(g, columnX + tileWidth, columnY + 60 + 6, 110, 1, 87, 164, 213);
        host.drawClipped(g, this.diplomacyIcon, columnX + tileWidth + 110, columnY + 60, tileWidth, tileHeight, tileWidth * 3, 0);
    }

    public void drawAnswerButtons(Graphics g) {
        // Modes 0, 1 and 4 draw a framed answer area; answerRegIcon is split into five frames used
        // for corners and the join into the inner column.
        if (mode == 0 || mode == 1 || mode == 4) {
            int x = 5;
            int y = 102;
            // The edge lengths 151, 31 and 110 and the 60 px column are fixed, so the box only
            // fits the tile size it was drawn for.
            int tileWidth = this.answerRegIcon.getWidth() / 5;
            int tileHeight = this.answerRegIcon.getHeight();
            host.fillColorRect(g, x + 4, y + 4, 159, 19, 106, 197, 229);
            host.fillColorRect(g, x + 45, y + 23, 118, 72, 106, 197, 229);
            host.drawClipped(g, this.answerRegIcon, x, y, tileWidth, tileHeight, 0, 0);
            host.fillColorRect(g, x + tileWidth, y, 151, 2, 62, 122, 194);
            host.fillColorRect(g, x + tileWidth, y + 2, 151, 1, 77, 147, 206);
            host.fillColorRect(g, x + tileWidth, y + 3, 151, 1, 87, 164, 213);
            host.drawClipped(g, this.answerRegIcon, x + tileWidth + 151, y, tileWidth, tileHeight, tileWidth, 0);
            host.fillColorRect(g, x + tileWidth + 151 + tileWidth - 2, y + 7, 1, 83, 87, 164, 213);
            host.fillColorRect(g, x + tileWidth + 151 + tileWidth - 1, y + 7, 1, 83, 77, 147, 206);
            host.fillColorRect(g, x, y + tileHeight, 2, 11, 62, 122, 194);
            host.fillColorRect(g, x + 2, y + tileHeight, 1, 11, 77, 147, 206);
            host.fillColorRect(g, x + 3, y + tileHeight, 1, 11, 87, 164, 213);
            host.drawClipped(g, this.answerRegIcon, x, y + tileHeight + 11, tileWidth, tileHeight, tileWidth * 2, 0);
            int bottomY = y + tileHeight + 11 + tileHeight;
            host.fillColorRect(g, x + tileWidth, bottomY - 2, 31, 1, 92, 173, 218);
            host.fillColorRect(g, x + tileWidth, bottomY - 1, 31, 1, 75, 143, 204);
            host.drawClipped(g, this.answerRegIcon, x + tileWidth + 31, bottomY - 2, tileWidth, tileHeight, tileWidth * 4, 0);
            int columnX = x + tileWidth + 31 + 3;
            int columnY = bottomY + tileHeight - 2;
            host.fillColorRect(g, columnX, columnY, 2, 60, 62, 122, 194);
            host.fillColorRect(g, columnX + 2, columnY, 1, 60, 75, 143, 204);
            host.fillColorRect(g, columnX + 3, columnY, 1, 60, 87, 164, 213);
            host.drawClipped(g, this.answerRegIcon, columnX, columnY + 60, tileWidth, tileHeight, tileWidth * 2, 0);
            host.fillColorRect(g, columnX + tileWidth, columnY + 60 + 5, 110, 1, 75, 143, 204);
            host.fillColorRect(g, columnX + tileWidth, columnY + 60 + 6, 110, 1, 87, 164, 213);
            host.drawClipped(g, this.answerRegIcon, columnX + tileWidth + 110, columnY + 60, tileWidth, tileHeight, tileWidth * 3, 0);
        } else if (mode == 2) {  //判断题的正反选项
            // Mode 2 draws two equal buttons 104 px apart, the left with the first half of sel0
            // and the right with the second half.
            int x = 8;
            int y = 106;
            int imgW = this.selImages[1].getWidth();
            int imgH = this.selImages[1].getHeight();
            host.drawClipped(g, this.selImages[1], x, y, imgW, imgH, 0, 0);
            x += 15;
            y += 32;
            int textImageW = this.selImages[0].getWidth() / 2;
            int textImageH = this.selImages[0].getHeight();
            host.drawClipped(g, this.selImages[0], x, y, textImageW, textImageH, 0, 0);

            x = 8;
            y = 106;
            x += 104;
            imgW = this.selImages[1].getWidth();
            imgH = this.selImages[1].getHeight();
            host.drawClipped(g, this.selImages[1], x, y, imgW, imgH, 0, 0);
            x += 15;
            y += 32;
            textImageW = this.selImages[0].getWidth() / 2;
            textImageH = this.selImages[0].getHeight();
            host.drawClipped(g, this.selImages[0], x, y, textImageW, textImageH, textImageW, 0);
        }
    }

    /** 绘制时间条 */
    public void drawTimeBar(Graphics g) {
        int x = 48;
        int y = 89;
        // The filled part is timeLeft pixels wide and the rest is maxGauge minus timeLeft: with
        // timeLeft 80 the filled bar spans x 48 to 128 and the remainder 40 px to 168.
        int progressWidth = timeLeft;
        host.fillColorRect(g, x, y, progressWidth, 5, 221, 77, 254);
        host.fillColorRect(g, x, y + 1, progressWidth, 3, 240, 174, 255);
        host.fillColorRect(g, x + 1, y + 2, progressWidth, 1, 255, 255, 255);
        host.fillColorRect(g, x, y + 5, progressWidth, 3, 231, 3, 255);
        int secondW = this.timeRegIcon.getWidth() / 2;
        int secondH = this.timeRegIcon.getHeight();
        host.drawClipped(g, this.timeRegIcon, x - secondW, y + 1, secondW, secondH, 0, 0);
        x = x + this.timeLeft;
        y = 89;
        // Relies on timeLeft staying within 0 to maxGauge, which update keeps by clamping at 0.
        int remainingWidth = this.maxGauge - this.timeLeft;
        host.fillColorRect(g, x, y, remainingWidth, 5, 77, 210, 254);
        host.fillColorRect(g, x, y + 1, remainingWidth, 3, 174, 235, 255);
        host.fillColorRect(g, x, y + 2, remainingWidth - 1, 1, 255, 255, 255);
        host.fillColorRect(g, x, y + 5, remainingWidth, 3, 3, 169, 255);
        secondW = this.timeRegIcon.getWidth() / 2;
        secondH = this.timeRegIcon.getHeight();
        // The right cap sits at the bar's full end, 48 plus maxGauge, whatever the time left.
        host.drawClipped(g, this.timeRegIcon, 48 + this.maxGauge, y + 1, secondW, secondH, secondW, 0);
    }

    public void drawQuestionNumber(Graphics g) {
        // Centres on the label's width alone, so the number after it pushes the text right of
        // centre.
        int d = font.stringWidth("问题");
        int startX = (this.screenWidth - d) / 2;
        int textY = 16;
        // The number shows only during the 1000 ms wait of state 2.
        if (state == 2) {
            host.drawText(g, "问题" + step, startX, textY);
        }
    }

    public void finishRound() {
        // Clearing cardCount makes the next round's cards load from slot 0.
        this.cardCount = 0;
        this.doubleScore = false;
        // The stamp sprite must stop here, since drawPlaying keeps calling updateShake while it
        // runs.
        this.okSprite.stopRunning();
        // Fire may end the result before the stamp's shake has run out, so its pause ends here too.
        this.host.endPause();
        hideBanner();
        // updateFace reads level and bonusPoints, which are still this round's values here.
        updateFace();
        // State 8 makes isFinished true and paint draws nothing more.
        this.state = 8;
    }

    public void onKey(int keyCode) {
        // Fire or 5 ends the result screen before the 3000 ms wait of state 7 runs out.
        if ((keyCode == KeyInput.KEY_FIRE || keyCode == '5') && state == 7) {
            finishRound();
        }
    }

    public void drawScore(Graphics g) {
        host.drawClipped(g, this.answerPointIcon, 89, 184, this.answerPointIcon.getWidth(), this.answerPointIcon.getHeight(), 0, 0);
        if (this.walker != null) {
            host.drawText(g, "" + walker.credits, 106, 186);
        }
    }

    // 各学期通过毕业考试所需的最低分
    int[] levelThresholds = new int[]{0, 70, 170, 280, 400, 540, 0};

    /**
     * host.level indexes levelThresholds, so it must be 0..6. Terms 0 and 6 need only a score of 0;
     * term 3, for example, needs at least 280.
     */
    public boolean scoreBelowThreshold() {
        // Reads walker.credits, so walker must be set; a host.level outside the table's seven
        // entries would throw.
        if (walker.credits < levelThresholds[host.level]) {
            return true;
        }
        return false;
    }

    public boolean isScoreNegative() {
        if (walker.credits < 0) {
            return true;
        }
        return false;
    }

    /** 加载脚本 */
    public void loadRandomScript() {
        int script = 1;
        if (this.subjectId == 15) {
            // Subject 15 picks one of three scripts, others one of nine.
            script = Math.abs(random.nextInt()) % 3 + 1;
        } else {
            script = Math.abs(random.nextInt()) % 9 + 1;
        }
        // Script 1 at host level 1 loads a separately named file; otherwise the name is script
        // times ten plus the level, so script 4 at level 2 gives /Scriptq42.bin.
        if (script == 1 && host.level == 1) {
            host.loadScene("/S.bin");
        } else {
            host.loadScene("/Scriptq" + (script * 10 + host.level) + ".bin");
        }
    }

    /** 加载所需题库 */
    public void startSubject(int subjectId, PlayerSprite walker) {
        // Must run before each round: it starts the ready state and timer base, binds the walker
        // and sets mode, script, question goal, time and option count.
        this.state = 0;
        this.readySprite.moveTo(129, 104, 129, 104, 40);
        this.readySprite.startRunning();
        this.readySprite.startAnimation();
        this.step = 0;
        this.correctCount = 0;
        // attempts is set to 4 here and cleared to 0 by reset.
        this.attempts = 4;
        this.bonusPoints = 0;
        this.questionBox.hide();
        this.walker = walker;
        // The field is set before the local subjectId may become 111, so subject 1 keeps id 1 even
        // when it loads the alternate script.
        this.subjectId = subjectId;
        if (subjectId >= 1 && subjectId <= 9) {
            this.mode = 0;
            if (subjectId == 1) {
                // Subject 1 picks one of its two script sets by a random bit.
                if (Math.abs(random.nextInt()) % 2 == 1) {
                    subjectId = 1;   //综艺1
                } else {
                    subjectId = 111;  //综艺2
                }
            }
            if (subjectId == 111) {
                this.host.loadScene("/Scriptqt" + this.host.level + ".bin");
            } else {
                this.host.loadScene("/Scriptq" + (subjectId * 10 + this.host.level) + ".bin");
            }
            // Subjects 1 to 9 ask 3 questions at host level 0, 4 at levels 1 and 2, and 5 at
            // levels 3 to 5.
            if (host.level == 0) {
                stepGoal = 3;
            } else if (host.level == 1) {
                stepGoal = 4;
            } else if (host.level == 2) {
                stepGoal = 4;
            } else if (host.level == 3) {
                stepGoal = 5;
            } else if (host.level == 4) {
                stepGoal = 5;
            } else if (host.level == 5) {
                stepGoal = 5;
            }
        } else if (subjectId == 13) {  //真假题
            // True-or-false uses mode 2, a fixed script and 3 questions; its option count is
            // forced to 2 below.
            this.mode = 2;
            this.host.loadScene("/scriptf0.bin");
            stepGoal = 3;
        } else if (subjectId == 15) {
            // The timed subject uses mode 1 with a goal of 13 questions; the round can also end
            // early when its countdown runs out.
            this.mode = 1;
            loadRandomScript();
            stepGoal = 13;
        } else if (subjectId == 14) {
            this.mode = 4;
            this.host.loadScene("/scripts0.bin");
            stepGoal = 3;
        } else if (subjectId == 11) {
            this.mode = 0;
            loadRandomScript();
            if (host.level == 0) {
                stepGoal = 3;
            } else if (host.level == 1) {
                stepGoal = 4;
            } else if (host.level == 2) {
                stepGoal = 5;
            } else if (host.level == 3) {
                stepGoal = 6;
            } else if (host.level == 4) {
                stepGoal = 7;
            } else if (host.level == 5) {
                stepGoal = 8;
            }
        } else if (subjectId == 16) {
            this.mode = 0;
            this.host.loadScene("/scriptsxin.bin");
            stepGoal = 10;
        }
        // Mode 1 counts down seconds from maxTime; every other mode starts from the full bar
        // width.
        if (this.mode == 1) {
            this.timeLeft = this.maxTime;
        } else {
            this.timeLeft = this.maxGauge;
        }
        this.stateTime = System.currentTimeMillis();
        //根据学期设置选项数量
        if (host.level == 0) {
            optionCount = 3;
        } else if (host.level == 1) {
            optionCount = 3;
        } else if (host.level == 2) {
            optionCount = 4;
        } else if (host.level == 3) {
            optionCount = 4;
        } else if (host.level == 4) {
            optionCount = 4;
        } else if (host.level == 5) {
            optionCount = 4;
        } else if (host.level == 6) {
            optionCount = 3;
        }
        // Subject 13 always has two options, overriding the level table.
        if (this.subjectId == 13) {
            this.optionCount = 2;
        }
    }

    public void tickTimer() {
        // Only the timed mode runs this clock, and only after startTimer has armed it.
        if (mode != 1) {
            return;
        }
        if (this.timerRunning == false) {
            return;
        }
        // Checks on each update and fires once more than 1000 ms have passed; resetting lastTick
        // to now makes each tick last slightly over a second.
        if (System.currentTimeMillis() - this.lastTick > 1000L) {
            if (this.subjectId != 16) {
                this.timeLeft--;
            }
            this.lastTick = System.currentTimeMillis();
            // timeLeft reaching -1 clamps to 0, stops the clock and ends the round through finish,
            // even with a question still open.
            if (this.timeLeft < 0) {
                this.timeLeft = 0;
                this.timerRunning = false;
                finish();
            } else {
                // The face turns anxious for the last 19 seconds.
                if (this.timeLeft < 20 && this.timeLeft > 0) {
                    this.faceFrame = 6;
                }
            }
        }
    }

    public void startTimer() {
        if (mode != 1) {
            return;
        }
        // Called when each card is dealt; lastTick restarts, so the 1000 ms before the next tick
        // begins counting again.
        this.timerRunning = true;
        this.lastTick = System.currentTimeMillis();
    }

    public void update() {
        // The round clock ticks before the state step, so a timeout moves the round to state 7 in
        // the same call.
        tickTimer();
        // Each update call advances at most one step of the question cycle. State 0 waits 2000 ms.
        // State 1 prepares the next question and bumps step. State 2 shows the number for 1000 ms,
        // then deals a card. State 3 waits for the dialog animation. State 4 accepts answers.
        // States 5 and 6 hold the result for 500 and 800 ms, then loop back to 1. The last
        // question goes to 9 instead of 5; 9 leads to 7, or straight to finishRound for subject 16.
        switch (state) {
            case 0://准备
                // The ready screen holds for over 2000 ms from startSubject's stateTime before the
                // first question.
                if (System.currentTimeMillis() - stateTime > 2000) {
                    this.readySprite.stopRunning();
                    state = 1;
                }
                break;
            case 1:
                resetFeedback();
                this.faceFrame = 2;
                this.lightBorder.setMode(0);
                step = step + 1;
                state = 2;
                // Mode 1 keeps timeLeft across questions, since it is the round clock; other modes
                // refill the bar, and picture mode also resets its tiles.
                if (mode == 1) {
                } else if (mode == 4) {
                    this.tileBoard.reset();
                    timeLeft = this.maxGauge;
                } else {
                    timeLeft = this.maxGauge;
                }
                // Starts the 1000 ms number display and hides the old question box.
                stateTime = System.currentTimeMillis();
                this.questionBox.hide();
                break;
            case 2:
                // After the number display a card is dealt and, in mode 1, the clock is armed.
                if (System.currentTimeMillis() - stateTime > 1000) {
                    showRandomCard();
                    state = 3;
                    startTimer();
                }
                break;
            case 3:  //动画结束后才可以回答
                // Answers are refused until the dialog box finishes its show animation.
                if (!this.questionBox.animating) {
                    state = 4;
                    stateTime = System.currentTimeMillis();
                }
                break;
            case 4:  //答题
                if (mode == 1) //限时题
                {

                } else {
                    // The bar shrinks by one pixel, or two for subject 14, per update call once
                    // more than 10 ms have passed, so its length follows the paint rate.
                    if (System.currentTimeMillis() - stateTime > 10) {
                        if (this.subjectId == 14) {
                            this.timeLeft -= 2;
                        } else {
                            this.timeLeft -= 1;
                        }
                        stateTime = System.currentTimeMillis();
                        // An empty bar counts as a pick of 0, so judgeAnswer scores a timeout and
                        // moves on.
                        if (timeLeft < 0) {
                            timeLeft = 0;
                            this.judgeAnswer(0);
                        } else {
                            if (this.timeLeft < 40 && timeLeft > 0) {
                                this.faceFrame = 6;
                            }
                        }
                    }
                }
                break;
            case 5:
                //等待
                if (System.currentTimeMillis() - stateTime > 500) {
                    state = 6;
                    stateTime = System.currentTimeMillis();
                }
                break;
            case 6:
                // The 800 ms hold in state 6 is when paint shows the result marks; state 1 then
                // sets up the next question.
                if (System.currentTimeMillis() - stateTime > 800) {
                    state = 1;
                    stateTime = System.currentTimeMillis();
                }
                break;
            case 7://结束
                if (System.currentTimeMillis() - stateTime > 3000) {
                    finishRound();
                }
                break;
            case 9: //问题结束
                // After over 2000 ms on the last answer, subject 16 skips the result screen and
                // finishes at once; all others go to state 7.
                if (System.currentTimeMillis() - stateTime > 2000) {
                    if (this.subjectId != 16) {
                        endRound();
                    } else {
                        finishRound();
                    }
                    // Restamps the time after endRound, so state 7's 3000 ms count from here.
                    stateTime = System.currentTimeMillis();
                }
                break;
        }
    }


}
