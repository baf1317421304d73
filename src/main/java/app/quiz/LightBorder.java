/*
 * Draws a rectangular border of light tiles around the quiz area, cutting each tile from a
 * three-frame image strip. setMode stores a mode and its start time, update changes alternate or
 * animFrame according to that mode, and drawBorder (called through draw) chooses each tile's frame
 * from those two fields, so update has to run between draws for the border to animate. drawStatic
 * and drawFrame draw fixed alternating patterns, and drawProgress lights a clockwise run of tiles
 * to show time passing.
 */
package app.quiz;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.image.ImageLoader;

/**
 * This class renders the quiz's border
 */
public class LightBorder {
	
	/**
	 * Strip of three equal-width frames side by side; every drawing method slices it at x offsets
	 * 0, one tile width and two tile widths.
	 */
	public Image lightImage;
	/**
	 * -1, the value reset also sets, matches no branch in update, so update then leaves the
	 * animation fields unchanged.
	 */
	public int mode = -1;
	/**
	 * Set by setMode; update measures elapsed time from it but never moves it forward.
	 */
	public long modeStartTime = 0;
	public int areaWidth;
	public int areaHeight;		
	
	public GameScreen renderer;
	
	/**
	 * When animFrame is 0, selects which of frames 0 and 1 the even and odd tiles get;
	 * drawProgress also uses it to pick the lit frame. reset sets it false, so every mode starts
	 * with it false.
	 */
	public boolean alternate = true; // for spinning
	
	/**
	 * 0 draws the alternating pattern, 1 and 2 draw every tile with frame 0 or frame 1, and 3
	 * draws every tile with frame 2.
	 */
	public int animFrame = 0;


	/**
	 * Constructor, instantiate a new lightborder to be displayed around the quiz
	 */
	public LightBorder( int areaWidth, int areaHeight, GameScreen renderer )
	{
		this.areaWidth = areaWidth;
		this.areaHeight = areaHeight;
		this.renderer = renderer;
		
		lightImage = ImageLoader.getCachedImage("answerlight.png");
	}

	
	/**
	 * Set behavior of light border
	 */
	public void setMode(int mode)
	{
		// reset runs first so a new mode always starts from animFrame 0 with alternate false,
		// whatever the previous mode left behind.
		reset();
		this.mode = mode;							
		modeStartTime = System.currentTimeMillis();
	}
	
	
	/**
	 * Reset light border properties
	 */
	public void reset()
	{
		mode = -1;
		alternate = false;
		animFrame = 0;
	}
	

	/**
	 * Update lightboard animation
	 */
	public void update()
	{
		if ( mode == 0 ) // spinning
		{
			// Once more than 500 ms have passed since setMode, every update call flips alternate,
			// so from then on the swap rate follows how often update is called.
			if ( System.currentTimeMillis() - modeStartTime > 500 )
			{	
				alternate = !alternate;
			}
		}
		else if ( mode == 1 ) // flashing
		{
			if ( System.currentTimeMillis() - modeStartTime > 300 )
			{	
				// After 300 ms, successive calls step animFrame 0, 1, 2, 1, 2 and so on, switching
				// the whole border between frames 0 and 1.
				animFrame++;
				if ( animFrame > 2){
					animFrame = 1;
				}										
			}
		}
		else if ( mode == 2 ) // all illuminated
		{
			// Needs no timing; frame 3 draws every tile with the third strip frame.
			animFrame = 3;
		}
	}
	
	
	/**
	 * Draw lightboard's current state
	 */
  public void draw(Graphics g)
  {  	
  	drawBorder(g);
  }  
  
