package app.quiz;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.image.ImageLoader;

public class DialogBox {

	int boxX, boxY, boxWidth, boxHeight;
	private String [] lines;
	private Font font = Font.getDefaultFont();
	private int fontHeight = Font.getDefaultFont().getHeight();
	private int lineCount = 0;
	private int linesPerPage = 0;
	private int firstLine = 0;
	String text;
	GameScreen renderer;
	private boolean allLinesVisible;
	int lineOffset = 0;
	int charCount = 0;
	int visibleChars = 0;
	
	boolean visible = false;
	
	long lastCharTime = 0;
	
	int style = 0;
	
	private String label;
	private String [] options;
	private int optionCount = 0;
	
	private int screenWidth = 0;
	
	private Image badImage;
	
	// Typographical controls
	int margin = 20; // Distance from border of text panel to top-left corner of text cursor.
	long charDelay = 100; // The number of milliseconds to wait before displaying each additional
	                      // character during animated rendering.
	boolean animating = false; // Whether text is currently being drawn one character at a time.
	

	public DialogBox(GameScreen renderer, int lineOffset, int style, int screenWidth)
	{
		this.renderer = renderer;		
		this.lineOffset = lineOffset;
		this.style = style;
		this.screenWidth = screenWidth;
		
		// Style 0 draws the panel with a 20-pixel margin, style 1 has no margin and draws the
		// choices, and style 4 draws no text.
		if ( this.style == 0 )
		{
			margin = 20;
		}
		else if ( this.style == 1 )
		{
			margin = 0;
		}

		
		badImage = ImageLoader.getCachedImage("bad.png");
	}
	
	/**
	 * Establishes the panel's position and size on the screen.
	 * @param x  The x position of the upper left corner of the panel.
	 * @param y  The y position of the upper left corner of the panel.
	 * @param w  The width of the panel.
	 * @param h  The height of the panel.
	 */
	public void setBounds(int x, int y, int w, int h)
	{
		boxX = x;
		boxY = y;
		boxWidth = w;
		boxHeight = h;
	}
	
	/**
	 * Sets the panel to be visible, and sets the timer to begin rendering
	 * text one character at a time.
	 */
	public void show()
	{
		visibleChars = 0;
		visible = true;
		lastCharTime = System.currentTimeMillis();
	}
	
	/**
	 * Sets the panel to be invisible and inert.
	 */
	public void hide()
	{
		visible = false;
	}

	
	/**
	 * Sets the panel to display the given string one character at a time. Does not
	 * supply any options for user interaction.
	 * @param s        The string to be displayed.
	 * @param delay    Not used.
	 */
	public void showText(String s, long delay)
	{
		text = s;
		firstLine = 0;
		// Margins are taken from both sides. For example, in style 0 a box 160 wide wraps at 120
		// pixels.
		wrapText(0, 0, boxWidth - margin * 2, boxHeight - margin * 2);
		
		charCount = s.length();
		
		// This replaces the 100 ms default with 1 ms, whatever delay is passed, so nearly every
		// update shows a new character.
		charDelay = 1L;
		animating = true;
		show(); // starts the animation.
	}
	
	/**
	 * Sets the panel to display the given string one character at a time, and
	 * provides input for user interaction using the given list of options.
	 * @param s        The string to be displayed.
	 * @param l        A list of option labels displayed below the text.
	 * @param c        The number of options to be made available.
	 * @param delay    Not used.
	 */
	public void showOptions(String s, String [] l, int c, long delay)
	{
		showText(s, delay);
		// options must hold at least c entries, and for style 1 it must not be null, because
		// drawChoices reads options[0].
		options = l;
		optionCount = c;
	}
	
	/**
	 * While the panel is animating its text, shows one more character
	 * once the character delay has passed.
	 */
	public void update()
	{
		if(!animating)
			return;

		// At most one character appears per update, so the reveal speed depends on how often
		// update runs.
		if(System.currentTimeMillis() - lastCharTime > charDelay)
		{
			lastCharTime = System.currentTimeMillis();
			visibleChars++;
			if(visibleChars >= charCount)
			{
				animating = false;
			}
		}
	}

	
	/**
	 * Draws a cyan frame around the currently chosen option and the
	 * "bad" marker image at the given other option.
	 * @param g         The Graphics object to be used for rendering.
	 * @param oIndex    The index of the currently chosen option.
	 * @param oHover    The index of the option that gets the marker image.
	 */
	public void drawOptions(Graphics g, int oIndex, int oHover)
	{
		int lineHeight = 20;
		
		int yPos = boxY + boxHeight / 2;
		yPos += 25;
		
		int xPos = 50;
		
		for(int i = 0; i < optionCount; i++)
		{
			if(i == oIndex)
			{
				// frame around the chosen option
				int width = font.stringWidth(options[i]);				
				renderer.drawFrame(g, xPos-2, yPos, width+15, 20, 0, 255, 255, 2);
			}
			else if (i == oHover )
			{
				renderer.drawClipped(g, badImage, xPos, yPos, badImage.getWidth(), badImage.getHeight(), 0, 0);	
			}		
			
			yPos += lineHeight;			
		}
	}
	
	
	/**
	 * Renders the panel.
	 * @param g        The Graphics object to be used for rendering.
	 * @param state    The current state of the board.
	 * @param index    The index of the currently selected option.
	 */
	public void draw(Graphics g, int state, int index)
	{
		if(!visible)
		{
			return;
		}
		
		// draw advances the animation itself, so each extra update call elsewhere speeds up the
		// reveal.
		update();
		
		if ( style == 0 )
		{
			renderer.drawPanel(g, boxX, boxY, boxWidth, boxHeight);
		}
		
		if(this.style!=4)
			drawText(g, boxX + margin - 3, boxY + margin, font.getHeight());
		
		if (this.style == 1) {
			// If there are no animations happening, draw the options
			if(!animating && (state == 0 || state == 1 || state == 4))
			{
				drawChoices(g, index);
			}
		}

	}
	
