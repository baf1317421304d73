/*
 * Drives a game canvas through a state loop and keeps options plus a five-entry score table in
 * record stores. run dispatches on state until the inherited running flag is cleared. The starting
 * state 2 runs one quiz stage as a blocking menu and then sets state 3, which the default branch
 * treats as stop, before the superclass run continues. Options are written to store "scsave" under
 * "option" and scores to "scscore" under "score", each as key-value text ending in "end".
 * initOnce, reached from state 4, loads options once and then either writes defaults on first
 * launch or loads saved scores.
 */
package app.game2;

import app.game.GameCanvas;
import app.storage.KeyInput;
import app.storage.RecordStoreManager;
import app.storage.RecordStoreWrapper;
import app.ui.Menu;

import javax.microedition.midlet.MIDlet;

public class GameScreen extends GameCanvas {

	// Current state of game scenes
	public int state = 2;
	public int selected = 0;
	public int[] options = { 0, 1 };

	public int level = 0;
	public boolean loaded = false;
	/**
	 * Parsing depends on this order, since each value is read as the text between one key and the
	 * next. The final "end" only closes the text, so saveValues has 21 entries to these 22 keys.
	 */
	String[] saveKeys = new String[] { "first", "audio", "points", "posnum", "showx", "showy", "gameclass", "goods1",
			"g1num", "goods2", "g2num", "goods3", "g3num", "goods4", "g4num", "goods5", "g5num", "goods6", "g6num",
			"goodstotal", "g7num", "end" };
	/**
	 * Index 0 is the first-launch flag; it starts at 1 and initOnce clears it after writing
	 * defaults.
	 */
	public int[] saveValues = new int[] { 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Kept in descending order, which insertScore relies on when finding a slot.
	 */
	public int[] scores = new int[] { 170, 160, 140, 120, 110 };
	public int[] defaultScores = new int[] { 170, 160, 140, 120, 110 };
	private String[] scoreKeys = new String[] { "s1core", "s2core", "s3core", "s4core", "s5core" };
	public String scoreSaveName = "scscore";

	public int stage = 1;

	public GameScreen(MIDlet midlet) throws Exception {
		super(midlet);
	}

	/**
	 * When no options store exists, loadOptions leaves the flag at 1, so this first-launch branch
	 * writes both stores.
	 */
	public void initOnce() {
		if (!loaded) {
			loadOptions();
			if (saveValues[0] == 1) {
				saveValues[0] = 0;
				saveOptions();
				saveScores("score", scoreSaveName);
			} else {
				loadScores("score", scoreSaveName);
			}
			loaded = true;
		}
	}

	/**
	 * Also zeroes the first-launch flag and audio option, then saves both stores.
	 */
	public void resetScores() {
		for (int i = 0; i < saveValues.length; i++) {
			saveValues[i] = 0;
		}
		for (int i = 0; i < 5; i++) {
			scores[i] = defaultScores[i];
		}
		saveOptions();
		saveScores("score", scoreSaveName);
	}

	public void run() {
		System.out.println("Runing...");
		try {
			// States without a case, such as the 3 set by startStage, fall to default and end the
			// loop.
			while (super.running) {
				switch (state) {
				case 1:
					drawFrame();
					break;
				case 2:
					startStage();
					break;
				case 4: {
					showSplash("monternet.png", 300, 5);
					initOnce();
				}
					break;
				case 5:
					showSplash("mago.png", 400, 1);
					break;
				default:
					super.running = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.run();
	}

	public void update(long delta) {
		super.update(delta);
	}

	public void shutdown() {
		KeyInput.reset();
		super.shutdown();
	}

	/**
	 * A null menu returns -1; otherwise the menu is destroyed before its result is returned.
	 */
	private int nextValue(Menu menu) {
		if (menu == null)
			return -1;
		int value = menu.run();
		menu.destroy();
		menu = null;
		return value;
	}
	
	private void onPause() {
	}

	private void drawFrame() {
	}

	private void startStage() {
		int w = GameCanvas.getInstance().getWidth();
		int h = GameCanvas.getInstance().getHeight();
		Menu menu = null;
		try {
			menu = new app.quiz.GameScreen(null, 0, 0, w, h, 2, stage, this);
			menu.selectByKey(1);
			menu.run();
			menu.destroy();
			menu = null;
			// State changes only after the menu finishes; if anything throws, state stays 2 and
			// the loop calls startStage again.
			state = 3;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showSplash(String fileName, int duration, int phase) {
	}

	public void onShow() {
		return;
	}

	public void onKey(int key) {
		return;
	}

	/**
	 * Takes the first slot the score strictly beats, so a tie ranks below the existing entry. For
	 * example, 150 into {170,160,140,120,110} gives i=2 and {170,160,150,140,120}. A score not
	 * above the last entry is dropped.
	 */
	public void insertScore(int nScore) {
		int i;
		for (i = 0; i < 5; i++)
			if (nScore > scores[i])
				break;
		if (i == 5)
			return;
		if (i == 4) {
			scores[i] = nScore;
			saveScores("score", scoreSaveName);
		} else {
			for (int j = 4; j > i; j--) {
				scores[j] = scores[j - 1];
			}
			scores[i] = nScore;
			saveScores("score", scoreSaveName);
		}
	}

	private void saveScores(String keyword, String savestorename) {
		RecordStoreManager rms = new RecordStoreManager(savestorename);
		RecordStoreWrapper rs = rms.openExistingStore(keyword);
		if (rs == null) {
			rs = rms.recreateStore(keyword);
		}
		// With the default scores this gives "s1core170s2core160s3core140s4core120s5core110end".
		String pieceString = "";
		for (int i = 0; i < 5; i++) {
			pieceString += scoreKeys[i];
			pieceString += "" + scores[i];
		}
		pieceString += "end";
		rs.writeString(keyword, pieceString);
		rs = null;
		rms = null;
	}

	private void loadScores(String keyword, String savestorename) {
		RecordStoreManager rms = new RecordStoreManager(savestorename);
		RecordStoreWrapper rs = rms.openExistingStore(keyword);
		// Without a store the scores already in memory are kept.
		if (rs == null) {
			rs = null;
			rms = null;
			return;
		}
		try {
			String pieceString = rs.readString(keyword);
			int[] index = { 0, 0, 0, 0, 0 };
			String[] bufString = { "", "", "", "", "", "" };
			for (int i = 0; i < 5; i++) {
				index[i] = pieceString.indexOf(scoreKeys[i]);
				if (i + 1 == 5) {
					// The last score is bounded by "end" because no key follows it.
					bufString[i] = pieceString.substring(index[i] + scoreKeys[i].length(), pieceString.indexOf("end"));
				} else {
					bufString[i] = pieceString.substring(index[i] + scoreKeys[i].length(),
							pieceString.indexOf(scoreKeys[i + 1]));
				}
				scores[i] = Integer.parseInt(bufString[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		rs = null;
		rms = null;
	}

	public void saveOptions() {
		RecordStoreManager rms = new RecordStoreManager("scsave");
		RecordStoreWrapper rs = rms.openExistingStore("option");
		if (rs == null) {
			rs = rms.recreateStore("option");
		}

		String pieceString = "";
		for (int i = 0; i < saveKeys.length - 1; i++) {
			pieceString += saveKeys[i];
			pieceString += "" + saveValues[i];
		}
		pieceString += "end";
		rs.writeString("option", pieceString);
		rs = null;
		rms = null;
	}

	private void loadOptions() {
		int[] index = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		String[] buf = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		RecordStoreManager rms = new RecordStoreManager("scsave");
		RecordStoreWrapper rs = rms.openExistingStore("option");
		// No saved options: this writes the current values, so the store exists on the next load.
		if (rs == null) {
			saveOptions();
			rs = null;
			rms = null;
			return;
		}
		try {
			String pieceString = rs.readString("option");
			for (int i = 0; i < saveKeys.length; i++) {
				index[i] = pieceString.indexOf(saveKeys[i]);
			}
			for (int i = 0; i < saveKeys.length - 1; i++) {
				// For "first0audio1points0…", buf[1] is the text between "audio" and "points",
				// which is "1".
				buf[i] = pieceString.substring(index[i] + saveKeys[i].length(), index[i + 1]);
			}
			for (int i = 0; i < saveKeys.length - 1; i++)
				saveValues[i] = Integer.parseInt(buf[i]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		rs = null;
		rms = null;
	}
}
