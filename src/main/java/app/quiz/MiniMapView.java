package app.quiz;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.image.ImageLoader;

/**
 * Scrolling small map that shows the characters' positions along a path.
 */
public class MiniMapView {
	
	int phase = 0;
	int step = 0;
	
	/**
	 * These hold the map positions of characters 0 and 1, so activeIndex must be 0 or 1.
	 */
	int[] targetX = {0,0};
	int[] targetY = {0,0};
	
	// How far the active character may move from the view center before the view scrolls
	int deadzoneX = 30;
	int deadzoneY = 15;
	
	int activeIndex = 0;
	
	private Image mapImage;
	private Image personImage;
	
	GameScreen renderer;
	
	/**
	 * The x, y pairs, listed in order, of the points on the small map
	 * between which the characters move.
	 */
	int[][] waypoints = {
		{73, 121},
		{29, 85},
		{91, 46},
		{129, 25},
		{193, 28},
		{219, 89},
		{158, 117},
		{90, 83}
	};
	
	/**
	 * The number of progress steps between each pair of consecutive waypoints.
	 * The array is one index shorter than the waypoints because no waypoints follow
	 * the final point.
	 */
	int[] segmentLengths = {11,10,5,5,10,9,7
	};

	int viewWidth  = 166;
	int viewHeight = 90;
	
	private int centerX;
	private int centerY;
	
	
	public MiniMapView(GameScreen renderer) {

		this.renderer = renderer;
		
		// Load the background image
		mapImage = ImageLoader.getCachedImage("smallmap.png");
		personImage = ImageLoader.getCachedImage("peopler.png");
		
		centerX = viewWidth/2;
		centerY = viewHeight/2;
	
	}
	
	// Resets the map state.
	public void reset()
	{
		phase = 0;
		step = 0;
		activeIndex = 0;
	}
	
	public void setActiveIndex(int i)
	{
		activeIndex = i;
	}

	/**
	 * Places the character with the given index at the given progress along the path.
	 */
	public void placeOnPath(int progress, int activeIndex)
	{
		int position = 0;
		int index = 0;
		int remaining = 0;
		this.activeIndex = activeIndex;
		
		int i;
		for (i = 0; i < segmentLengths.length + 1 ; i++)
		{
			if (position > progress)
			{
				remaining = position - progress; // How much farther it has to go in current segment
				break;
			}
			else if (i < segmentLengths.length)
			{
				position += segmentLengths[i];
			}
			else
				break;
		}
		index = i - 1;
		
		int startX = waypoints[index][0];
		int startY = waypoints[index][1];
		
		int endX = waypoints[index+1][0];
		int endY = waypoints[index+1][1];
		
		// Integer arithmetic truncates toward zero, so a negative y delta of -15.6 becomes -15.
		targetX[this.activeIndex] = startX + (endX - startX)*(segmentLengths[index] - remaining)/segmentLengths[index];
		targetY[this.activeIndex] = startY + (endY - startY)*(segmentLengths[index] - remaining)/segmentLengths[index];
	}
	
	/**
	 * Currently does nothing.
	 */
	public void update()
	{
		
	}
	
	/**
	 * Scrolls the view to follow the active character and draws the map
	 * with one or more characters on it.
	 */
	public void draw(Graphics g, int playerCount)
	{
		int mapWidth = mapImage.getWidth();
		int mapHeight = mapImage.getHeight();
		
		// Keep the active character within the dead zone around the view center, at the edge on
		// the side it left by
		if (centerX - targetX[this.activeIndex] > deadzoneX || centerX - targetX[this.activeIndex] < -deadzoneX)
		{
			int offsetX = centerX - targetX[this.activeIndex] + (centerX > targetX[this.activeIndex] ? -deadzoneX : deadzoneX);
			centerX = centerX - offsetX;
		}
		
		if (centerY - targetY[this.activeIndex] > deadzoneY || centerY - targetY[this.activeIndex] < -deadzoneY)
		{
			int offsetY = centerY - targetY[this.activeIndex] + (centerY > targetY[this.activeIndex] ? -deadzoneY : deadzoneY);
			centerY = centerY - offsetY;		
		}
		
		// Keep the view inside the map
		if (centerX + (viewWidth/2) > mapWidth)
			centerX = mapWidth - viewWidth/2;
		
		if (centerX - (viewWidth/2) < 0)
			centerX = viewWidth/2;
		
		if (centerY + (viewHeight/2) > mapHeight)
			centerY = mapHeight - viewHeight/2;
		
		if (centerY - (viewHeight/2) < 0)
			centerY = viewHeight/2;
		
		int screenX = 5;
		int screenY = 5;
		int imageX = centerX - (viewWidth/2);
		int imageY = centerY - (viewHeight/2);
		
		renderer.drawClipped(g, mapImage, screenX, screenY, viewWidth, viewHeight, imageX, imageY);
		
		// Character positions are map coordinates, shifted by the visible part of the map
		int personWidth = personImage.getWidth()/3; // correct frame
		int personHeight = 20;
		
		if (playerCount > 1)
		{
			// Draw the active character last so it appears on top
			int order[][] = {{1, 0}, {0, 1}};
			for (int i = 0; i < playerCount; i++)
			{
				screenX = 5;
				screenY = 5;
				int playerX, playerY;
				playerX = screenX + (targetX[order[this.activeIndex][i]] - (centerX - (viewWidth/2)));
				playerY = screenY + (targetY[order[this.activeIndex][i]] - (centerY - (viewHeight/2)));
				
				// Shifting up by the 20-pixel sprite height puts the sprite's bottom edge on the
				// path point.
				playerX = playerX -10;
				playerY = playerY -20;
				
				renderer.drawClipped(g, personImage, playerX, playerY, personWidth, personHeight, order[this.activeIndex][i] * personWidth , 0);
			}
		}
		else
		{

			screenX = 5;
			screenY = 5;
			int playerX, playerY;
			playerX = screenX + (targetX[this.activeIndex] - (centerX - (viewWidth/2)));
			playerY = screenY + (targetY[this.activeIndex] - (centerY - (viewHeight/2)));
			
			playerX = playerX -10;
			playerY = playerY -20;
			
			renderer.drawClipped(g, personImage, playerX, playerY, personWidth, personHeight, 0 * personWidth, 0);
		}
	}	
}
