package app.image;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import app.game.GameCanvas;

public class MidiPlayer {
	private Player player = null;

	public MidiPlayer() {		
	}
	
	/**
	 * The player is created on the first load only; later loads stop and reuse it. When the media
	 * system can't make one, there is no player and nothing plays.
	 */
	public void play(String fileName, int loopCnt) {
		load(fileName);
		if(player != null)
			player.setLoopCount(1);
	}

	public void stop() {
		if(player != null) {
			try {
				player.stop();
			} catch(Exception e) {
				// Dropping the reference makes the next load create a fresh player.
				player = null;
			}
		}
	}
	
	/**
	 * Requires an earlier play, since player starts as null.
	 */
	public int getState() {
		return player.getState();
	}
	
	/**
	 * Does nothing before a load; media errors are ignored.
	 */
	public void start() {
		try {
			if(player != null) {
				player.prefetch();
				player.start();
			}
		} catch(MediaException e) {
		}
	}

	private void load(String strMidiFile) {
		try{
			if(player == null) {
			    InputStream in = GameCanvas.getInstance().midlet.getClass().getResourceAsStream(strMidiFile);
				player = Manager.createPlayer(in,"audio/midi");
		    	player.realize();
			} else {
				player.stop();
			}

		}catch(IOException ie){
			ie.printStackTrace();
		}catch(MediaException me){
		}
	}	
}
