/*
 * The MIDlet entry point. It builds the GameScreen, runs it on its own thread in startApp, and on
 * destroy clears running and calls shutdown before notifying the platform.
 */
import app.game2.GameScreen;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class main extends MIDlet {
 
 	private GameScreen game;
 	Thread thread=null;

	public main() {
		System.out.println("********************\nGame Initializing...");
		try {
			game = new GameScreen(this);
		} catch (Exception e) {
			e.printStackTrace();
			notifyDestroyed();
		}
	}

	protected void startApp() {
		System.out.println("Game Start...");
		// A thread that already exists means the game is being resumed, so only the display is
		// reset.
		if(thread!=null){//重入
			game.display.setCurrent(game);
			return;
		}
		try {
			thread=new Thread(game);
			thread.start();
		} catch (Error e) {
			System.out.println(e);
			notifyDestroyed();
		}
	}

		protected void pauseApp() {
			System.out.println("Game Pause!");

		}

		protected void destroyApp(boolean unconditional) {
			System.out.println("Game Destroing...");
			// Clearing running comes before shutdown, giving the game's loop its stop signal.
			game.running = false;
			game.shutdown();
			notifyDestroyed();
			Display.getDisplay(this).setCurrent(null);
		}
}
