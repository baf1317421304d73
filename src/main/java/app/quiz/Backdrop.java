/*
 * Draws a horizontally scrolling background from a row of tiles that all share one image.
 * buildTiles must run first: it loads the image for the theme and creates tileCount tiles, passing
 * each a running x that is one image width further right. drawVisible draws the tile cut by the
 * left edge with drawRun and then whole tiles with drawTile. Both advance drawX, so screen
 * placement comes from drawX rather than from the tiles' own x.
 */
package app.quiz;

import app.image.ImageLoader;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 横に並ぶタイルで背景を描画します
 */
public class Backdrop {
/**
 * タイル表示情報
 */
public Tile[] tiles;
/**
 * タイル最大値(すべての表示用配列)
 */
public int tileCount=100;
/**
 * 縦方向の表示開始位置補正
 */
public int offsetY=100;
/**
 * 背景本体画像
 */
public Image backImage;
/**
 * 描画用オフセット(X)
 */
public int drawX=0;
/**
 * 表示範囲の幅
 */
public int visibleWidth;
public int visibleHeight;
public int tileOffset=0;
/**
 * テーマ情報(マップIDに対応)
 */
public int theme=0;
/**
 * 描画を委ねる親ビュー
 */
public GameScreen owner;
/**
 * 回答待ち中に使う予備の背景画像
 */
public Image secondImage;

/**
 * width is the visible width added to the left edge in drawVisible. offsetY is the vertical base of
 * every tile.
 */
public Backdrop(int width,int height,int baseY,int offsetY,int theme,GameScreen owner){visibleWidth=width;visibleHeight=height;tileOffset=baseY; this.offsetY=offsetY;this.theme=theme;this.owner=owner;}

/**
 * テーマに応じた背景画像をロードし、タイルを生成します
 */
public void buildTiles(int y){int dx=0;
       if(theme==0){
       // 通常の背景画像をロード
            backImage=ImageLoader.getCachedImage("back0.png");
            // 予備の背景画像をロード
            secondImage=ImageLoader.getCachedImage("back1.png");}
            else if(theme==1){backImage=ImageLoader.getCachedImage("islands.png");}
       else if(theme==2){
           backImage=ImageLoader.getCachedImage("back2.png");
       }
int tileWidth=backImage.getWidth();int tileHeight=backImage.getHeight();
    // タイル情報を格納する配列
    tiles=new Tile[tileCount];

        // dx grows before it is used, so tile 0 gets one image width, not 0: with width 40 the
        // values are 40, 80, 120 and so on.
        for(int i=0;i<tileCount;i++){dx+=tileWidth;tiles[i]=new Tile(i,dx,1,offsetY+y*tileHeight,12,0,0);}}

            /**
             * バックドロップを描画します
             */
public void drawVisible(int dx,Graphics g){
// 画像開始位置
int begin=dx+30;
// 画像表示範囲
int end=begin+visibleWidth;
int start=-1;
int stop=-1;
int runX=0;
drawX=0;

for(int i=0;i<tileCount;i++){
    int  tileX= tiles[i].xPos[0];
    // タイル枠の左端を超えたら
if(tileX>begin && start==-1){
    // This is the first tile past begin. With begin 30 and tile x 40, runX is 10, so drawRun
    // paints the image's rightmost 10 pixels at screen x 0 and drawX becomes 10.
    start=i;
runX=tileX-begin;
if(start<0){start=0;}
drawRun(g,start,runX);
start++;
runX=0;
}
if(tileX>end && stop==-1){
    // Only this break ends the loop early, since stop stays -1; the first tile past end is still
    // drawn once at drawX.
    drawTile(g,i,runX);break;
}

// Each later pass draws one whole tile at drawX; the index only selects that tile's lanes and y
// values.
if(start>=0){drawTile(g,start,drawX);start++;}
}}

/**
 * 左端で途中から始まるタイルを描画します
 */
private void drawRun(Graphics g,int offset,int tileX){
int xEnd=0;
if(offset<0){return;}
int mode=0;
// secondImage is loaded only for theme 0, and theme 0 is the only theme that switches to it.
if(theme==0){if(owner.awaitingAnswer){mode=1;}}
// パーツ数
int partCount=tiles[offset].lanes;
        for(int j=0;j<partCount;j++){
        int imgSize=backImage.getHeight();
int ptIdX=0;
int ptIdY=tiles[offset].yPos[j];
xEnd=tileX;
if(mode==1){owner.drawClipped(g,secondImage,ptIdX,ptIdY,xEnd,imgSize,secondImage.getWidth()-xEnd,0);
}else{owner.drawClipped(g,backImage,ptIdX,ptIdY,xEnd,imgSize,backImage.getWidth()-xEnd,0);
}}drawX+=xEnd;}

/**
 * 指定タイルを描画します
 */
private void drawTile(Graphics g,int i,int tileX){
if(i>=tileCount) {return;}int mode=0;
if(theme==0){if(owner.awaitingAnswer){mode=1;}}
// パーツ数
int count=tiles[i].lanes;
// 描画した横幅
int tempWidth=0;

for(int j=0;j<count;j++){
int size=backImage.getHeight();
int ptIdxX=drawX;
int ptIdxY=tiles[i].yPos[j];
tempWidth=backImage.getWidth();

if(mode==1){
           owner.drawClipped(g,secondImage,ptIdxX,ptIdxY,tempWidth,size,0,0);
       }
       else{
           owner.drawClipped(g,backImage,ptIdxX,ptIdxY,tempWidth,size,0,0);
       }
   }
   // drawX grows once per tile, after all lanes, and by 0 if the tile has no lanes.
   drawX+=tempWidth;}}
