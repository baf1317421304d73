/*
 * Checks single game rules in isolation. It builds a level directly with startLevel and reaches
 * the game's objects and methods by reflection, pausing the stage so the round's clock does not
 * change fields while a test sets them. The Quiz and AnimatedTileLayer tests make their own
 * instances, and the item counter test builds its own PlayerSprite. Tests that move the game to a
 * script, a game over or a new state call resetGame, re-pause, or reset the state in a finally
 * block, so the next test finds the same level. Each test asserts its outcome with a worked
 * example: a threshold, a grade boundary, a dead-zone shift or a counter trace.
 */
package app;

import static app.Game.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import app.layer.AnimatedTileLayer;
import app.quiz.Quiz;

/**
 * The rules the game's jobs rest on: the quiz card, the script conditions and runner, the message
 * box, the board's steps and mini-map, the round's thresholds and grades, the items, the sprites
 * and the saved options.
 */
public class RulesTest {
	@BeforeClass
	public static void buildALevel() throws Exception {
		startAtTheMainMenu();
		call(screen(), "startLevel", 1); // the board, the message box and the round, as a new game builds them
		set(screen(), "paused", true); // the round's clock stands still while its fields are set here
	}

	@Test
	public void quizCardParsesShufflesAndJudges() throws Exception {
		Quiz card = new Quiz();
		// Letters A to D mark the options in the answer string, and shuffle(0) reorders them. Each
		// label keeps a two-character prefix before its text, which the loop strips.
		card.parse("7乘8等于多少?", "A56B54C48D64");
		card.shuffle(0);
		String[] labels = ((String[]) get(card, "labels")).clone();
		for (int i = 0; i < 4; i++)
			labels[i] = labels[i].substring(2);
		Arrays.sort(labels);
		assertEquals("each option once", "[48, 54, 56, 64]", Arrays.toString(labels));
		int right = card.indexOfCorrect(0);
		assertTrue(((String[]) get(card, "labels"))[right].endsWith("56"));
		// A wrong key returns false. It leaves chosen at the right option and sets pending to the
		// pressed option, which is the key minus 1.
		assertFalse(card.moveSelection((right + 1) % 4 + 1, 0));
		assertEquals(right, num(card, "chosen"));
		assertEquals((right + 1) % 4, num(card, "pending"));
		assertTrue(card.moveSelection(right + 1, 0));
		// Key 0 stands for a timeout and is judged wrong.
		assertFalse("a timeout", card.moveSelection(0, 0));

		card.parse("鸡蛋是蓝色的。", "A假B真");
		assertEquals(2, num(card, "optionCount"));
		card.shuffle(2);
		// In mode 2, each card is judged right on the key of the option the test marks as right,
		// whichever letter holds it.
		assertTrue("2 is 真, the right answer", card.moveSelection(2, 2));
		assertFalse(card.moveSelection(1, 2));
		card.parse("地球绕着太阳转。", "A真B假");
		card.shuffle(2);
		assertTrue(card.moveSelection(1, 2));
	}

	@Test
	public void endingScriptPicksTheEndingByGrade() throws Exception {
		String[] endings = { "你成了一名普通上班族。", "你成了受人尊敬的老师。", "你成了大公司的老板。", "你成了著名的科学家!", "你毕业了!" };
		// Each grade from 0 to 4, placed in score, selects its own line of the ending script.
		// resetGame after each grade undoes the game over before the next one.
		for (int grade = 0; grade < endings.length; grade++) {
			set(screen(), "score", grade);
			call(screen(), "loadScript", "/Scriptend6.bin");
			await("the ending's line", 5000, () -> num(screen(), "waitingForFire") == 1);
			assertEquals(endings[grade], get(screen(), "messageBox.text"));
			key(FIRE);
			await("game over", 5000, () -> state() == 5);
			call(screen(), "resetGame");
		}
	}

