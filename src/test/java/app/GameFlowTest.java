/*
 * Plays one game from the main menu to the ending and back to the menu. Each test starts from the
 * state the one before it left, so NAME_ASCENDING and the j-number prefixes fix the run order, and
 * a single failure disturbs every later test. The class start reaches the main menu once. The
 * tests then press keys through Game and use walkFrom to put the walker on chosen tiles. The
 * checks cover the credits each answer earns, the wheel and fork, an event script, the exam with
 * its make-up, and the personality test's grade.
 */
package app;

import static app.Game.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A game from the intro to the ending, through the game as `main` starts it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameFlowTest {
	@BeforeClass
	public static void startGame() throws Exception {
		startAtTheMainMenu();
	}

	@Test
	public void j08_newGameRunsTheIntroThenTheEntranceTest() throws Exception {
		// Fire on the main menu's centred entry starts a new game, as playToTheBoard relies on.
		key(FIRE);
		await("the intro", 5000, () -> state() == 2);
		await("the professor", 5000, () -> call(screen(), "findSprite", "prof") != null);
		runScript();
		awaitQuestion();
		// In mode 2, answer reads the right option from the card's correct field rather than from
		// indexOfCorrect.
		assertEquals("the true/false test", 13, num(battle(), "subjectId"));
		assertEquals(2, num(battle(), "mode"));
		answer(false);
		assertEquals("no loss for a wrong true/false answer in term 0", 0, credits());
		answer(true);
		// A right answer adds 10, so credits go from 0 to 10.
		assertEquals(10, credits());
		round(true);
		runScript();
		assertEquals(3, state());
		assertEquals("term 1", 1, num(screen(), "level"));
	}

	@Test
	public void j09_wheelStopsAndTheWalkerStepsWithViewAndMiniMap() throws Exception {
		await("the wheel", 5000, () -> num(board(), "state") == 1);
		int scroll = num(board(), "scrollX");
		// Both targets are the mini-map's live arrays, so reading element 0 again after the walk
		// sees the walker's new spot.
		int[] mapX = (int[]) get(board(), "miniMap.targetX"), mapY = (int[]) get(board(), "miniMap.targetY");
		String mapAt = mapX[0] + "," + mapY[0];
		key(FIRE);
		// The walk is over once the board reaches state 8 or higher, or once the game leaves the
		// board.
		await("the walk", 5000, () -> num(board(), "state") >= 8 || state() != 3);
		int steps = num(board(), "chosenOption");
		assertTrue(steps >= 1 && steps <= 4);
		// From tile 0, the walker lands on the tile numbered by the wheel's chosen steps.
		assertEquals(steps, num(walker(), "tileIndex"));
		assertTrue("the view scrolls", num(board(), "scrollX") > scroll);
		assertNotEquals("the mini-map follows", mapAt, mapX[0] + "," + mapY[0]);
		// The board pauses 200 ms before the landed tile's outcome starts; an event passes through
		// state 4 on its way to its script, so the tile's kind picks the branch.
		await("the landed tile's outcome", 5000, () -> state() != 3);
		// A landed tile of kind 10 leads to a script; any other kind here leads to a question
		// round.
		if (num(board(), "currentType") == 10)
			runScript();
		else
			round(true);
		// At a fork, 2 picks the lower lane.
		walkFrom(11, 1);
		await("the fork", 5000, () -> num(board(), "state") == 7);
		key('2');
		await("the lower tile's round", 5000, () -> state() == 4);
		assertEquals(12, num(walker(), "tileIndex"));
		assertEquals("lower lane", 1, num(walker(), "lane"));
		assertEquals("the lower tile's kind", 7, num(board(), "currentType"));
		round(true);
	}

	@Test
	public void j10_questionRoundScoresRightWrongAndTimeout() throws Exception {
		// Credits are set to 50 so that each answer's effect shows as a change of 10.
		walkFrom(1, 1); // tile 2 is subject 4
		await("the round", 5000, () -> state() == 4);
		assertEquals(4, num(battle(), "subjectId"));
		setCredits(50);
		awaitQuestion();
		// The card has three options, so key 4 leaves the round waiting in state 4.
		key('4');
		assertEquals("a key past the card's three options is ignored", 4, num(battle(), "state"));
		answer(true);
		assertEquals(60, credits());
		answer(false);
		assertEquals(50, credits());
		answer(null);
		// 60, then 50 after the wrong answer, then 40 after the timeout: a timeout costs as much
		// as a wrong answer.
		await("a timeout counts wrong", 5000, () -> credits() == 40);
		round(true);
		assertEquals(3, state());
		// Starting from 40, the round's remaining right answers bring the total back to 50.
		assertEquals(50, credits());
		// The timed subject, as a script's question1-3 starts it for character 1: its clock running
		// out long after the question came up still shows the result banner for its 3 s.
		set(walker(), "stateCode", 1);
		set(screen(), "state", 10);
		awaitQuestion();
		assertEquals(15, num(battle(), "subjectId"));
		// The wait of more than 3 s puts the clock's end well after the question came up.
		Thread.sleep(3200);
		set(battle(), "timeLeft", 0);
		await("the clock's end", 3000, () -> num(battle(), "state") == 7);
		Thread.sleep(1000);
		assertEquals("the result banner stays", 7, num(battle(), "state"));
		// Fire passes the banner; the game then goes back to the board.
		key(FIRE);
		await("the board", 5000, () -> state() == 3);
		set(walker(), "stateCode", 0);
	}

	@Test
	public void j11_eventTileRunsAThingsScriptAndReturnsToTheBoard() throws Exception {
		walkFrom(2, 1); // tile 3 is an event
		await("the event", 5000, () -> state() == 2);
		int event = num(board(), "eventNumber");
		assertTrue(event >= 0 && event <= 17);
		runScript();
		assertEquals(3, state());
	}

	@Test
	public void j12_examFailsIntoTheMakeUpThenPassesIntoTheNextTerm() throws Exception {
		walkFrom(10, 1); // tile 11 is the exam
		runScript();
		awaitQuestion();
		assertEquals("the graduation exam", 11, num(battle(), "subjectId"));
		// With no credits and every answer wrong, the exam fails and the script that follows
		// grants the make-up.
		setCredits(0);
		round(false);
		runScript();
		assertTrue("the make-up exam", num(screen(), "secondAttempt") == 1);
		// 200 credits are enough for this exam to pass.
		setCredits(200);
		awaitQuestion();
		assertEquals(11, num(battle(), "subjectId"));
		// This loop answers until the banner (round state 7) shows but does not pass it, so the
		// stamp, sound and shake can be checked while it is up.
		while (num(battle(), "state") != 7)
			if (num(battle(), "state") == 4)
				answer(true);
		await("the stamp", 3000, () -> num(battle(), "okSprite.running") == 1);
		// 400 is the MMAPI Player STARTED state, so win.mid is playing.
		await("win.mid", 3000, () -> soundState(2) == 400);
		await("the shake", 3000, () -> num(screen(), "pauseTicks") > 0);
		round(true);
		runScript();
		assertEquals(3, state());
		assertEquals("term 2", 2, num(screen(), "level"));
	}

	@Test
	public void j13_lastTermLeadsToThePersonalityTestAndTheEnding() throws Exception {
		set(screen(), "level", 5);
		// With the level forced to 5, tile 56 is the last exam, and 1000 credits make it pass.
		walkFrom(55, 1); // tile 56 is the last exam
		runScript();
		setCredits(1000);
		round(true);
		runScript();
		await("the personality test", 5000, () -> num(battle(), "subjectId") == 16);
		// Key 2 answers every question until the round ends in state 8, which this round reaches
		// without a banner to pass.
		while (num(battle(), "state") != 8) {
			if (num(battle(), "state") == 4)
				key('2');
			Thread.sleep(50);
		}
		assertEquals("ten answers of 2 give grade 2", 2, num(screen(), "score"));
		runScript();
		assertEquals("game over", 5, state());
	}

	@Test
	public void j17_gameOverFireReturnsToTheMainMenu() throws Exception {
		// This test relies on j13 leaving the game-over screen. Fire there returns to the main
		// menu with its carousel in state 1.
		key(FIRE);
		assertEquals(20, state());
		assertEquals(1, num(get(screen(), "menuScreen"), "state"));
	}
}
