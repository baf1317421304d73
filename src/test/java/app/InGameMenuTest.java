/*
 * Drives the in-game menu that the right soft key opens: continue, the sound toggle, quitting, the
 * items with their yes prompt, save and continue, and the answer sounds. The tests share one game,
 * started once, and run in name order, each continuing from where the one before it stopped. The
 * menu, useItem and count helpers read the screen's cursor and menuMode and the walker's item
 * table by reflection, and decide which keys to press from them. saveValues exposes the live
 * options array, so the tests can read it and write it directly.
 */
package app;

import static app.Game.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The in-game menu, the items, save and continue, and sound. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InGameMenuTest {
	@BeforeClass
	public static void startGame() throws Exception {
		startAtTheMainMenu();
	}

	static int[] saveValues() throws Exception {
		// This is the live array, not a copy. Index 1 is the sound flag, 2 the credits, 3 the
		// tile, 6 the term, and item id/count pairs start at 7.
		return (int[]) get(get(screen(), "saveData"), "saveValues");
	}

	/** Opens the in-game menu and fires its entry n (0 continue .. 4 quit). */
	static void menu(int entry) throws Exception {
		// The soft key is pressed only when the menu is closed, so the helper also works when the
		// menu is already open.
		if (num(screen(), "menuOpen") == 0)
			key(SOFT_RIGHT);
		assertEquals(1, num(screen(), "menuOpen"));
		// The cursor is moved down one entry at a time until it sits on the wanted entry.
		while (num(screen(), "cursor") != entry)
			key(DOWN);
		key(FIRE);
	}

	/** Picks item id from the menu's item list and answers yes. */
	static void useItem(int id) throws Exception {
		menu(1);
		// menuMode 1 is the item list. Mode 2, which the first fire opens, is the yes prompt, and
		// the second fire answers it.
		assertEquals(1, num(screen(), "menuMode"));
		int[][] items = (int[][]) get(walker(), "items");
		// Each row of items holds an id and then its count.
		while (items[num(screen(), "cursor")][0] != id)
			key(DOWN);
		key(FIRE);
		assertEquals(2, num(screen(), "menuMode"));
		key(FIRE);
	}

	static int count(int id) throws Exception {
		int[][] items = (int[][]) get(walker(), "items");
		// Only the first itemCount rows are live; an id that is not held counts 0.
		for (int i = 0; i < num(walker(), "itemCount"); i++)
			if (items[i][0] == id)
				return items[i][1];
		return 0;
	}

	@Test
	public void j14_menuContinuesTogglesSoundAndQuitsToACleanNewGame() throws Exception {
		playToTheBoard();
		// Credits are set to 30 so that the new game's 0 shows that quitting reset them.
		setCredits(30);
		menu(0);
		assertEquals("continue closes it", 0, num(screen(), "menuOpen"));
		key(SOFT_RIGHT);
		int sound = saveValues()[1];
		// Left on the open menu flips the sound flag, and right flips it back.
		key(LEFT);
		assertEquals(1 - sound, saveValues()[1]);
		key(RIGHT);
		assertEquals(sound, saveValues()[1]);
		menu(4);
		assertEquals(4, num(screen(), "menuMode"));
		// Right moves the quit prompt to no.
		key(RIGHT);
		key(FIRE);
		assertEquals("no keeps the game", 0, num(screen(), "menuMode"));
		// These items are added so that the empty list in the new game shows that quitting cleared
		// them.
		call(screen(), "addItem", 4);
		call(screen(), "addItem", 4);
		menu(4);
		key(FIRE);
		assertEquals("yes quits to the main menu", 20, state());
		// Fire on the main menu starts a new game through the intro.
		key(FIRE);
		await("the intro", 5000, () -> state() == 2);
		assertEquals(0, credits());
		assertEquals(0, num(screen(), "level"));
		runScript();
		round(true);
		runScript();
		assertEquals("no items", 0, num(walker(), "itemCount"));
	}

	@Test
	public void j15_itemsWorkWhereAllowedAndAreUsedUp() throws Exception {
		await("the board", 5000, () -> state() == 3 && num(board(), "state") == 1);
		menu(1);
		assertEquals("目前没有道具: an empty list", 0, num(screen(), "itemCount"));
		// With the list empty, up, fire and yes still reach mode 5, the notice that the item
		// cannot be used. The next fire dismisses it.
		key(UP);
		key(FIRE);
		key(FIRE);
		assertEquals("目前无法使用 for up, fire and yes on it", 5, num(screen(), "menuMode"));
		key(FIRE);
		key(SOFT_RIGHT);
		menu(0);
		// Together with the loop, id 0 is added twice and every other id once.
		call(screen(), "addItem", 0); // what an event script's command 15 gives
		for (int id = 0; id < 6; id++)
			call(screen(), "addItem", id);
		assertEquals(2, count(0));

		useItem(1);
		// The cheat note cannot be used on the board, so its count stays 1.
		assertEquals("目前无法使用 on the board", 5, num(screen(), "menuMode"));
		assertEquals(1, count(1));
		key(FIRE);
		key(SOFT_RIGHT);
		menu(0);

		useItem(2); // the certificate: the round's points double
		// The certificate is used on the board and its row is gone. Its doubling shows in the next
		// round.
		assertEquals(0, count(2));
		useItem(0); // the dice: 1-4 set the wheel
		assertEquals(1, count(0));
		walkFrom(1, 1); // tile 2 is subject 4
		await("the round", 5000, () -> state() == 4);
		assertEquals(2, num(walker(), "tileIndex"));
		int credits = credits();
		awaitQuestion();
		useItem(4); // the exercise book: one option fewer on the next card
		answer(true);
		// One right answer is normally worth 10, so +20 shows the certificate doubled it.
		assertEquals("doubled", credits + 20, credits());

		awaitQuestion();
		Object card = ((Object[]) get(battle(), "quizzes"))[num(battle(), "current")];
		// After the exercise book, this card offers two options.
		assertEquals(2, num(card, "optionCount"));
		useItem(5); // the phone: one wrong option is hidden
		// currentAnswer holds the hidden option, which must be a real index and not the right one.
		int hidden = num(battle(), "currentAnswer");
		assertTrue(hidden >= 0 && hidden != (Integer) call(card, "indexOfCorrect", 0));
		useItem(1); // the cheat note: the answer counts right
		// The cheat note's right answer is also doubled, so credits rise another 20 to a total of
		// 40.
		assertEquals(credits + 40, credits());

		awaitQuestion();
		useItem(3); // the gold medal: the question is passed at no cost
		assertNotEquals(4, num(battle(), "state"));
		// The gold medal moves the round past the question and leaves credits unchanged.
		assertEquals(credits + 40, credits());
		// Of the six kinds, only the die from j15's double add remains.
		assertEquals("only a die is left", 1, num(walker(), "itemCount"));
		round(true);
	}

	@Test
	public void j16_saveThenContinueRestoresTheGame() throws Exception {
		await("the board", 5000, () -> state() == 3);
		call(screen(), "addItem", 4);
		call(screen(), "addItem", 4);
		menu(3);
		// This fire confirms the save.
		key(FIRE);
		int[] saved = saveValues().clone();
		assertEquals("the term", 1, saved[6]);
		// The saved die row fills 7 and 8, so id 4 and its count follow at 9 and 10.
		assertEquals("an item", 4, saved[7 + 2]);
		assertEquals("its count", 2, saved[7 + 3]);
		// Credits are set to -99 so that a restored value cannot be left over from this game.
		setCredits(-99);
		menu(4);
		key(FIRE);
		// The array is zeroed so that every value checked next must come from the stored record.
		for (int i = 0; i < saved.length; i++)
			saveValues()[i] = 0;
		call(get(screen(), "saveData"), "loadOptions"); // as at the start of a new run
		assertArrayEquals(saved, saveValues());
		Object dialog = get(screen(), "menuScreen");
		// Continue is the carousel's entry 1.
		while (num(dialog, "pageIndex") != 1)
			slide(RIGHT);
		key(FIRE);
		await("the board", 5000, () -> state() == 3);
		assertEquals(saved[2], credits());
		assertEquals(saved[3], num(walker(), "tileIndex"));
		assertEquals(1, num(screen(), "level"));
		assertEquals(2, count(4));
	}

	@Test
	public void j18_answersPlaySoundOnlyWhenItIsOn() throws Exception {
		// Sound is turned on so that playSound runs for this reset.
		saveValues()[1] = 1;
		call(screen(), "playSound", 0, 0); // stops both players
		call(screen(), "playSound", 0, 1);
		// Sound is switched off so that the next two answers should stay silent.
		saveValues()[1] = 0;
		walkFrom(1, 1);
		answer(true);
		answer(false);
		// With sound off, neither player reaches STARTED (400).
		assertNotEquals(400, soundState(1));
		assertNotEquals(400, soundState(0));
		saveValues()[1] = 1;
		answer(true);
		assertEquals("right.mid", 400, soundState(1));
		answer(false);
		assertEquals("wrong.mid", 400, soundState(0));
	}
}
