import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Writes the game's placeholder resources into src/main/resources: flat single-colour PNGs,
 * sized so that the code's frame arithmetic holds, and MIDI files with one empty track.
 * Run from the project's root: java tools/Assets.java
 */
public class Assets {
	static final File OUT = new File("src/main/resources");

	// name, width, height
	static final Object[][] IMAGES = {
		{ "monternet", 120, 60 }, { "bbx", 120, 60 }, { "smallmap", 240, 140 }, { "menutitol", 100, 20 },
		{ "menulogo", 100, 16 }, { "menuarrow", 16, 8 }, { "menutext", 227, 16 },
		{ "box0", 16, 16 }, { "box1", 16, 16 }, { "box2", 16, 16 }, { "box3", 16, 16 },
		{ "box4", 2, 2 }, { "box5", 2, 2 }, { "box6", 2, 2 }, { "box7", 2, 2 },
		{ "selmove", 336, 24 }, { "arrow", 20, 10 }, { "wheel", 280, 40 }, { "shenxue", 32, 24 },
		{ "peopler", 60, 20 }, { "girl", 192, 24 }, { "boy", 192, 24 },
		{ "back0", 64, 64 }, { "back1", 64, 64 }, { "back2", 64, 64 }, { "islands", 64, 41 },
		{ "yun0", 30, 15 }, { "yun1", 30, 15 }, { "yun2", 30, 15 }, { "answerlight", 24, 8 },
		{ "look0", 80, 60 }, { "look1", 80, 60 }, { "look2", 80, 60 }, { "look3", 80, 60 }, { "look4", 80, 60 },
		{ "timer", 16, 16 }, { "answerstay", 20, 70 }, { "timereg", 8, 10 }, { "answerpoint", 16, 16 },
		{ "answereg", 40, 8 }, { "waijiao", 40, 8 }, { "broad", 32, 8 }, { "rightlight", 8, 4 },
		{ "greenbox", 18, 18 }, { "taiyang", 30, 30 }, { "xuefen", 20, 12 }, { "speak", 459, 30 },
		{ "right0", 40, 40 }, { "right1", 40, 40 }, { "right2", 40, 40 }, { "jiaoshou", 60, 40 },
		{ "ok", 40, 40 }, { "sel0", 40, 16 }, { "sel1", 60, 60 }, { "result0", 20, 20 }, { "result1", 20, 20 },
		{ "bad", 12, 12 },
	};

	public static void main(String[] args) throws IOException {
		OUT.mkdirs();
		for (Object[] image : IMAGES) {
			String name = (String) image[0];
			BufferedImage png = new BufferedImage((Integer) image[1], (Integer) image[2], BufferedImage.TYPE_INT_RGB);
			// One colour a file, taken from its name, so that the layout reads on screen.
			int colour = (name.hashCode() * 0x9E3779B1) >>> 8 | 0x404040;
			for (int y = 0; y < png.getHeight(); y++)
				for (int x = 0; x < png.getWidth(); x++)
					png.setRGB(x, y, colour);
			ImageIO.write(png, "png", new File(OUT, name + ".png"));
		}
		byte[] midi = { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
				'M', 'T', 'r', 'k', 0, 0, 0, 4, 0, (byte) 0xFF, 0x2F, 0 };
		for (String name : new String[] { "wrong", "right", "win" }) {
			try (FileOutputStream out = new FileOutputStream(new File(OUT, name + ".mid"))) {
				out.write(midi);
			}
		}
	}
}
