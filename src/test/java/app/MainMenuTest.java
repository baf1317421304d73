/*
 * Starts the game by hand and records each change of stage state until the main menu appears.
 * Along the way it times how long state 22 shows and presses the in-game menu key once over it.
 * The tests then check that record and move through the main menu's carousel: ranking, settings,
 * help and about. They share one game in name order, and each test returns to menu state 1 with
 * the right soft key before the next begins.
 */
package app;

import static app.Game.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The start and the main menu, through the game as `main` starts it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {
	/**
	 * One entry for each change of state, in order.
	 */
	static final List<Integer> states = new ArrayList<>();
	/**
	 * Holds the time state 22 appeared. When the next state shows, it becomes how long 22 lasted;
	 * for example, 22 at t and 20 at t+300 leave 300.
	 */
	static long bbxShown;
	static boolean menuKeyPressed;

	@BeforeClass
	public static void startGame() throws Exception {
		start();
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			int s = state();
			// get returns an Integer, but comparing it with the int s unboxes it, so the values
			// are compared by number.
			if (states.isEmpty() || states.get(states.size() - 1) != s) {
				states.add(s);
				bbxShown = s == 22 ? System.currentTimeMillis() : System.currentTimeMillis() - bbxShown;
			}
			if (s == 20)
				break;
			// The key is posted straight to KeyInput, skipping key()'s 400 ms sleep, so the loop
			// keeps sampling every 5 ms.
			if (s == 22 && !menuKeyPressed) {
				menuKeyPressed = true;
				call(type("app.storage.KeyInput"), "postKeyEvent", SOFT_RIGHT, true);
				call(type("app.storage.KeyInput"), "postKeyEvent", SOFT_RIGHT, false);
			}
			Thread.sleep(5);
		}
		// state 20 can be reached before menuScreen is set, so this waits for the menu object.
		await("the main menu", 2000, () -> menu() != null);
	}

	static Object menu() throws Exception {
		return get(screen(), "menuScreen");
	}

	/**
	 * Slides right until the wanted entry is centred, then opens it.
	 */
	static void open(int entry) throws Exception {
		while (num(menu(), "pageIndex") != entry)
			slide(RIGHT);
		key(FIRE);
	}

	@Test
	public void j1_splashBannersThenMainMenu() throws Exception {
		// monternet's 300 ms run from the stage's construction, which loads the sounds, so it may
		// be over by the time the stage is reached here.
		assertTrue(states.toString(), states.toString().matches("\\[(21, )?22, 20\\]"));
		// bbx must have shown for at least 250 ms.
		assertTrue("bbx shown for " + bbxShown + " ms", bbxShown >= 250);
		assertEquals(1, num(menu(), "state"));
		assertTrue(menuKeyPressed);
		assertEquals("the in-game menu key does nothing over a banner", 0, num(screen(), "menuOpen"));
	}

	@Test
	public void j2_carouselWrapsBothWaysAndFireOpensTheCentredEntry() throws Exception {
		slide(LEFT);
		assertEquals(6, num(menu(), "pageIndex"));
		// Key 6 slides right, so from 6 the carousel wraps to 0.
		slide('6');
		assertEquals(0, num(menu(), "pageIndex"));
		// Key 4 slides left, back to 6, and the right that follows returns to 0. The loop then
		// goes round all seven entries, and i % 7 covers the wrap from 6 to 0.
		slide('4');
		slide(RIGHT);
		for (int i = 1; i <= 7; i++) {
			slide(RIGHT);
			assertEquals(i % 7, num(menu(), "pageIndex"));
		}
		open(2);
		assertEquals(4, num(menu(), "state"));
		key(SOFT_RIGHT);
		assertEquals(1, num(menu(), "state"));
	}

	@Test
	public void j3_rankingShowsTheStoredTopFive() throws Exception {
		Object data = get(screen(), "saveData");
		int[] scores = (int[]) get(data, "scores");
		// The first score is cleared so that only a reload from the store can put 170 back.
		scores[0] = 0;
		call(data, "loadScores", "score", "scscore");
		assertEquals("the defaults stored on the first start", 170, scores[0]);
		open(2);
		assertEquals(4, num(menu(), "state"));
		key(SOFT_RIGHT);
		assertEquals(1, num(menu(), "state"));
	}

	@Test
	public void j4_settingsToggleSoundAndBackSavesIt() throws Exception {
		Object data = get(screen(), "saveData");
		int[] values = (int[]) get(data, "saveValues");
		// Earlier classes may turn sound off, but this one reads the flag as stored at startup.
		assertEquals("sound starts on", 1, values[1]);
		open(3);
		assertEquals(7, num(menu(), "state"));
		// Left turns sound off; the two rights after it leave it at 0.
		key(LEFT);
		assertEquals(0, values[1]);
		key(RIGHT);
		key(RIGHT);
		assertEquals(0, values[1]);
		key(SOFT_RIGHT);
		assertEquals(1, num(menu(), "state"));
		// The in-memory flag is set back to 1 so that the reload shows the stored 0, which the
		// back key saved.
		values[1] = 1;
		call(data, "loadOptions");
		assertEquals("the stored flag", 0, values[1]);
	}

	@Test
	public void j5_helpScrolls() throws Exception {
		open(4);
		assertEquals(5, num(menu(), "state"));
		key(DOWN);
		key(DOWN);
		// Two downs bring the help's first line to 2.
		assertEquals(2, num(menu(), "storyPanel.firstLine"));
		key(UP);
		assertEquals(1, num(menu(), "storyPanel.firstLine"));
		key(SOFT_RIGHT);
		assertEquals(1, num(menu(), "state"));
	}

	@Test
	public void j6_aboutScrolls() throws Exception {
		open(5);
		assertEquals(6, num(menu(), "state"));
		for (int i = 0; i < 8; i++)
			key(DOWN);
		assertEquals("stops at the last line", 6, num(menu(), "infoPanel.firstLine"));
		key(UP);
		assertEquals(5, num(menu(), "infoPanel.firstLine"));
		key(SOFT_RIGHT);
		assertEquals(1, num(menu(), "state"));
	}
}
