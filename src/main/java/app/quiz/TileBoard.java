package app.quiz;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.image.ImageLoader;

public class TileBoard {	
	GameScreen renderer;
	
	private Image[] frames;
	private int frameCount = 5;
	private int currentFrame = -1;
	private int boardWidth = 176;
	private int boardHeight = 84;

	public static Random random;
	
	/*
	 * White tiles covering the current image.
	 * Hiding a tile reveals the part of the image underneath it.
	 */
	private Tile[] tiles;
	public int tileCount = 0;
	
	public boolean ready = false;
	
	
	public TileBoard(GameScreen renderer) {
		random = new Random();
		this.renderer = renderer;
		
		frames = new Image[frameCount];
		for (int i = 0; i < frameCount; i++)
		{
			// The images look0.png to look4.png are loaded once here, so setFrame accepts frames 0
			// to 4 only.
			frames[i] = ImageLoader.getCachedImage("look" + i + ".png");
		}
	}
	
	
	/**
	 * Selects the image to show and covers it with tiles.
	 * @param frame - index of the image
	 */
	public void setFrame(int frame)
	{
		// Size of the original image
		int imageWidth = frames[frame].getWidth();
		int imageHeight = frames[frame].getHeight();
		
		// Set it as the current frame
		currentFrame = frame;
		
		// Split the image into 5x5 pixel tiles
		int tileWidth = 5;
		int tileHeight = 5;
		// Integer division leaves any strip narrower than 5 pixels at the right or bottom
		// uncovered. For example, an 83-pixel-wide image gets 16 columns covering 80 pixels.
		int tilesWide = imageWidth / tileWidth;
		int tilesTall = imageHeight / tileHeight;
		
		// Center the image on the board
		int offsetX = (boardWidth - imageWidth)/2;
		int offsetY = (boardHeight - imageHeight)/2;

		tileCount = tilesWide * tilesTall;
		tiles = new Tile[ tileCount ];
		for (int y = 0; y < tilesTall; y++)
		{
			for (int x = 0; x < tilesWide; x++)
			{
				// Tiles are stored row by row, so tile (x, y) sits at y * tilesWide + x and its
				// screen position is offsetX + 5x, offsetY + 5y.
				tiles[y * tilesWide + x] = new Tile(y * tilesTall + x, tileWidth, tileHeight );
				tiles[y * tilesWide + x].setPosition(offsetX + x*tileWidth, offsetY + y*tileHeight);
			}
		}
		ready = true;
	}	
	
	/**
	 * Renders the current image with the tiles still covering it
	 * @param g - Graphics object to render on
	 */
	public void paint(Graphics g)
	{
		if (tiles == null || currentFrame < 0)
		{
			return;
		}
		
		if (!ready)
		{
			return;
		}
		
		// Original image
		int width = frames[currentFrame].getWidth();
		int height = frames[currentFrame].getHeight();
		// Tile 0 sits at the centering offset, so the image is drawn at that tile's position.
		renderer.drawClipped(g,frames[currentFrame], tiles[0].posX, tiles[0].posY, width, height, 0, 0);

		// Tiles in front
		for (int i = 0; i < tileCount; i++)
		{
			if (tiles[i].visible)
			{
				renderer.fillColorRect(g, tiles[i].posX, tiles[i].posY, tiles[i].width, tiles[i].height, 255, 255, 255);
			}
		}
	}

	
	/**
	 * Reveal all tiles
	 */
	public void revealAll()
	{
		if (tiles == null || currentFrame < 0)
		{
			return;
		}
		
		if (!ready)
		{
			return;
		}
		
		// Hides the tiles
		for (int i = 0; i < tileCount; i++)
		{			
			tiles[i].setVisible(false);
		}
	}	
	
	/**
	 * Randomly reveal a tile
	 */
	public void revealRandom()
	{
		if (tiles == null || currentFrame < 0)
		{
			return;
		}
		
		if (!ready)
		{
			return;
		}
				
		// Hide a random tile
		int id = Math.abs(random.nextInt()) % tileCount;
		
		tiles[id].setVisible(false);
	}	
	

	/**
	 * Only the ready flag is cleared. Drawing and revealing stay off until setFrame is called
	 * again.
	 */
	public void reset()
	{
		ready = false;
	}
	

	
	public class Tile {
		private int index;
		
		private int posX;
		private int posY;
		
		private int width;
		private int height;

		private boolean visible = true;
		
		public Tile(int i, int w, int h)
		{
			this.index = i;
			this.width = w;
			this.height = h;
		}
		
		public void setPosition(int x, int y)
		{
			posX = x;
			posY = y;
		}
		
		public void setVisible(boolean v)
		{
			visible = v;
		}
	}
}
