/*
 * Scrolls one of three cached images left by one pixel per paint, relative to a horizontal anchor,
 * and moves it back to its preset position after it leaves the left edge.
 */
package app.quiz;

import app.image.ImageLoader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollSprite {
	GameScreen	gs;
	int				x;
	int				y;
	int				index;
	/**
	 * Base x,y for each index; an index outside 0–2 throws in the constructor.
	 */
	int[][]	pos	=
			{
					{180, 160},
					{240, 170},
					{300, 150},
			};
	Image				image;
	boolean			ishidden;
	
	public ScrollSprite(int ind, GameScreen gs)
	{
		this.gs = gs;
		index = ind;
		image = ImageLoader.getCachedImage("yun" + index + ".png");
		ishidden = false;
		x = pos[index][0] - 100;
		y = pos[index][1];
	}
	
	public void reset(int xanchor)
	{
		x = xanchor + pos[index][0];
		y = pos[index][1];
	}
	
	public void paint(int xanchor, Graphics g)
	{
		if (ishidden)
		{
			reset(xanchor);
			ishidden = false;
			return;
		}
		x -= 1;
		int sx = x - xanchor;
		int sy = y;
		int width = image.getWidth();
		int height = image.getHeight();
		// Beyond screen x 176 nothing is drawn, but x still decreases.
		if (sx > 176)
		{
			return;
		}
		// Fully off the left: the next paint resets the sprite instead of drawing it.
		if (sx + width < 0)
		{
			ishidden = true;
			return;
		}
		gs.drawClipped(g, image, sx, sy, width, height, 0, 0);
	}
}