  /**
   * Draw border lightboard
   */
  public void drawBorder(Graphics g)
  {
  	// The border is inset 2 pixels from the area's top-left corner in every drawing method.
  	int x = 2;
  	int y = 2;
  	
  	// Each tile is one third of the strip's width and its full height.
  	int tileWidth = lightImage.getWidth() / 3;
  	int tileHeight = lightImage.getHeight();
  	// Example: areaWidth 176 with 10-pixel tiles gives 17 columns; rows comes from a fixed
  	// 84-pixel height, so 10-pixel tiles give 8 rows whatever areaWidth is.
  	int cols = (areaWidth - 4) / tileWidth;
  	int rows = 84 / tileHeight;  	
  	
  	// Top Line
  	int i = 0;
  	for ( i = 0; i < cols; i++ )
  	{  	
  		if ( animFrame == 0 )
  		{
	  		if ( alternate )
	  		{
		  		// Even and odd tiles get frames 0 and 1; the else branch swaps them, so flipping
		  		// alternate makes the lights appear to move.
		  		renderer.drawClipped(g, lightImage, x+i*tileWidth, y, tileWidth, tileHeight, (i%2)*tileWidth, 0);
		  	}
		  	else
		  	{
		  		renderer.drawClipped(g, lightImage, x+i*tileWidth, y, tileWidth, tileHeight, ((1-i%2)) *tileWidth, 0);	  		
		  	}
  		} else if (animFrame == 1) {
  			renderer.drawClipped(g, lightImage, x+i*tileWidth, y, tileWidth, tileHeight, (0)*tileWidth, 0);	  		
		  	
  		} else if (animFrame == 2) {
  			renderer.drawClipped(g, lightImage, x+i*tileWidth, y, tileWidth, tileHeight, tileWidth, 0);	  	
  		
  		} else if (animFrame == 3) { // All illuminated
  			renderer.drawClipped(g, lightImage, x+i*tileWidth, y, tileWidth, tileHeight, 2*tileWidth, 0);	  		
  		}
  	}
  	
  	// Left Line
  	int right = x + i*tileWidth - tileWidth;
  	// The top loop leaves i equal to cols, so right, set just above, is the x of the last top
  	// tile; the side columns start at row 1 because row 0 belongs to the top line.
  	for ( i = 1; i < rows; i++ )
  	{  	
  		if ( animFrame == 0 )
  		{
	  		if ( alternate )
	  		{
	  			renderer.drawClipped(g, lightImage, x, y+i*tileHeight, tileWidth, tileHeight, (i%2)*tileWidth, 0);	  		
		  	}
		  	else
		  	{
		  		renderer.drawClipped(g, lightImage, x, y+i*tileHeight, tileWidth, tileHeight, ((1-i%2)) *tileWidth, 0);	  		
		  	}
  		} else if (animFrame == 1) {
  			renderer.drawClipped(g, lightImage, x, y+i*tileHeight, tileWidth, tileHeight, (0)*tileWidth, 0);	  		
		  	
  		} else if (animFrame == 2) {
  			renderer.drawClipped(g, lightImage, x, y+i*tileHeight, tileWidth, tileHeight, tileWidth, 0);	  		
		  	
  		} else if (animFrame == 3) { // All illuminated
  			renderer.drawClipped(g, lightImage, x, y+i*tileHeight, tileWidth, tileHeight, 2*tileWidth, 0);	  		
  		}
  	}
	
  	// Bottom Line
  	int bottom = y + i*tileHeight - tileHeight;
  	// bottom is the y of row rows-1, reached because the left loop leaves i at rows when rows is
  	// at least 2. Starting at column 1 leaves the bottom-left corner to the left column, and this
  	// row uses the opposite parity to the top line.
  	for ( i = 1; i < cols; i++ )
  	{  	
  		if ( animFrame == 0  )
  		{
	  		if ( alternate )
	  		{
		  		renderer.drawClipped(g, lightImage, x+i*tileWidth, bottom, tileWidth, tileHeight, ((1-i%2))*tileWidth, 0);	  		
		  	}
		  	else
		  	{
		  		renderer.drawClipped(g, lightImage, x+i*tileWidth, bottom, tileWidth, tileHeight, (i%2) *tileWidth, 0);	  		
		  	}
  		} else if (animFrame == 1) {
  			renderer.drawClipped(g, lightImage, x+i*tileWidth, bottom, tileWidth, tileHeight, (0)*tileWidth, 0);	  		
		  	
		  	
  		} else if (animFrame == 2) {
  			renderer.drawClipped(g, lightImage, x+i*tileWidth, bottom, tileWidth, tileHeight, tileWidth, 0);	  		
		  	
  		} else if (animFrame == 3) { // All illuminated
  			renderer.drawClipped(g, lightImage, x+i*tileWidth, bottom, tileWidth, tileHeight, 2*tileWidth, 0);	  		
		  	
  		}
  	}  	
  	
  	
  	// Right Line
  	for ( i = 1; i < rows; i++ )
  	{  	
  		// Runs to rows-1, so the bottom-right corner is drawn by both this loop and the bottom
  		// line, and this loop's tile is the one left on top.
  		if ( animFrame == 0  )
  		{
	  		if ( alternate )
	  		{
	  			renderer.drawClipped(g, lightImage, right, y+i*tileHeight, tileWidth, tileHeight, (i%2)*tileWidth, 0);	  		
		  	}
		  	else
		  	{
		  		renderer.drawClipped(g, lightImage, right, y+i*tileHeight, tileWidth, tileHeight, ((1-i%2)) *tileWidth, 0);	  		
		  	}
  		} else if (animFrame == 1) {
  			renderer.drawClipped(g, lightImage, right, y+i*tileHeight, tileWidth, tileHeight, (0)*tileWidth, 0);	  			  	
		  	
  		} else if (animFrame == 2) {
  			renderer.drawClipped(g, lightImage, right, y+i*tileHeight, tileWidth, tileHeight, tileWidth, 0);	  		
		  	
  		} else if (animFrame == 3) { // All illuminated
  			renderer.drawClipped(g, lightImage, right, y+i*tileHeight, tileWidth, tileHeight, 2*tileWidth, 0);	  		
		  	
  		}
  	}
  }
  

