package app.quiz;

import app.image.ImageLoader;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * プレイヤーの立ち絵、ジャンプ移動、カウンタ情報を管理します
*/
public class PlayerSprite {
    /**
     * [ステップフレーム]現在の位置
     */
    public int tweenPos=0;
    /**
     * アニメーション用の値
     */
    public int tweenValue=0;
    /**
     * [ステップフレーム]移動先の位置
     */
    public int tweenStart=0;
    /**
     * [ステップフレーム]移動先の値
     */
    public int tweenEnd=0;
    public int idleTicks=0;
    public int pauseTicks=0;
    public int stepCount=5;
    public int tweenStep=0;
    public int tweenDelta=0;
    public boolean tweenActive=false;
    public int tweenFrames=0;
    public int tweenBounce=0;
    public int tickCount=0;
    public int savedTick;
    public int savedPos;
    public int savedValue;
    public int savedFrame;
    public int stateTicks=0;
    /**
     * Seven rows hold at most six entries. decrementCounter copies row i+1 while shifting, and the
     * spare last row keeps that read inside the array.
     */
    public int[][] counterStack={ { -1, 0},{-1,0},{-1,0},{-1,0},{-1,0},{-1,0},{-1,0}};
    public int counterCount;
        /**
         * Once counterCount reaches this limit, incrementCounter ignores every call, even for
         * codes it already holds.
         */
        public int counterLimit=6;
        public int startFrame=0;
        public int frame=startFrame;
        public int imageIndex=0;
        public int stateCode=0;
        public int lastState=0;
        public GameScreen owner;
        public Image image;
        public String[] imageNames={ "girl.png",     "boy.png" };

        public PlayerSprite(GameScreen owner,int imageIndex){
            this.owner=owner;
            this.imageIndex=imageIndex;
            image=ImageLoader.getCachedImage(imageNames[this.imageIndex]);
            stateCode=this.owner.initialStateCode;
        }

        public void advanceFrame(int amount){
            frame +=amount;
        }

        public void reset(int pos,int value){
            tickCount=0;
            tweenPos=pos;
            tweenValue=value;
            frame=startFrame;
            savedTick=0;
            savedPos=pos;
            savedValue=value;
            savedFrame=startFrame;
            tweenStart=0;
            tweenEnd=0;
            idleTicks=0;
            pauseTicks=0;
            tweenStep=0;
            tweenDelta=0;
            tweenActive=false;
            tweenFrames=0;
            tweenBounce=0;
            tickCount=0;
            stateTicks=0;
            counterCount=0;
            // A new game holds no items, so no count is left over for the next item won.
            for(int i=0;i<counterStack.length;i++){counterStack[i][0]=-1;counterStack[i][1]=0;}
            imageIndex=0;
            stateCode=0;
            lastState=0;
        }

        public void saveState(){
            savedTick=tickCount;
            savedPos=tweenPos;
            savedValue=tweenValue;
            savedFrame=frame;
        }

        public void tick(){
            tickCount++;
        }

        // 画像は横8コマのシートとして扱う
        public void draw(Graphics g,int x,int y,int frameIndex){
// The sheet is eight equal frames side by side. For example, a 256-pixel-wide image gives 32-pixel
// frames, and frame 3 starts at x=96.
int width=image.getWidth()/8; int height=image.getHeight();
             owner.drawClipped(g,image,x,y,width,height ,width*frameIndex,0);
        }

/**
 * The bounce floor is 10 below the lower of the current value and dx2. For example, value 50, dx2
 * 30 and stepCount 5 give floor 20 and step (30+10)/5 = 8. stepCount must be nonzero, since both
 * divisions use it.
 */
public void startTween(int dx1,int dx2){int dx=dx1-tweenPos;int dy=-10;
            tweenStart=dx1;tweenEnd=dx2;if(tweenValue<dx2)dy+=tweenValue;else if(tweenValue>dx2)dy+=dx2;else if(tweenValue==dx2)dy+=tweenValue;tweenStep=(tweenValue-dy+(dx2-dy))/stepCount;
            tweenDelta=dx/stepCount;tweenFrames=stepCount;tweenActive=true;tweenBounce=dy;}

        /**
         * The value falls by tweenStep until it reaches the floor, then the step flips sign and
         * the value rises.
         */
        public void stepTween(){if(!tweenActive){return;}tweenPos+=tweenDelta;tweenValue-=tweenStep;
// After stepCount+1 calls, position and value snap to tweenStart and tweenEnd, which absorbs
// integer-division remainders.
if(tweenValue<=tweenBounce){tweenStep=-tweenStep;}tweenFrames--;if(tweenFrames<0){tweenFrames=0;
            tweenActive=false;tweenPos=tweenStart;tweenValue=tweenEnd;}}

        public void incrementCounter(int code){if(counterCount>counterLimit-1){return;}for(int i=0;
i<counterCount;i++){if(counterStack[i][0]==code){counterStack[i][1]++;return;}}counterStack[counterCount][0]=code;counterStack[counterCount][1]++;counterCount++;}

            /**
             * Unknown codes are ignored. An entry is removed once its count drops to 0, and later
             * entries shift down to keep their order.
             */
            public void decrementCounter(int code){int index=-1;for(int i=0;i<counterCount;i++){if(counterStack[i][0]==code){counterStack[i][1]--;index=i;break;}}
if(index<0){return;}if(counterStack[index][1]>0){return;}for(int i=index;i<counterCount;i++){counterStack[i][0]=counterStack[i+1][0];counterStack[i][1]=counterStack[i+1][1];}counterCount--;}

        }
