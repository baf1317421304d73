package app;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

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
}