	public void drawChoices( Graphics g, int index)
	{
		int lineHeight = 20;
		
		int yPos = boxY + boxHeight/2;
		yPos += 25;
		
		g.setColor( 32, 62, 99 ); //dark blue
		int width = font.stringWidth( options[0] );
		int xPos;
		if ( width < (screenWidth - 170) / 2 )
		{
			xPos = width;
		}
		xPos = 50;
		
		for(int i = 0; i < optionCount; i++)
		{
			// The chosen option's row is left blank but keeps its height, so the other options
			// stay on the same rows drawOptions uses. Both start at boxY + boxHeight/2 + 25 and
			// step by 20.
			if(i == index)
			{
				// the chosen option is skipped
				yPos += lineHeight;
			}
			else
			{
				// The text's top-left corner is placed at (xPos, yPos).
				g.drawString( options[i], xPos, yPos, Graphics.TOP | Graphics.LEFT );
				yPos += lineHeight;
			}			
		}		
	}
	
	
	/**
	 * Renders the currently available substring of the panel's string.
	 * @param g         The Graphics object to be used for rendering.
	 * @param xPos      The horizontal position of the upper left corner of the rendered text.
	 * @param yPos      The vertical position of the upper left corner of the rendered text.
	 * @param vSpacing  The line height; lines are drawn one pixel further apart than this.
	 */
	public void drawText(Graphics g, int xPos, int yPos, int vSpacing)
	{
		g.setColor(168, 208, 255); //light blue		

		// The page follows the reveal: once the line being revealed is past the page's last line,
		// the page moves down until that line is its last.
		int revealed = 0;
		int line = 0;
		while(line < lineCount - 1 && revealed + lines[line].length() < visibleChars)
			revealed += lines[line++].length();
		while(line >= firstLine + linesPerPage && firstLine < line)
			firstLine++;

		int startLine = firstLine;
		int endLine = startLine + linesPerPage;
		int lineHeight = vSpacing + 1;
		String lineS;
		int lineLength;
		int charsPassed = 0;

		// This keeps the last page from reading past the wrapped lines.
		if( endLine >= lineCount )
		{
			endLine = lineCount;
		}
		
		charsPassed = visibleChars;
		for(int i = 0; i < startLine; i++)
			charsPassed -= lines[i].length();
		for(int i = startLine; i < endLine; i++)
		{
			lineLength = lines[i].length();
			
			// charsPassed counts the visible characters left for this line. For example, with
			// lines "Hello" and "world" and 7 visible characters, "Hello" is drawn whole and "wo"
			// follows. When charsPassed equals the line length, the line is drawn whole and later
			// lines wait for another character.
			if(charsPassed <= lineLength)
			{
				lineS = (lines[i]).substring(0, charsPassed);			
			}
			else
			{
				lineS = (lines[i]);
			}
			g.drawString(lineS, xPos, yPos + lineOffset, Graphics.TOP | Graphics.LEFT );
			
			yPos += lineHeight;
			
			if(charsPassed <= lineLength) // if the line is only partial, stop rendering lines.
				break;
			
			charsPassed -= lineLength;
		}
	}

	
	/**
	 * Splits the panel's text up into separate lines and stores
	 * the line objects in an array for rendering.
	 * @param x  The horizontal position where text lines begin to appear.
	 * @param y  The vertical position where text lines begin to appear.
	 * @param w  The width allotted for each line of text.
	 * @param h  The height allotted the panel's text.
	 */
	private void wrapText(int x, int y, int w, int h)
	{
		/* A line ends at a newline character, or right after the character
		 * that makes it wider than the allotted width.
		 */
		int length = text.length();
		int right = x + w;
		int lineTotal = 0;		
		String line = "";
		
		String [] tempLines;
		
		// The loop runs one past the end to store the last line. Text ending in a newline gets an
		// empty final line, and empty text gives one empty line.
		for(int i = 0; i <= length; i++)
		{
			if(i == length)
			{
				tempLines = lines;
				lines = new String[lineTotal + 1];
				if(tempLines != null)
					System.arraycopy(tempLines, 0, lines, 0, lineTotal);
				lines[lineTotal] = line;
				lineTotal++;
				line = "";
			}
			else if(text.charAt(i) == '\n')
			{
				tempLines = lines;
				lines = new String[lineTotal + 1];
				if(tempLines != null)
					System.arraycopy(tempLines, 0, lines, 0, lineTotal);
				lines[lineTotal] = line;
				lineTotal++;
				line = "";
			}
			else
			{
				line = line + text.substring(i, i + 1);
				// The character that overflows stays on the line, so a stored line can be one
				// character wider than w.
				if(x + font.stringWidth(line) > right)
				{
					tempLines = lines;
					lines = new String[lineTotal + 1];
					if(tempLines != null)
						System.arraycopy(tempLines, 0, lines, 0, lineTotal);
					lines[lineTotal] = line;
					lineTotal++;
					line = "";
				}
			}
		}
		lineCount = lineTotal;
		
		// Lines are actually drawn fontHeight + 1 apart, so a full page can run up to linesPerPage
		// pixels past h.
		linesPerPage = h / fontHeight;
		allLinesVisible = lineCount <= linesPerPage;
	}
	
}