	@Test
	public void boardStopsOnTheExamTileAndPromptsAtAFork() throws Exception {
		Object board = board(), walker = walker();
		// The board is reset for level 1, and the walker is put on tile 9 with four steps to walk.
		call(board, "reset", 1);
		set(walker, "tileIndex", 9);
		call(board, "setSteps", 4);
		// The steps are walked until none are pending, with a cap of 100 iterations so a stall
		// fails the assertion instead of looping forever.
		for (int i = 0; i < 100 && num(board, "pendingSteps") > 0; i++) {
			call(board, "updateWalkers");
			call(board, "stepWalker");
		}
		assertEquals("the exam tile takes the remaining steps", 11, num(walker, "tileIndex"));
		// At tile 11, a fork lies ahead, so new steps stop the board in state 7 without moving the
		// walker.
		call(board, "setSteps", 2);
		assertEquals("a fork ahead asks for a lane", 7, num(board, "state"));
		assertEquals(11, num(walker, "tileIndex"));
		// Key 3 is ignored, leaving the choice open in choiceState 1.
		call(board, "handleKey", '3');
		assertEquals("only 1 and 2 pick a lane", 1, num(board, "choiceState"));
		call(board, "handleKey", '2');
		assertEquals(1, num(walker, "lane"));
		set(walker, "tileIndex", 21);
		// Tile 21 is followed by a single tile, so planning the next step resets the lane to 0.
		call(board, "planNextTile");
		assertEquals("a single tile after the fork", 0, num(walker, "lane"));
	}

	@Test
	public void roundThresholdsAndGrades() throws Exception {
		Object round = battle();
		set(round, "walker", walker());
		set(screen(), "level", 3);
		// At level 3, the threshold is 280: 279 is below it and 280 is not.
		setCredits(279);
		assertTrue((Boolean) call(round, "scoreBelowThreshold"));
		setCredits(280);
		assertFalse((Boolean) call(round, "scoreBelowThreshold"));
		setCredits(-1);
		assertTrue((Boolean) call(round, "isScoreNegative"));
		set(round, "subjectId", 16);
		// Each pair is bonus points and the grade they give in the personality test, subject 16.
		// The pairs include the boundaries 14/15, 24 and 29.
		int[][] grades = { { 14, 0 }, { 15, 1 }, { 24, 2 }, { 29, 3 } };
		for (int[] g : grades) {
			set(round, "bonusPoints", g[0]);
			call(round, "updateFace");
			assertEquals(g[1], num(screen(), "score"));
		}
		set(round, "bonusPoints", 30);
		call(round, "updateFace");
		assertEquals("past 29 the grade stays", 3, num(screen(), "score"));
	}

	@Test
	public void examResultLeadsToTheNextTermTheMakeUpOrGameOver() throws Exception {
		// resourcePath is static and holds the last script loaded. It is cleared before each case
		// so the wait below sees only the script this case picks.
		java.lang.reflect.Field script = type("app.quiz.ScriptRunner").getDeclaredField("resourcePath");
		script.setAccessible(true);
		set(battle(), "walker", walker());
		// credits (term 2 needs 170), a make-up already taken, then what follows
		Object[][] cases = { { 170, false, "/Scriptend2.bin" }, { 169, false, "/Scriptagain0.bin" },
				{ 200, true, "/Scriptend2.bin" }, { 169, true, "game over" } };
		for (Object[] c : cases) {
			script.set(null, "");
			setCredits((Integer) c[0]);
			set(screen(), "secondAttempt", c[1]);
			set(screen(), "awaitingAnswer", true);
			set(battle(), "state", 8);
			set(screen(), "level", 2);
			set(screen(), "state", 4);
			await(c[2].toString(), 3000, () -> state() == 5 || !"".equals(script.get(null)));
			assertEquals(c[2], state() == 5 ? "game over" : script.get(null));
			if (state() != 5)
				assertEquals("a make-up is due", "/Scriptagain0.bin".equals(c[2]), get(screen(), "secondAttempt"));
			call(screen(), "resetGame");
			set(screen(), "paused", true);
		}
	}

