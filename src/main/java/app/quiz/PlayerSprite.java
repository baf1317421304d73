package app.quiz;

import app.image.ImageLoader;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * プレイヤーの立ち絵、ジャンプ移動、カウンタ情報を管理します
*/
public class PlayerSprite {
    /**
     * [ステップフレーム]現在位置X
     */
    public int posX=0;
    /**
     * [ステップフレーム]現在位置Y
     */
    public int posY=0;
    /**
     * [ステップフレーム]移動先の位置X
     */
    public int targetX=0;
    /**
     * [ステップフレーム]移動先の位置Y
     */
    public int targetY=0;
    public int idleTicks=0;
    public int pauseTicks=0;
    public int stepCount=5;
    public int stepY=0;
    public int stepX=0;
    public boolean tweenActive=false;
    public int framesLeft=0;
    public int floorY=0;
    public int tileIndex=0;
    public int savedTile;
    public int savedX;
    public int savedY;
    public int savedCredits;
    public int lane=0;
    /**
     * Seven rows hold at most six entries. removeItem copies row i+1 while shifting, and the
     * spare last row keeps that read inside the array.
     */
    public int[][] items={ { -1, 0},{-1,0},{-1,0},{-1,0},{-1,0},{-1,0},{-1,0}};
    public int itemCount;
        /**
         * Once itemCount reaches this limit, addItem ignores every call, even for
         * codes it already holds.
         */
        public int itemLimit=6;
        public int startCredits=0;
        public int credits=startCredits;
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

        public void addCredits(int amount){
            credits +=amount;
        }

        public void reset(int pos,int value){
            tileIndex=0;
            posX=pos;
            posY=value;
            credits=startCredits;
            savedTile=0;
            savedX=pos;
            savedY=value;
            savedCredits=startCredits;
            targetX=0;
            targetY=0;
            idleTicks=0;
            pauseTicks=0;
            stepY=0;
            stepX=0;
            tweenActive=false;
            framesLeft=0;
            floorY=0;
            tileIndex=0;
            lane=0;
            itemCount=0;
            // A new game holds no items, so no count is left over for the next item won.
            for(int i=0;i<items.length;i++){items[i][0]=-1;items[i][1]=0;}
            imageIndex=0;
            stateCode=0;
            lastState=0;
        }

        public void saveState(){
            savedTile=tileIndex;
            savedX=posX;
            savedY=posY;
            savedCredits=credits;
        }

        public void advanceTile(){
            tileIndex++;
        }

        // 画像は横8コマのシートとして扱う
        public void draw(Graphics g,int x,int y,int frameIndex){
// The sheet is eight equal frames side by side. For example, a 256-pixel-wide image gives 32-pixel
// frames, and frame 3 starts at x=96.
int width=image.getWidth()/8; int height=image.getHeight();
             owner.drawClipped(g,image,x,y,width,height ,width*frameIndex,0);
        }

/**
 * The bounce floor is 10 below the lower of posY and toY. For example, posY 50, toY 30 and
 * stepCount 5 give floor 20 and step (30+10)/5 = 8. stepCount must be nonzero, since both
 * divisions use it.
 */
public void startTween(int toX,int toY){int dx=toX-posX;int floor=-10;
            targetX=toX;targetY=toY;if(posY<toY)floor+=posY;else if(posY>toY)floor+=toY;else if(posY==toY)floor+=posY;stepY=(posY-floor+(toY-floor))/stepCount;
            stepX=dx/stepCount;framesLeft=stepCount;tweenActive=true;floorY=floor;}

        /**
         * posY falls by stepY until it reaches the floor, then the step flips sign and posY
         * rises.
         */
        public void stepTween(){if(!tweenActive){return;}posX+=stepX;posY-=stepY;
// After stepCount+1 calls, posX and posY snap to targetX and targetY, which absorbs
// integer-division remainders.
if(posY<=floorY){stepY=-stepY;}framesLeft--;if(framesLeft<0){framesLeft=0;
            tweenActive=false;posX=targetX;posY=targetY;}}

        public void addItem(int code){if(itemCount>itemLimit-1){return;}for(int i=0;
i<itemCount;i++){if(items[i][0]==code){items[i][1]++;return;}}items[itemCount][0]=code;items[itemCount][1]++;itemCount++;}

            /**
             * Unknown codes are ignored. An entry is removed once its count drops to 0, and later
             * entries shift down to keep their order.
             */
            public void removeItem(int code){int index=-1;for(int i=0;i<itemCount;i++){if(items[i][0]==code){items[i][1]--;index=i;break;}}
if(index<0){return;}if(items[index][1]>0){return;}for(int i=index;i<itemCount;i++){items[i][0]=items[i+1][0];items[i][1]=items[i+1][1];}itemCount--;}

        }
