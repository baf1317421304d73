/*
 * Draws a string inside the widget's box using a font, colour and alignment, with an optional
 * one-pixel outline and shadow. Text width and height are cached in setFont, so paintSelf does not
 * measure on each frame. In wrap mode, drawWrapped places the text one character at a time and
 * ignores alignment.
 */
package app.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextLabel extends Widget {
	/**
	 * LEFT and RIGHT apply only to horizontalAlign, TOP and BOTTOM only to verticalAlign, and
	 * CENTER to both.
	 */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int CENTER = 2;
	public static final int TOP = 3;
	public static final int BOTTOM = 4;
	public static final int SHADOW_COLOR = 0x7f404040;
	public static final int OUTLINE_COLOR = 0x7fb0b0b0;
	private static final int ANCHOR = Graphics.TOP | Graphics.LEFT;
	public String text;
	private Font font = Font.getDefaultFont();
	public int horizontalAlign = LEFT;
	public int verticalAlign = TOP;
	public boolean shadow = false;
	public boolean outline = false;
	public int color = 0x000000;
	private int textWidth;
	private int textHeight;
	public boolean wrap = false;
	public boolean visible = true;

	public TextLabel(Widget parent, String text, int left, int top, int width, int height, int keyCode) {
		super(parent, left, top, width, height, keyCode);
		setText(text);
	}

	public void setFont(Font font) {
		if (font == null) {
			return;
		}
		// The width is measured with the new font before it is stored. setText goes through here,
		// so the cached size always matches the current text and font.
		textWidth = font.stringWidth(text);
		textHeight = font.getHeight();
		this.font = font;
	}

	public void setText(String text) {
		this.text = text;
		setFont(this.font);
	}

	public String getText() {
		return text;
	}
	
	/**
	 * A character that would cross the right edge starts a new line, unless it is the first
	 * character on its line, which is always drawn. Only these width breaks check bottom. For
	 * example, with y 0 and textHeight 10, the first break moves ty to 10 and still draws; the
	 * second moves it to 20, and drawing stops. A '\n' advances a line without this check.
	 */
	private void drawWrapped(Graphics g, int x, int y) {
		int ii = this.text.length();
		int left = x;
		int tx = x;
		int ty = y;
		int right = x + width;
		int bottom = y + textHeight;
		for (int i = 0; i < ii; i++) {
			if (this.text.charAt(i) == '\n') {
				tx = left;
				ty = ty+textHeight;
			} else {
				String s = this.text.substring(i, i + 1);
				int w = font.stringWidth(s);
				if (tx != left) {
					if (tx + w > right) {
						tx = left;
						ty = ty+textHeight;
						if(ty > bottom) return;
					}
				}
				g.drawString(s, tx, ty, ANCHOR);
				tx+=w;
			}
		}
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setColorRgb(int r, int g, int b) {
		// Each channel is masked to 8 bits. For example, r 0x12, g 0x34, b 0x56 gives 0x123456,
		// and r 0x1FF only contributes 0xFF0000.
		this.color = (((r << 16) & 0x00FF0000) | ((g << 8) & 0x0000FF00) | (b & 0x000000FF));
	}
	public void setVisible(boolean visible){
		this.visible=visible;
	}

	@Override
	public void paintSelf(Graphics g, int ox, int oy) {
		if (!visible) {
			return;
		}
		int oldColor = g.getColor();
		Font oldFont = g.getFont();
		g.setFont(this.font);
		if (!wrap) {
			int ay = 0;
			switch (verticalAlign) {
			case CENTER:
				// For example, height 30 and textHeight 10 puts the text at oy + 10. Any value
				// that is neither CENTER nor TOP aligns to the bottom.
				ay = oy + (height - textHeight) / 2;
				break;
			case TOP:
				ay = oy;
				break;
			default: // BOTTOM
				ay = oy + (height - textHeight);
				break;
			}
			int ax = 0;
			switch (horizontalAlign) {
			case LEFT:
				ax = ox;
				break;
			case CENTER:
				// For example, width 100 and textWidth 40 gives ox + 30.
				ax = ox + (width - textWidth) / 2;
				break;
			default: // RIGHT
				ax = ox + (width - textWidth);
				break;
			}
			// The outline is drawn one pixel up-left and the shadow one pixel down-right. The main
			// text is drawn last, so it sits on top of both.
			if (outline) {
				g.setColor(OUTLINE_COLOR);
				g.drawString(text, ax - 1, ay - 1, ANCHOR);
			}
			if (shadow) {
				g.setColor(SHADOW_COLOR);
				g.drawString(text, ax + 1, ay + 1, ANCHOR);
			}
			g.setColor(this.color);
			g.drawString(text, ax, ay, ANCHOR);
		} else {
			if (outline) {
				g.setColor(OUTLINE_COLOR);
				drawWrapped(g, ox-1, oy-1);
			}
			if (shadow) {
				g.setColor(SHADOW_COLOR);
				drawWrapped(g, ox+1, oy+1);
			}
			g.setColor(this.color);
			drawWrapped(g, ox, oy);
		}
		// Restoring the font and colour keeps this label's settings from leaking into widgets
		// painted after it.
		g.setFont(oldFont);
		g.setColor(oldColor);
	}
}
