package app;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.*;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Drives the game as `main` starts it in MicroEmulator, headless, in this JVM. The game's classes
 * live in the emulator's MIDlet class loader, so they are reached by reflection. One game a JVM.
 */
public final class Game {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	public static ClassLoader loader;

	private Game() {
	}

	/** Starts the emulator with the MIDlet `main` and waits for the game's own screen. */
	public static void start() throws Exception {
		if (loader != null)
			return;
		System.setProperty("java.awt.headless", "true");
		Thread host = new Thread(() -> Headless.main(new String[] { "--rms", "memory", "main" }));
		host.setDaemon(true);
		host.start();
		long end = System.currentTimeMillis() + 20000;
		while (MIDletBridge.getCurrentMIDlet() == null || screen() == null) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the game did not start");
			Thread.sleep(10);
			if (MIDletBridge.getCurrentMIDlet() != null)
				loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		}
	}

	public static Class<?> type(String name) throws Exception {
		return Class.forName(name, true, loader);
	}

	public static Object canvas() throws Exception {
		return loader == null ? null : call(type("app.game.GameCanvas"), "getInstance");
	}

	/** The widget on top of the canvas's stack: app.quiz.GameScreen once the stage runs. */
	public static Object screen() throws Exception {
		Object canvas = canvas();
		return canvas == null ? null : call(get(canvas, "widgets"), "peek");
	}

	public static Object get(Object target, String path) throws Exception {
		for (String name : path.split("\\.")) {
			Field field = field(target.getClass(), name);
			target = field.get(target);
		}
		return target;
	}

	public static int num(Object target, String path) throws Exception {
		Object value = get(target, path);
		return value instanceof Boolean ? ((Boolean) value ? 1 : 0) : ((Number) value).intValue();
	}

	public static void set(Object target, String name, Object value) throws Exception {
		field(target.getClass(), name).set(target, value);
	}

	/** Calls a method by name on an object, or on a class for a static one. */
	public static Object call(Object target, String name, Object... args) throws Exception {
		Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
		for (; c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					m.setAccessible(true);
					return m.invoke(target instanceof Class ? null : target, args);
				}
		throw new NoSuchMethodException(name);
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		for (; c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		throw new NoSuchFieldException(name);
	}

	/** Presses and releases a key, as the canvas does, then lets a few frames run. */
	public static void key(int code) throws Exception {
		Class<?> input = type("app.storage.KeyInput");
		call(input, "postKeyEvent", code, true);
		call(input, "postKeyEvent", code, false);
		Thread.sleep(400);
	}

	public interface Check {
		boolean holds() throws Exception;
	}

	/** Waits until the check holds, up to the given time; fails past it. */
	public static void await(String what, long ms, Check check) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!check.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	/** The state of app.quiz.GameScreen. */
	public static int state() throws Exception {
		return num(screen(), "state");
	}

	// The board, the walker and the question round, and the moves of a game through them.

	public static Object board() throws Exception {
		return get(screen(), "mapView");
	}

	public static Object walker() throws Exception {
		return ((Object[]) get(board(), "walkers"))[0];
	}

	public static Object battle() throws Exception {
		return get(screen(), "battle");
	}

	public static int credits() throws Exception {
		return num(walker(), "credits");
	}

	public static void setCredits(int credits) throws Exception {
		set(walker(), "credits", credits);
	}

	/** Presses fire through the messages of the running script until the state leaves 2. */
	public static void runScript() throws Exception {
		await("a script", 10000, () -> state() == 2);
		long end = System.currentTimeMillis() + 30000;
		while (state() == 2) {
			assertTrue("the script ends", System.currentTimeMillis() < end);
			if (num(screen(), "waitingForFire") == 1)
				key(FIRE);
			Thread.sleep(50);
		}
	}

	/** Waits until the round shows a question and takes answers. */
	public static void awaitQuestion() throws Exception {
		await("a question", 15000, () -> num(battle(), "state") == 4);
	}

	/** Answers the next question of the round: right, wrong, or (null) let the gauge run out. */
	public static void answer(Boolean right) throws Exception {
		awaitQuestion();
		Object card = ((Object[]) get(battle(), "quizzes"))[num(battle(), "current")];
		int options = num(card, "optionCount");
		int correct = num(battle(), "mode") == 2 ? num(card, "correct") : (Integer) call(card, "indexOfCorrect", 0);
		if (right == null) {
			await("the timeout", 30000, () -> num(battle(), "state") != 4);
			return;
		}
		int choice = right ? correct : (correct + 1) % options;
		key('1' + choice);
		assertNotEquals(4, num(battle(), "state"));
	}

	/** Answers a whole round, then passes its result banner with fire. */
	public static void round(boolean right) throws Exception {
		// The game enters state 4 just before the round starts, when the last round still reads 8.
		await("a round", 10000, () -> state() == 4 && num(battle(), "state") != 8);
		long end = System.currentTimeMillis() + 90000;
		while (num(battle(), "state") != 7 && num(battle(), "state") != 8) {
			assertTrue("the round ends, at state " + state() + "/" + num(battle(), "state"), System.currentTimeMillis() < end);
			if (num(battle(), "state") == 4)
				answer(right);
			Thread.sleep(50);
		}
		if (num(battle(), "state") == 7)
			key(FIRE);
		await("the round's end", 5000, () -> state() != 4);
	}

	/** Puts the walker on a tile, as after a walk there, and lets the wheel stop at steps. */
	public static void walkFrom(int tile, int steps) throws Exception {
		await("the board", 10000, () -> state() == 3 && num(board(), "state") == 1);
		set(board(), "pendingSteps", 0); // an event's extra steps may still be walking
		await("the walker", 5000, () -> num(walker(), "tweenActive") == 0);
		Object t = ((Object[]) get(board(), "tiles"))[tile];
		set(walker(), "tileIndex", tile);
		set(walker(), "posX", ((int[]) get(t, "xPos"))[0] - ((int[]) get(t, "widths"))[0]);
		set(walker(), "posY", ((int[]) get(t, "yPos"))[0] - 10);
		call(board(), "resetScroll");
		set(board(), "waitingChoice", true);
		key('0' + steps);
	}

	/** From the main menu: a new game through the intro and the entrance test onto the board. */
	public static void playToTheBoard() throws Exception {
		key(FIRE);
		runScript();
		round(true);
		runScript();
		await("the board", 5000, () -> state() == 3);
	}

	/** Starts the game and waits for its main menu. */
	public static void startAtTheMainMenu() throws Exception {
		start();
		await("the main menu", 5000, () -> state() == 20 && get(screen(), "menuScreen") != null);
	}

	/** Slides the main menu's carousel with a key and waits for the slide to settle. */
	public static void slide(int key) throws Exception {
		key(key);
		await("the slide", 3000, () -> num(get(screen(), "menuScreen"), "animating") == 0);
	}

	/** The state of a game sound's player: 0 wrong.mid, 1 right.mid, 2 win.mid. */
	public static int soundState(int index) throws Exception {
		return (Integer) call(((Object[]) get(screen(), "sounds"))[index], "getState");
	}
}