	@Test
	public void itemsAreAllowedOnlyWhereTheirEffectWorks() throws Exception {
		Object round = battle();
		// Each row gives the game state and the round state, then one flag for each of the items 0
		// to 5. For example, on the board in state 3 only items 0 and 2 are allowed.
		int[][] allowed = { // game state, round state, then items 0-5
				{ 3, 0, 1, 0, 1, 0, 0, 0 }, { 4, 4, 0, 1, 0, 1, 1, 1 }, { 4, 2, 0, 0, 0, 0, 1, 0 }, { 2, 4, 0, 0, 0, 0, 0, 0 } };
		try {
			for (int[] row : allowed) {
				set(screen(), "state", row[0]);
				set(round, "state", row[1]);
				for (int item = 0; item < 6; item++)
					assertEquals("item " + item + " in " + row[0] + "/" + row[1], row[2 + item] == 1,
							call(screen(), "canUseItem", item));
			}
			assertEquals(false, call(screen(), "canUseItem", -1));
		} finally {
			set(screen(), "state", 20);
		}
	}

	@Test
	public void itemCounterAddsKeepsSixAndShiftsOnRemoval() throws Exception {
		// The first public constructor is called with the screen and 0, giving a walker with no
		// items.
		Object walker = type("app.quiz.PlayerSprite").getConstructors()[0].newInstance(screen(), 0);
		// Ids 3, 1, 0, 2, 4 and 5 fill six rows. The second 3 raises row 0 to a count of 2 instead
		// of adding a row.
		for (int id : new int[] { 3, 1, 3, 0, 2, 4, 5 })
			call(walker, "addItem", id);
		int[][] items = (int[][]) get(walker, "items");
		assertEquals(6, num(walker, "itemCount"));
		assertEquals("[3, 2]", Arrays.toString(items[0]));
		assertEquals("[1, 1]", Arrays.toString(items[1]));
		call(walker, "addItem", 1);
		assertEquals("at the limit even a held id is not added", 1, items[1][1]);
		// removeItem takes an id. Id 0, held once, loses its row, and the rows after it move down.
		call(walker, "removeItem", 0);
		assertEquals(5, num(walker, "itemCount"));
		assertEquals("the rest shift down", "[2, 1]", Arrays.toString(items[2]));
		assertEquals("[5, 1]", Arrays.toString(items[4]));
		// Id 3, held twice, only loses one, so there are still five rows; id 9 is not held and
		// changes nothing.
		call(walker, "removeItem", 3);
		assertEquals(5, num(walker, "itemCount"));
		call(walker, "removeItem", 9);
		assertEquals(5, num(walker, "itemCount"));
		// After a reset, a new item starts at count 1 in row 0 instead of building on the old row.
		call(walker, "reset", 0, 0);
		call(walker, "addItem", 2);
		assertEquals("a new game's first item counts 1", "[2, 1]", Arrays.toString(items[0]));
	}

	@Test(timeout = 20000)
	public void scriptRunnerReloadsAScriptReturnsPastTheCallAndPassesAFailingStep() throws Exception {
		Class<?> runner = type("app.quiz.ScriptRunner");
		Field scripts = runner.getDeclaredField("scripts"), pc = runner.getDeclaredField("pc");
		pc.setAccessible(true);
		// Script 0 is then dropped, so runUntilPause has to load it again before it runs.
		call(runner, "init", "/things14.bin", screen()); // shows the map, then a message
		((Object[]) scripts.get(null))[0] = null; // as after an unload
		call(runner, "runUntilPause");
		assertEquals("the unloaded script ran", 1, num(screen(), "boardVisible"));
		set(screen(), "boardVisible", false);

		Vector<Object> strings = (Vector<Object>) runner.getField("strings").get(null);
		// The two strings are appended, so their indices are the vector's old size and the size
		// after that, as shorts for the script words.
		short one = (short) strings.size(), notANumber = (short) (one + 1);
		strings.addElement("1");
		strings.addElement("x");
		// 0: call 1, show the map, steps of "x", halt; 1: return
		scripts.set(null, new short[][][] { { { -2, 1, 12, 1 }, { 16, 1, 13, one }, { 12, 1, 13, notANumber }, { -4, 0 } },
				{ { -3, 0 } } });
		// Execution starts at step 0 of the hand-built script 0.
		pc.set(null, (short) 0);
		call(runner, "resume");
		// A return of 1 means the script halted; the test timeout guards against a hang on the
		// failing step.
		assertEquals("the script ends", 1, call(runner, "runUntilPause"));
		// The map is shown only after the call returns, so a visible board proves the return came
		// back past the call.
		assertEquals("the step after the call ran", 1, num(screen(), "boardVisible"));
		call(screen(), "resetGame");
		set(screen(), "paused", true);
	}

