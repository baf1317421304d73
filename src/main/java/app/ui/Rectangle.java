package app.ui;

public class Rectangle {
	public int left = 0;
	public int top = 0;
	public int width = 0;
	public int height = 0;

	public Rectangle() {}

	public Rectangle(int left, int top, int width, int height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	public void setPosition(int x, int y) {
		this.left = x;
		this.top = y;
	}

	/**
	 * Rectangles whose edges only touch count as intersecting, because a zero overlap passes the
	 * >= 0 test.
	 */
	public boolean intersects( int x2, int y2, int width2, int height2) {
		int x1 = this.left;
		int y1 = this.top;
		int width1 = this.width;
		int height1 = this.height;
		int right1 = x1 + width1;
		int bottom1 = y1 + height1;
		int right2 = x2 + width2;
		int bottom2 = y2 + height2;
		x1 = x1 > x2 ? x1 : x2;
		y1 = y1 > y2 ? y1 : y2;
		right1 = right1 < right2 ? right1 : right2;
		bottom1 = bottom1 < bottom2 ? bottom1 : bottom2;
		width1 = right1 - x1;
		height1 = bottom1 - y1;
		return width1 >= 0 && height1 >= 0;
	}

	public boolean intersects(Rectangle r) {
		return intersects(r.left, r.top, r.width, r.height);
	}

	/**
	 * Positions and sizes are in pixels, and the right and bottom edges are exclusive. Gaps between
	 * the inputs leave a negative width or height, which is clamped to 0, and inputs that only
	 * touch leave 0. Widget.paint treats 0 as nothing to draw.
	 */
	public Rectangle intersection(int x2, int y2, int width2, int height2) {
		int x1 = this.left;
		int y1 = this.top;
		int width1 = this.width;
		int height1 = this.height;
		int right1 = x1 + width1;
		int bottom1 = y1 + height1;
		int right2 = x2 + width2;
		int bottom2 = y2 + height2;

		x1 = x1 > x2 ? x1 : x2;
		y1 = y1 > y2 ? y1 : y2;
		right1 = right1 < right2 ? right1 : right2;
		bottom1 = bottom1 < bottom2 ? bottom1 : bottom2;

		width1 = right1 - x1;
		height1 = bottom1 - y1;
		if (width1 < 0) {
			width1 = 0;
		}
		if (height1 < 0) {
			height1 = 0;
		}
		return new Rectangle(x1, y1, width1, height1);
	}

	public Rectangle intersection(Rectangle r) {
		return intersection(r.left, r.top, r.width, r.height);
	}

	/**
	 * Returns the box that holds both rectangles, one pixel wider and taller than the smallest.
	 */
	public Rectangle union(int x2, int y2, int width2, int height2) {
		int x1 = this.left;
		int y1 = this.top;
		int width1 = this.width;
		int height1 = this.height;
		int right1 = x1 + width1;
		int bottom1 = y1 + height1;
		int right2 = x2 + width2;
		int bottom2 = y2 + height2;
		x1 = x1 < x2 ? x1 : x2;
		y1 = y1 < y2 ? y1 : y2;
		right1 = right1 > right2 ? right1 : right2;
		bottom1 = bottom1 > bottom2 ? bottom1 : bottom2;
		width1 = right1 - x1 + 1;
		height1 = bottom1 - y1 + 1;
		if (width1 < 0) {
			width1 = 0;
		}
		if (height1 < 0) {
			height1 = 0;
		}
		return new Rectangle(x1, y1, width1, height1);
	}

	public Rectangle union(Rectangle r) {
		return union(r.left, r.top, r.width, r.height);
	}
}