  /**
   * Draws the whole border in one fixed alternating pattern, ignoring mode and animFrame; it spans
   * a fixed 118-pixel height and uses areaWidth minus 3 for its column count.
   */
  public void drawStatic(Graphics g)
  {
  	int x = 2;
  	int y = 2;
  	
  	int tileWidth = lightImage.getWidth() / 3;
  	int tileHeight = lightImage.getHeight();
  	int cols = (areaWidth - 3) / tileWidth;
  	int rows = 118 / tileHeight;
  	
  	// Top Line
  	int i = 0;
  	for ( i = 0; i < cols; i++ )
  	{  	
	  	renderer.drawClipped(g, lightImage, x+i*tileWidth, y, tileWidth, tileHeight, (i%2)*tileWidth, 0);  	
  	}
  	
  	// Left Line
  	int right = x + i*tileWidth - tileWidth;
  	for ( i = 1; i < rows; i++ )
  	{  	
	  	renderer.drawClipped(g, lightImage, x, y+i*tileHeight, tileWidth, tileHeight, ((i%2)) *tileWidth, 0);	  		
  	}
	
  	// Bottom Line
  	int bottom = y + i*tileHeight - tileHeight;
  	for ( i = 1; i < cols; i++ )
  	{  	
	  	renderer.drawClipped(g, lightImage, x+i*tileWidth, bottom, tileWidth, tileHeight, ((1-i%2))*tileWidth, 0);	  				  	
  	}  	
  	
  	// Right Line
  	for ( i = 1; i < rows; i++ )
  	{  	
	  	renderer.drawClipped(g, lightImage, right, y+i*tileHeight, tileWidth, tileHeight, (i%2)*tileWidth, 0);	  		
  	}
  }
  
 
  /**
   * Draw the border without its bottom line
   */
  public void drawFrame(Graphics g)
  {
  	int x = 2;
  	int y = 2;
  	
  	int tileWidth = lightImage.getWidth() / 3;
  	int tileHeight = lightImage.getHeight();
  	int cols = (areaWidth - 3) / tileWidth;
  	// Fixed 80-pixel height; with no bottom line, each side column simply ends at its last row.
  	int rows = 80 / tileHeight;
  	
  	// Top Line
  	int i = 0;
  	for ( i = 0; i < cols; i++ )
  	{  	
	  		renderer.drawClipped(g, lightImage, x+i*tileWidth, y, tileWidth, tileHeight, (i%2)*tileWidth, 0);	  	
  	}
  	
  	// Left Line
  	int right = x + i*tileWidth - tileWidth;
  	for ( i = 1; i < rows; i++ )
  	{  	
	  		renderer.drawClipped(g, lightImage, x, y+i*tileHeight, tileWidth, tileHeight, (i%2)*tileWidth, 0);	  		
  	}
	
  	// Right Line
  	for ( i = 1; i < rows; i++ )
  	{  	
	  		renderer.drawClipped(g, lightImage, right, y+i*tileHeight, tileWidth, tileHeight, (i%2)*tileWidth, 0);	  		
  	}
  }

  
  /**
   * Draw the border as a countdown: going around it clockwise, the first
   * (total - time) tiles are lit, or 100 tiles when time is 0.
   */
  public void drawProgress(Graphics g, int time, int total)
  {  
  	int x = 2;
  	int y = 2;
  	
  	int tileWidth = lightImage.getWidth() / 3;
  	int tileHeight = lightImage.getHeight();
  	int cols = (areaWidth - 4) / tileWidth;
  	int rows = 84 / tileHeight;
  	
  	// Number of tiles drawn so far
  	int timeTiles = 0;
  	// Number of tiles lit, counted from the top-left corner in the order the loops visit them;
  	// time 0 sets it to 100, which lights the whole border whenever it has at most 100 tiles, and
  	// a negative difference lights none.
  	int totalTiles = total - time;
  	if ( time == 0 )
  	{
  		totalTiles = 100;
  	}
  	  
  	
  	// Top Line
  	int i = 0;
  	
  	for ( i = 0; i < cols; i++ )
  	{  	
  		if ( timeTiles < totalTiles )
  		{	  		
  			// Lit tiles use frame 2, or frame 1 while alternate is set; unlit tiles use frame 0.
  			if ( !alternate )
  			{
  				renderer.drawClipped(g, lightImage, x+i*tileWidth, y, tileWidth, tileHeight, 2*tileWidth, 0);
  			}
  			else
  			{
  	  		renderer.drawClipped(g, lightImage, x+i*tileWidth, y, tileWidth, tileHeight, tileWidth, 0);
  	  	}
  		}
  		else
  		{
  			renderer.drawClipped(g, lightImage, x+i*tileWidth, y, tileWidth, tileHeight, 0, 0);
  		}
  		timeTiles++;
  	}
  	
  	// Right Line
  	int right = x + cols*tileWidth - tileWidth;
  	// right and bottom come from cols and rows, so the four loops visit each border tile once:
  	// cols + (rows-2) + (cols-1) + (rows-1) tiles, 46 for 17 columns and 8 rows, where total 46
  	// and time 10 light the first 36.
  	int bottom = y + rows*tileHeight - tileHeight;
  	
  	// Rows 1 to rows-2 only: the top-right corner belongs to the top line and the bottom-right
  	// corner to the bottom loop, which starts at column cols-1.
  	for ( i = 1; i < rows-1; i++ )
  	{  	
  		if ( timeTiles < totalTiles )
  		{	  		
  			if ( !alternate )
  			{
  				renderer.drawClipped(g, lightImage, right, y+i*tileHeight, tileWidth, tileHeight, 2*tileWidth, 0);
  			}
  			else
  			{
  				renderer.drawClipped(g, lightImage, right, y+i*tileHeight, tileWidth, tileHeight, tileWidth, 0);
  	  	}
  		}
  		else
  		{
  			renderer.drawClipped(g, lightImage, right, y+i*tileHeight, tileWidth, tileHeight, 0, 0);
  		}
  		timeTiles++;
  	}
	
  	// Bottom Line
  	for ( i = cols - 1; i >= 1; i-- )
  	{  	
  		if ( timeTiles < totalTiles )
  		{	  		
  			if ( !alternate )
  			{
  				renderer.drawClipped(g, lightImage, x+i*tileWidth, bottom, tileWidth, tileHeight, 2*tileWidth, 0);
  			}
  			else
  			{
  				renderer.drawClipped(g, lightImage, x+i*tileWidth, bottom, tileWidth, tileHeight, tileWidth, 0);
  	  	}
  		}
  		else
  		{
  			renderer.drawClipped(g, lightImage, x+i*tileWidth, bottom, tileWidth, tileHeight, 0, 0);
  		}
  		timeTiles++;
  	}
  	
  	// Left Line
  	for ( i = rows - 1; i >= 1; i-- )
  	{  	
  		// Runs from rows-1 down to 1, so this column begins with the bottom-left corner the bottom
  		// loop skipped and stops just below the first top tile.
  		if ( timeTiles < totalTiles )
  		{	  		
  			if ( !alternate )
  			{
  				renderer.drawClipped(g, lightImage, x, y+i*tileHeight, tileWidth, tileHeight, 2*tileWidth, 0);
  			}
  			else
  			{
  				renderer.drawClipped(g, lightImage, x, y+i*tileHeight, tileWidth, tileHeight, tileWidth, 0);
  	  	}
  		}
  		else
  		{
  			renderer.drawClipped(g, lightImage, x, y+i*tileHeight, tileWidth, tileHeight, 0, 0);
  		}
  		timeTiles++;
  	} 
  	
  }  
  
}