	@Test
	public void messageBoxPagesOnToTheLastLineOfALongText() throws Exception {
		Object box = get(screen(), "messageBox");
		// The image is only a drawing target for draw.
		Graphics g = Image.createImage(176, 220).getGraphics();
		call(box, "setBounds", 8, 110, 160, 90);
		call(box, "showText", "第一行\n第二行\n第三行\n第四行\n第五行\n第六行\n第七行\n第八行", 0L);
		assertTrue("more lines than a page", num(box, "lineCount") > num(box, "linesPerPage"));
		// draw advances the paging animation, so it is called until the animation stops.
		while (num(box, "animating") == 1) {
			call(box, "draw", g, -1, -1);
			Thread.sleep(2);
		}
		call(box, "draw", g, -1, -1);
		// Eight lines in all, so the last page starts at 8 minus linesPerPage.
		assertEquals("the last line is on the page", 8, num(box, "firstLine") + num(box, "linesPerPage"));
		call(box, "hide");
	}

	@Test
	public void miniMapKeepsTheWalkerAtTheNearEdgeOfItsDeadZone() throws Exception {
		Object map = get(board(), "miniMap");
		Graphics g = Image.createImage(176, 220).getGraphics();
		int[] x = (int[]) get(map, "targetX"), y = (int[]) get(map, "targetY");
		set(map, "centerX", 150);
		set(map, "centerY", 95);
		x[0] = 100; // left of and above the dead zone
		y[0] = 60;
		call(map, "draw", g, 1);
		assertEquals("30 px right of the walker", 130, num(map, "centerX"));
		assertEquals("15 px below it", 75, num(map, "centerY"));
		x[0] = 170; // right of and below it
		y[0] = 100;
		// 170 is 40 px right of 130, past 30, so the centre moves to 140; 100 is 25 px below 75,
		// past 15, so it moves to 85.
		call(map, "draw", g, 1);
		assertEquals(140, num(map, "centerX"));
		assertEquals(85, num(map, "centerY"));
	}

	@Test
	public void spriteRunSetAgainStartsOverAndItsFrameOrderStays() throws Exception {
		// A 40 by 10 sheet of 10 by 10 cells gives four frames, numbered 0 to 3.
		AnimatedTileLayer sprite = new AnimatedTileLayer(Image.createImage(40, 10), 10, 10);
		sprite.setAnimation(false, 4, -1);
		sprite.startAnimation();
		while (sprite.animating)
			sprite.updateAnimation();
		assertEquals("a run holds on its last frame", 3, sprite.getFrameIndex());
		sprite.setAnimation(false, 4, -1);
		sprite.startAnimation();
		// After the run is set and started again, one update moves it to frame 1, so the run
		// begins over instead of holding at 3.
		sprite.updateAnimation();
		assertTrue(sprite.animating);
		assertEquals(1, sprite.getFrameIndex());
		sprite.setFrameOrder(new int[] { 3, 2, 1, 0 });
		// The new sheet also has four cells, so the custom frame order is kept.
		sprite.setImage(Image.createImage(40, 10), 10, 10);
		assertArrayEquals("a sheet of as many cells keeps the order", new int[] { 3, 2, 1, 0 }, (int[]) get(sprite, "frameOrder"));
	}

	@Test
	public void savedOptionsReadBackAllValues() throws Exception {
		Object data = get(screen(), "saveData");
		int[] values = (int[]) get(data, "saveValues");
		int[] saved = new int[values.length];
		for (int i = 0; i < saved.length; i++)
			saved[i] = (i % 3 == 0 ? -1 : 1) * (i * 37 + 1);
		System.arraycopy(saved, 0, values, 0, saved.length);
		call(data, "saveOptions");
		Arrays.fill(values, 0);
		call(data, "loadOptions");
		assertArrayEquals(saved, values);
		// The sound flag is set back to on; the other slots keep the test values.
		values[1] = 1;
	}
}
