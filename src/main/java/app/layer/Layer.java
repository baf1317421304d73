/*
 * Base for drawable items that have a top-left position, a size and a visibility flag, with
 * subclasses supplying paint. Width and height can be set only from within the package, which lets
 * a subclass resize itself. The copy constructor copies every field.
 */
package app.layer;

import javax.microedition.lcdui.Graphics;

public abstract class Layer {
	int posX;
	int posY;
	int width;
	int height;
	boolean visible;

	/**
	 * A new layer starts at the origin and visible.
	 */
	Layer(int width, int height) {
		posX = 0;
		posY = 0;
		this.width = width;
		this.height = height;
		visible = true;
	}

	Layer(Layer layer) {
		posX = layer.posX;
		posY = layer.posY;
		width = layer.width;
		height = layer.height;
		visible = layer.visible;
	}

	public void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}

	/**
	 * Moves relative to the current position, while setPosition sets the position outright.
	 */
	public void translate(int dx, int dy) {
		posX += dx;
		posY += dy;
	}

	public final int getPosX() {
		return posX;
	}

	public final int getPosY() {
		return posY;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final boolean isVisible() {
		return visible;
	}

	public abstract void paint(Graphics g);

	void setWidth(int newWidth) {
		width = newWidth;
	}

	void setHeight(int newHeight) {
		height = newHeight;
	}
	
}
