/*
 * Draws one frame cut from an image strip at a position that can slide toward a target and bob
 * vertically. tweenTo prepares a slide, and animate advances it one frame per call before drawing.
 * drawFrame takes the frame's source x and width from frameRects, and drawClipped adds the bob
 * offset, keeps drawing above y 205 and restores the full clip. Nothing is drawn until
 * setVisible(true).
 */
package app.quiz;

import app.image.ImageLoader;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 移動と揺れの効果付きで描画される立ち絵画像
 */
public class TweenImage {
/**
 * 立ち絵画像
 */
public Image image;
/**
 * [ステップフレーム]1ステップあたりの移動量
 */
int totalSteps=0;
/**
 * [ステップフレーム]現在位置X
 */
int startX=0;
/**
 * [ステップフレーム]現在位置Y
 */
int startY=0;
/**
 * [ステップフレーム]移動終了位置X
 */
int endX=0;
/**
 * [ステップフレーム]移動終了位置Y
 */
int endY=0;
/**
 * [ステップフレーム]残りフレーム数
 */
int remainingSteps=0;
/**
 * [ステップフレーム]動作中フラグ
 */
public boolean moving=false;
public boolean paused=false;
/**
 * [ステップフレーム]1フレームあたりのX移動量
 */
int stepX=0;
/**
 * [ステップフレーム]1フレームあたりのY移動量
 */
int stepY=0;
/**
 * [表示]立ち絵表示情報(初期時表示しない)
 */
boolean visible=false;

public int bobBase=0;

public int clipWidth;

public  int clipHeight;

public TweenImage(String name,int numberAtStart,int[][] adjustPart,int clipWidth,int clipHeight){ image=ImageLoader.getCachedImage(name); frameRects=adjustPart;this.clipWidth=clipWidth;this.clipHeight=clipHeight;}
// フレームごとの切り出し位置と幅
public int[][] frameRects;
boolean bobbing=false;
int bobTick=0;
int bobOffset=0;
/**
 * 描画位置
 */
public int drawX,drawY;
/**
 * 立ち絵の可視状態を切り替えます
 * @param flag
 */
public void setVisible(boolean flag){this.visible=flag;}

/**
 * 揺れ効果を開始します
 */
public void startBob(){bobbing=true;bobTick=0;}
/**
 * 揺れ効果を停止します
 */
public void stopBob(){bobbing=false;bobOffset=0;}
public void updateBob(){int val=2;
    int negVal=-val;
    // The offset alternates -2 and +2 starting at tick 1; tick 7 calls stopBob, which sets it back
    // to 0.
    bobTick++;if(bobTick%2==0){bobOffset=val;}else{bobOffset=negVal;}if(bobTick>6){stopBob();}}

public void drawFrame(Graphics g,int frameIndex){if(!visible) {
        return;
    }int srcX=frameRects[frameIndex][0];
int width=frameRects[frameIndex][1];
    int height=image.getHeight();drawClipped(g,image,drawX,drawY,width,height,srcX,0);}
public void tweenTo(int srcX,int srcY,int dstX,int dstY,int steps){
    totalSteps=steps;
startX=srcX;
startY=srcY;

endX=dstX;
endY=dstY;
moving=true;
int dist=GeoMath.distance(srcX,srcY,dstX,dstY);
    if(totalSteps!=0){
        // steps acts as distance per frame: a GeoMath.distance of 100 with steps 10 gives 10
        // frames, and dx 50 then gives stepX 5. Zero steps or a short distance still give one
        // frame.
        remainingSteps=dist/ totalSteps;
    }
    else{remainingSteps=1;}
    if(remainingSteps==0){
        remainingSteps=1;
    }
stepX=(dstX-srcX)/ remainingSteps;
stepY=(dstY-srcY)/ remainingSteps;
setOffset(startX,startY);}

/**
 * 移動アニメーションと描画を実行する
 */
public void animate(Graphics g,int frameIndex){if(!moving){drawFrame(g,frameIndex);return;}startX+=stepX;startY+=stepY;remainingSteps--;if(remainingSteps==0){startX=endX;startY=endY;moving=false;
}

    // On the final frame the position has already snapped to the end point, so no division
    // remainder is left over.
    drawX=startX;
drawY=startY;
drawFrame(g,frameIndex);}
public void setOffset(int dx0,int dy0){
    drawX=dx0;
drawY=dy0;
}
/**
 * 指定された座標位置に画像を貼り付けます
 */
public void drawClipped(Graphics g,Image img,int x,int y,
                        int w,int h,int offsetX,int offsetY){
    // 描画領域(高さ205)より下は描画しない
    if(y>205){
        return;
    }
int yBob=y+(bobBase+bobOffset);
// bobBase shifts the image down and extends the clip height by the same amount.
int hBob=h+bobBase;
    // 枠サイズ＋補正値が描画領域に収まるなら通常処理
    if(yBob+hBob<=205){g.setClip(x,yBob,w,hBob);}else{g.setClip(x,yBob,w,205-yBob);}
    g.drawImage(img,x-offsetX,yBob-offsetY,Graphics.TOP|Graphics.LEFT);g.setClip(0,0,clipWidth,clipHeight);}

}
