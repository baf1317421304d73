/*
 * Starts a new game, sets 155 credits and quits through the in-game menu's entry 4 with yes. It
 * then fires the main menu's exit entry and checks that 155 ranks third in the live scores array
 * and that the canvas stops and is gone.
 */
package app;

import static app.Game.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Exit puts the played game's score into the top five and ends the MIDlet. */
public class ExitTest {
	@Test
	public void exitRanksThePlayedScoreAndEndsTheMidlet() throws Exception {
		startAtTheMainMenu();
		playToTheBoard();
		setCredits(155);
		key(SOFT_RIGHT);
		for (int i = 0; i < 4; i++)
			key(DOWN);
		key(FIRE);
		key(FIRE);
		assertEquals("quit to the main menu", 20, state());
		Object canvas = canvas(), dialog = get(screen(), "menuScreen");
		int[] scores = (int[]) get(get(screen(), "saveData"), "scores");
		// From entry 0, sliding left wraps the carousel to its last entry, 6.
		slide(LEFT);
		assertEquals("the exit entry", 6, num(dialog, "pageIndex"));
		key(FIRE);
		assertArrayEquals(new int[] { 170, 160, 155, 140, 120 }, scores);
		await("the end", 3000, () -> num(canvas, "running") == 0 && canvas() == null);
	}
}
