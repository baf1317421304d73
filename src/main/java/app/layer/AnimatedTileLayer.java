/*
 * Draws one cell of a sprite sheet cut into equal frames, and can slide that cell toward a target
 * in fixed steps while stepping frames on a timer. initCells records each cell's origin and a
 * default frame order, and paint maps frameIndex through frameOrder to a cell. The anchor flags
 * choose which edge the offset is measured from and whether width and height swap. placeAt,
 * setImage and setAnchor convert between that anchored point and the layer's top-left position.
 * updateAndPaint moves, animates and paints in that order, and does nothing until startRunning is
 * called.
 */
package app.layer;

import app.quiz.GeoMath;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedTileLayer extends Layer {
	// Anchor values combine SWAP_FLAG (axes swapped), RIGHT_FLAG and BOTTOM_FLAG.
	public static final int ANCHOR_NONE = 0;
	public static final int ANCHOR_SWAP_BOTTOM = 5;
	public static final int ANCHOR_BOTTOM_RIGHT = 3;
	public static final int ANCHOR_SWAP_RIGHT = 6;
	public static final int ANCHOR_RIGHT = 2;
	public static final int ANCHOR_SWAP_BOTTOM_RIGHT = 7;
	public static final int ANCHOR_BOTTOM = 1;
	public static final int ANCHOR_SWAP = 4;
	/**
	 * The flags are tested with bitwise AND, so each ANCHOR_ value is the sum of its flags;
	 * ANCHOR_SWAP_BOTTOM_RIGHT (7) sets all three.
	 */
	private static final int SWAP_FLAG = 4;
	private static final int RIGHT_FLAG = 2;
	private static final int BOTTOM_FLAG = 1;
	Image tileImage;
	int cellCount;
	/**
	 * Top-left corner of each cell within the sheet, indexed by cell number in row-major order.
	 */
	int cellX[];
	int cellY[];
	int frameWidth;
	int frameHeight;
	/**
	 * Cell numbers in play order; frameIndex is a position in this array, not a cell number.
	 */
	int frameOrder[];
	private int frameIndex;
	private boolean orderFixed;
	int offsetX;
	int offsetY;
	int refX;
	int refY;
	int refWidth;
	int refHeight;
	int anchor;
	int pivotX;
	int pivotY;
	int pivotWidth;
	int pivotHeight;
	
	public int frameCount = 0;
	public long frameDelay = 0;
	
	int moveSteps = 0;
	int moveX = 0;
	int moveY = 0;
	int targetX = 0;
	int targetY = 0;
	int stepsLeft = 0;
	int stepX = 0;
	int stepY = 0;
	
    int frameTick = 0;
    long lastFrameTime = 0;
    
	public String label;
	public boolean looping;
   
	public boolean moving = false;
    public boolean animating = false;
    public boolean running = false;
	
    public void setLabel(String name) { label = name; }
    
	public void setAnimation(boolean loop, int frameCnt, long delay) {
		looping = loop;
		frameCount = frameCnt;
		frameTick = 0;
		lastFrameTime = 0;
		frameDelay = delay;
	}
	
	
	public void startAnimation(){
		animating = true;
	}
	
	public void startRunning(){
		running = true;
	}
	
	public AnimatedTileLayer(Image image) {
		super(image.getWidth(), image.getHeight());
		anchor = ANCHOR_NONE;
		offsetX = 0;
		offsetY = 0;
		tileImage = image;
		initCells(image, image.getWidth(), image.getHeight(), true);
		frameWidth = image.getWidth();
		frameHeight = image.getHeight();
		resetPivot();
	}

	/**
	 * The layer takes the frame size, not the sheet size; both frame sizes must be nonzero because
	 * initCells divides by them.
	 */
	public AnimatedTileLayer(Image image, int frameWidth, int frameHeight) {
		super(frameWidth, frameHeight);
		anchor = ANCHOR_NONE;
		offsetX = 0;
		offsetY = 0;
		tileImage = image;
		initCells(image, frameWidth, frameHeight, true);
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		resetPivot();
	}

	/**
	 * The arrays are copied, so changing one layer's frame order leaves the other alone. Motion
	 * and animation fields are not copied and start at their defaults.
	 */
	public AnimatedTileLayer(AnimatedTileLayer tileLayer) {
		super(tileLayer);
		tileImage = Image.createImage(tileLayer.tileImage);
		cellCount = tileLayer.cellCount;
		cellX = new int[cellCount];
		cellY = new int[cellCount];
		System.arraycopy(tileLayer.cellX, 0, cellX, 0, cellCount);
		System.arraycopy(tileLayer.cellY, 0, cellY, 0, cellCount);
		frameWidth = tileLayer.frameWidth;
		frameHeight = tileLayer.frameHeight;
		frameOrder = new int[tileLayer.frameOrder.length];
		System.arraycopy(tileLayer.frameOrder, 0, frameOrder, 0, frameOrder.length);
		frameIndex = tileLayer.frameIndex;
		orderFixed = tileLayer.orderFixed;
		offsetX = tileLayer.offsetX;
		offsetY = tileLayer.offsetY;
		refX = tileLayer.refX;
		refY = tileLayer.refY;
		refWidth = tileLayer.refWidth;
		refHeight = tileLayer.refHeight;
		anchor = tileLayer.anchor;
		pivotX = tileLayer.pivotX;
		pivotY = tileLayer.pivotY;
		pivotWidth = tileLayer.pivotWidth;
		pivotHeight = tileLayer.pivotHeight;
	}

	public void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}
	
	/**
	 * Takes (x, y) as the anchored point. With ANCHOR_RIGHT, offsetX 0 and frameWidth 16,
	 * placeAt(100, y) sets posX to 84.
	 */
	public void placeAt(int x, int y) {
		setPosition(getAnchoredX(x, anchor, frameWidth, frameHeight), getAnchoredY(y, anchor, frameWidth, frameHeight));
	}
		
	public boolean isIdle(){
		if(!moving) return true;
		return false;
	}
	
	public void moveTo(int startX, int startY, int targetX, int targetY, int steps) {
		this.moveSteps = steps;
		this.moveX = startX;
		this.moveY = startY;
		this.targetX = targetX;
		this.targetY = targetY;
		moving = true;
		int totalDistance = GeoMath.distance(moveX, moveY, targetX, targetY);
		// A zero divisor, or a distance shorter than moveSteps, falls back to one step, so the
		// divisions below never divide by zero. Example: distance 50 and steps 10 give 5 steps, so
		// a move from (0,0) to (30,40) has stepX 6 and stepY 8.
		if(this.moveSteps != 0){
			stepsLeft = totalDistance / moveSteps;
		}else{
			stepsLeft = 1;
		}
		if(stepsLeft == 0) stepsLeft = 1;
		stepX = (targetX - moveX) / stepsLeft;
		stepY = (targetY - moveY) / stepsLeft;
		placeAt(moveX, moveY);
	}
	
	public void stepMove() {
		if(!moving) return;
		moveX += stepX;
		moveY += stepY;
		stepsLeft--;
		// The last step snaps to the target to absorb what integer division dropped: 10 pixels
		// over 3 steps moves to 3, then 6, then lands on 10 instead of 9.
		if(stepsLeft == 0){
			moveX = targetX;
			moveY = targetY;
			moving = false;
		}
			placeAt(moveX, moveY);
	}
	
	/**
	 * Advances at most once per frameDelay ms. Because setAnimation zeroes frameTick and
	 * lastFrameTime, a run set again starts over and its first call advances at once. A
	 * non-looping run holds on frame frameCount-1 and stops.
	 * frameCount must not exceed getFrameCount(), or paint indexes past frameOrder.
	 */
	public void updateAnimation() {
		if(!animating) return;
		if(System.currentTimeMillis() - lastFrameTime > frameDelay) {
			lastFrameTime = System.currentTimeMillis();
			frameTick++;
			if(frameTick >= frameCount){
				if(looping){
					frameTick = 0;
				}else{
					frameTick --;
					stopAnimation();
				}
			}
		}
		setFrameIndex(frameTick);
	}
	
	public void updateAndPaint(Graphics g){
		if(!running) return;
		stepMove();
		updateAnimation();
		paint(g);
	}
	
	public void stopAnimation(){
		animating = false;
	}
	
	public void stopRunning(){
		running = false;
	}

	/**
	 * Inverts getAnchoredX for the current anchor and so recovers the anchored point; under the
	 * swap flag, offsetY and frameHeight take the X role. With ANCHOR_RIGHT, offsetX 0, frameWidth
	 * 16 and posX 84, it returns 100.
	 */
	public int getMinX() {
		int dx;
		if((anchor & SWAP_FLAG) == 0) {
			if((anchor & RIGHT_FLAG) != 0)
				dx = -offsetX - frameWidth;
			else
				dx = -offsetX;
		} else if((anchor & BOTTOM_FLAG) != 0)
			dx = -offsetY - frameHeight;
		else
			dx = -offsetY;
		return getPosX() - dx;
	}

	public int getMinY() {
		int dy;
		if((anchor & SWAP_FLAG) == 0) {
			if((anchor & BOTTOM_FLAG) != 0)
				dy = -offsetY - frameHeight;
			else
				dy = -offsetY;
		} else if((anchor & RIGHT_FLAG) != 0)
			dy = -offsetX - frameWidth;
		else
			dy = -offsetX;
		return getPosY() - dy;
	}

	public void setFrameIndex(int index) {
		frameIndex = index;
	}

	public final int getFrameIndex() {
		return frameIndex;
	}

	public int getCellCount() {
		return cellCount;
	}

	/**
	 * This can differ from getCellCount after setFrameOrder, for example with an order of 6
	 * entries over 4 cells.
	 */
	public int getFrameCount() {
		return frameOrder.length;
	}

	/**
	 * Wraps around: with 4 frames, index 3 goes to 0, and previousFrame takes 0 back to 3.
	 */
	public void nextFrame() {
		frameIndex++;
		if(frameIndex >= frameOrder.length)
			frameIndex = 0;
	}

	public void previousFrame() {
		frameIndex--;
		if(frameIndex < 0)
			frameIndex = frameOrder.length - 1;
	}

	/**
	 * The whole sheet is drawn, shifted so the chosen cell lands at the position and the clip
	 * hides the rest. The caller's clip is restored afterward.
	 */
	public final void paint(Graphics g) {
		if(!isVisible())
			return;
		int clipX = g.getClipX(); int clipY = g.getClipY();
		int clipWidth = g.getClipWidth(); int clipHeight = g.getClipHeight();
		g.clipRect(getPosX(), getPosY(), getWidth(), getHeight());
		// With the order {0, 1, 1, 2}, frameIndex 2 draws cell 1.
		int i = frameOrder[frameIndex];
		g.drawImage(tileImage, getPosX() - cellX[i], getPosY() - cellY[i], Graphics.TOP | Graphics.LEFT);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * A copy is kept, so later changes to the caller's array have no effect. setImage keeps the
	 * order unless the new sheet has fewer cells.
	 */
	public void setFrameOrder(int order[]) {
		frameIndex = 0;
		orderFixed = true;
		frameOrder = new int[order.length];
		System.arraycopy(order, 0, frameOrder, 0, order.length);
	}

	public void setImage(Image image, int frameWidth, int frameHeight) {
		tileImage = image;
		initCells(image, frameWidth, frameHeight, false);
		// On a size change, the layer keeps its anchored point. getMinX and getMinY still read the
		// old frame size from the fields, while getAnchoredX and getAnchoredY get the new size, so
		// the field updates must stay after this block. With ANCHOR_RIGHT, an old width of 16, a
		// new width of 24 and posX 84, posX becomes 76.
		if((this.frameWidth != frameWidth) || (this.frameHeight != frameHeight)) {
			if((anchor & SWAP_FLAG) == 0) {
				setWidth(frameWidth);
				setHeight(frameHeight);
			} else {
				setWidth(frameHeight);
				setHeight(frameWidth);
			}
			if(anchor != ANCHOR_NONE) {
				int x = getMinX();
				int y = getMinY();
				setPosition(getAnchoredX(x, anchor, frameWidth, frameHeight), getAnchoredY(y, anchor, frameWidth, frameHeight));
			}
			resetPivot();
		}
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
	}

	public void setReference(int x, int y, int width, int height) {
		refX = x;
		refY = y;
		refWidth = width;
		refHeight = height;
	}

	public void setAnchor(int anchor) {
		if(anchor == this.anchor) return;
		applyAnchor(anchor);
	}

	public final boolean collidesWith(AnimatedTileLayer sprite, boolean pixelLevel) {
		return false;
	}

	public final boolean collidesWithImage(Image image, int i, int j, boolean pixelLevel) {
		return false;
	}

	/**
	 * Pixels left over at the right and bottom edges are dropped. A 64x32 sheet with 16x16 frames
	 * gives 2 rows of 4 cells, and cell 5 starts at (16, 16).
	 */
	private void initCells(Image image, int width, int height, boolean reset) {
		int rows = image.getHeight() / height;
		int cols = image.getWidth() / width;
		int count = rows * cols;
		if(reset || count != cellCount) {
			cellX = new int[count];
			cellY = new int[count];
		}
		int index = 0;
		int y = 0;
		for(int i = 0; i < rows; i++) {
			int x = 0;
			for(int j = 0; j < cols; j++) {
				cellY[index] = y;
				cellX[index] = x;
				index++;
				x += width;
			}
			y += height;
		}

		// When the count drops, a custom order may name cells that no longer exist, so this case
		// is handled like a full reset, which also clears orderFixed.
		if(!reset && count < cellCount) reset = true;
		if(reset) {
			frameIndex = 0;
			orderFixed = false;
			frameOrder = new int[count];
			for(int i = 0; i < count; i++)
				frameOrder[i] = i;
		} else if(!orderFixed) {
			frameOrder = new int[count];
			for(int i = 0; i < count; i++)
				frameOrder[i] = i;
		}
		cellCount = count;
	}

	private void resetPivot() {
		refX = 0;
		refY = 0;
		refWidth = frameWidth;
		refHeight = frameHeight;
		pivotX = refX;
		pivotY = refY;
		pivotWidth = refWidth;
		pivotHeight = refHeight;
	}

	private boolean checkOverlap(int x1, int y1, int width1, int height1, int x2, int y2,
			int width2, int height2) {
		return false;
	}

	private static boolean checkPixelOverlap(int x1, int y1, int x2, int y2, Image image1, int frame1, Image image2, int frame2,
			int frameWidth, int frameHeight) {
		return false;
	}

	/**
	 * Subtracts the offset, and also the frame size when the right flag is set (or the bottom flag
	 * under swap).
	 */
	private int getAnchoredX(int minX, int anchor, int frameWidth, int frameHeight) {
		int dx;
		if((anchor & SWAP_FLAG) == 0) {
			if((anchor & RIGHT_FLAG) != 0)
				dx = -offsetX - frameWidth;
			else
				dx = -offsetX;
		} else if((anchor & BOTTOM_FLAG) != 0)
			dx = -offsetY - frameHeight;
		else
			dx = -offsetY;
		return dx + minX;
	}

	private int getAnchoredY(int minY, int anchor, int frameWidth, int frameHeight) {
		int dy;
		if((anchor & SWAP_FLAG) == 0) {
			if((anchor & BOTTOM_FLAG) != 0)
				dy = -offsetY - frameHeight;
			else
				dy = -offsetY;
		} else if((anchor & RIGHT_FLAG) != 0) {
			dy = -offsetX - frameWidth;
		} else {
			dy = -offsetX;
		}
		return dy + minY;
	}

	private void applyAnchor(int anchor) {
		if((anchor & SWAP_FLAG) == 0) {
			setWidth(frameWidth);
			setHeight(frameHeight);
		} else {
			setWidth(frameHeight);
			setHeight(frameWidth);
		}
		// The point is read before this.anchor changes, so it is taken under the old anchor and
		// reapplied under the new one. Going from ANCHOR_NONE to ANCHOR_RIGHT with frameWidth 16
		// and posX 100 moves posX to 84.
		int x = getMinX();
		int y = getMinY();
		setPosition(getAnchoredX(x, anchor, frameWidth, frameHeight), getAnchoredY(y, anchor, frameWidth, frameHeight));
		this.anchor = anchor;
		updatePivot(anchor);
	}

	/**
	 * Positions the reference rectangle relative to the anchored point: back by the offset, back
	 * by its own size for the right or bottom flag, axes swapped under the swap flag. It then adds
	 * getMinX and getMinY, which by now use the new anchor.
	 */
	private void updatePivot(int anchor) {
		if((anchor & SWAP_FLAG) == 0) {
			pivotWidth = refWidth;
			pivotHeight = refHeight;
		} else {
			pivotWidth = refHeight;
			pivotHeight = refWidth;
		}
		int x = refX - offsetX;
		int y = refY - offsetY;
		if((anchor & RIGHT_FLAG) != 0)
			x -= refWidth;
		if((anchor & BOTTOM_FLAG) != 0)
			y -= refHeight;
		if((anchor & SWAP_FLAG) != 0) {
			int i = x;
			x = y;
			y = i;
		}
		pivotX = x + getMinX();
		pivotY = y + getMinY();
	}
}
