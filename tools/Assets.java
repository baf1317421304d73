/*
 * Generates the game's resource files under OUT: one solid-colour PNG for each IMAGES entry, the
 * same fixed byte array saved under three .mid names, and binary script files. A Script collects
 * encoded instructions in a byte buffer and counts them. Its write method then puts a fixed header
 * in front, with that count, and saves the result as a .bin file. scripts() builds every script
 * file in turn: the intro, the term messages, the ending, the map event tiles and the question
 * banks. Existing files with the same names are overwritten.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Writes the game's resources into src/main/resources: placeholder art (flat single-colour PNGs,
 * sized so that the code's frame arithmetic holds), MIDI files with one empty track, and the
 * script and question-bank files in ScriptRunner's format.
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
		// mkdirs creates any missing parent folders and does nothing if OUT already exists.
		OUT.mkdirs();
		for (Object[] image : IMAGES) {
			String name = (String) image[0];
			// The Integer entries of the Object row are unboxed for the size. TYPE_INT_RGB has no
			// alpha channel.
			BufferedImage png = new BufferedImage((Integer) image[1], (Integer) image[2], BufferedImage.TYPE_INT_RGB);
			// One colour a file, taken from its name, so that the layout reads on screen.
			int colour = (name.hashCode() * 0x9E3779B1) >>> 8 | 0x404040;
			// The unsigned shift leaves the top byte zero. OR-ing 0x404040 sets one bit in each
			// channel, so no channel falls below 0x40.
			for (int y = 0; y < png.getHeight(); y++)
				for (int x = 0; x < png.getWidth(); x++)
					png.setRGB(x, y, colour);
			ImageIO.write(png, "png", new File(OUT, name + ".png"));
		}
		byte[] midi = { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
				'M', 'T', 'r', 'k', 0, 0, 0, 4, 0, (byte) 0xFF, 0x2F, 0 };
		// try-with-resources closes each stream even if the write fails.
		for (String name : new String[] { "wrong", "right", "win" }) {
			try (FileOutputStream out = new FileOutputStream(new File(OUT, name + ".mid"))) {
				out.write(midi);
			}
		}
		scripts();
	}

	/** One script body: a count, then each instruction's opcode, argument count and arguments. */
	static class Script {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);
		/**
		 * This counts the instructions, not the bytes. Every instruction method has to increment
		 * it, because write stores it in the header.
		 */
		int count;

		/** A command; its arguments are pool strings (type 13), numbers written as text. */
		Script cmd(int op, Object... args) throws IOException {
			// Layout: a short opcode, a byte holding the argument count, then for each argument
			// the tag 13, a short character count and two bytes per character. For example, 300
			// becomes the text "300": length 3, then 6 bytes.
			out.writeShort(op);
			out.writeByte(args.length);
			for (Object arg : args) {
				String text = String.valueOf(arg);
				out.writeByte(13);
				out.writeShort(text.length());
				out.writeChars(text);
			}
			count++;
			return this;
		}

		/** A one-clause condition: operand (type 10, value) compared with a plain value (type 12). */
		Script when(int operand, int comparison, int value, int jump) throws IOException {
			// A condition is written with opcode -1 and a clause count of 1. The value 10 tags the
			// operand, 12 tags the plain value, and all numbers are shorts except the comparison
			// byte.
			out.writeShort(-1);
			out.writeByte(1);
			out.writeByte(10);
			out.writeShort(operand);
			out.writeByte(comparison);
			out.writeByte(12);
			out.writeShort(value);
			out.writeShort(jump);
			count++;
			return this;
		}

		/** The message box with a line, shown until fire is pressed. */
		Script say(String line) throws IOException {
			// One say adds four instructions to count: opcode 4 with five numbers, opcode 5 with
			// the line and 0, then opcodes 6 and 7.
			return cmd(4, 8, 110, 160, 90, 0).cmd(5, line, 0).cmd(6).cmd(7);
		}

		Script event(String name) throws IOException {
			return cmd(10, name);
		}

		/** A question card: the first option is the right one. */
		Script card(String prompt, String... options) throws IOException {
			// Options are prefixed A, B, C, … and joined without separators, so ("真", "假") becomes
			// "A真B假". String.valueOf turns the builder into that text.
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < options.length; i++)
				text.append((char) ('A' + i)).append(options[i]);
			return cmd(30, "", prompt, text);
		}

		/** Writes a file of this one script, with an empty constant pool. */
		void write(String name) throws IOException {
			ByteArrayOutputStream file = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(file);
			out.writeShort(0); // constant pool size
			out.writeShort(1); // script count
			out.writeShort(0); // script 0's body follows its entry at once
			// The count must equal the number of instructions in bytes, because it is the only
			// length written for the body.
			out.writeShort(count);
			out.write(bytes.toByteArray());
			try (FileOutputStream f = new FileOutputStream(new File(OUT, name + ".bin"))) {
				f.write(file.toByteArray());
			}
		}
	}

	static Script script() {
		return new Script();
	}

	/**
	 * The nine subjects are in the same order as the nine rows of CARDS and the subject loop in
	 * scripts().
	 */
	static final String[] SUBJECTS = { "综艺", "生物", "国学", "数字题", "地理", "历史", "理化", "体育", "音乐" };

	// Four cards a subject, the right answer first.
	static final String[][][] CARDS = {
		{ { "哪个是喜剧演员的拿手戏?", "小品", "跳水", "举重", "射箭" }, { "综艺节目常在哪里播出?", "电视", "报纸", "收音机", "黑板" },
			{ "主持人手里常拿着什么?", "话筒", "球拍", "扫帚", "雨伞" }, { "颁奖晚会上发的是什么?", "奖杯", "罚单", "车票", "菜单" } },
		{ { "植物靠什么制造养分?", "光合作用", "冬眠", "蜕皮", "迁徙" }, { "鲸鱼属于哪一类?", "哺乳动物", "鱼类", "鸟类", "爬行动物" },
			{ "人体最大的器官是?", "皮肤", "心脏", "肝", "肺" }, { "蝌蚪长大后变成?", "青蛙", "鱼", "蛇", "蜻蜓" } },
		{ { "\"床前明月光\"的作者是?", "李白", "杜甫", "白居易", "王维" }, { "四书中没有哪一部?", "诗经", "论语", "孟子", "大学" },
			{ "\"三人行\"后面是?", "必有我师", "必有一伤", "不如一人", "各走一方" }, { "孔子是哪国人?", "鲁国", "楚国", "秦国", "齐国" } },
		{ { "7乘8等于多少?", "56", "54", "48", "64" }, { "100除以4等于?", "25", "20", "40", "24" },
			{ "最小的质数是?", "2", "1", "3", "0" }, { "一打是几个?", "12", "10", "6", "20" } },
		{ { "中国最长的河是?", "长江", "黄河", "珠江", "淮河" }, { "世界最高峰是?", "珠穆朗玛峰", "泰山", "富士山", "阿尔卑斯山" },
			{ "面积最大的大洋是?", "太平洋", "大西洋", "印度洋", "北冰洋" }, { "北京是中国的?", "首都", "最南端", "最大岛", "最西端" } },
		{ { "秦始皇统一了什么?", "六国", "七国", "三国", "五代" }, { "造纸术的改进者是?", "蔡伦", "毕昇", "张衡", "华佗" },
			{ "唐朝的都城是?", "长安", "南京", "杭州", "开封" }, { "丝绸之路通向?", "西方", "南极", "月球", "海底" } },
		{ { "水的化学式是?", "H2O", "H2O2", "O2", "NaOH" }, { "光速大约每秒?", "30万公里", "300米", "3公里", "30公里" },
			{ "铁在潮湿空气中会?", "生锈", "发光", "融化", "变甜" }, { "冰变成水叫?", "熔化", "凝固", "升华", "蒸发" } },
		{ { "足球一队上场几人?", "11", "9", "5", "7" }, { "乒乓球被称为中国的?", "国球", "国花", "国画", "国宝" },
			{ "马拉松全程约多少公里?", "42", "21", "10", "100" }, { "篮球投中三分线外得?", "3分", "1分", "2分", "5分" } },
		{ { "简谱中的1读作?", "do", "re", "mi", "fa" }, { "钢琴有多少个键?", "88", "66", "100", "52" },
			{ "二胡有几根弦?", "2", "4", "6", "1" }, { "交响乐团的指挥手拿?", "指挥棒", "鼓槌", "琴弓", "话筒" } },
	};

	static Script bank(int subject) throws IOException {
		// Each call builds a new Script, so repeated writes of one subject never share a buffer or
		// count.
		Script bank = script();
		for (String[] c : CARDS[subject])
			bank.card(c[0], c[1], c[2], c[3], c[4]);
		return bank;
	}

	static void scripts() throws IOException {
		// The intro loads an image, places and moves "prof", shows two lines, then hands over to
		// the "question0" event.
		script().cmd(1, "jiaoshou.png", "prof", 2, 1, 300).cmd(2, "prof", -30, 60).cmd(3, "prof", -30, 60, 88, 60, 8)
				.cmd(9).say("欢迎来到海岛国际学校!我是教授。").say("入学前先做个真假题测试吧。").cmd(8).event("question0")
				.write("script0");
		// This writes script1 to script5 with the same body apart from the term number.
		for (int term = 1; term <= 5; term++)
			script().say("第" + term + "学期结束了,毕业考试开始!").event("question0").write("script" + term);
		script().say("最后还有一个性格测试。").event("questionover").write("script6");
		// Term 0 gets the welcome line and terms 1–4 get the pass line, written as Scriptend0 to
		// Scriptend4.
		for (int term = 0; term <= 4; term++)
			script().say(term == 0 ? "恭喜入学!游戏开始。" : "考试通过,进入下一学期!").cmd(11).event("map").write("Scriptend" + term);
		script().say("五个学期都过了!来做性格测试吧。").cmd(11).event("questionover").write("Scriptend5");
		String[] endings = { "你成了一名普通上班族。", "你成了受人尊敬的老师。", "你成了大公司的老板。", "你成了著名的科学家!" };
		Script ending = script();
		for (int grade = 0; grade < 4; grade++)
			ending.when(1, 10, grade, 6).say(endings[grade]).event("gameover").cmd(-4);
		ending.say("你毕业了!").event("gameover").write("Scriptend6");
		script().say("考试没通过,还有一次补考机会!").event("question4").write("Scriptagain0");
		// The event tiles: credits up (13), down (14), an item (15), extra steps (12).
		String[] items = { "遥控骰子", "作弊纸条", "三好生奖状", "免题金牌", "万能习题集", "求助手机" };
		// Ranges: n 0–5 give item n. n 6–9 add 10–40 credits, so n = 7 gives +20. n 10–13 remove
		// 10–40, so n = 12 gives −30. n 14–17 give 1–4 extra steps, so n = 15 gives 2, wrapped in
		// cmd(16, 1) and cmd(16, 0).
		for (int n = 0; n < 18; n++) {
			Script t = script();
			if (n < 6) {
				t.say("捡到了" + items[n] + "!").cmd(15, n);
			} else if (n < 10) {
				t.say("帮老师搬书,学分+" + (n - 5) * 10).cmd(13, (n - 5) * 10);
			} else if (n < 14) {
				t.say("上课睡觉被抓,学分-" + (n - 9) * 10).cmd(14, (n - 9) * 10);
			} else {
				t.cmd(16, 1).say("骑自行车,多走" + (n - 13) + "步!").cmd(12, n - 13).cmd(16, 0);
			}
			t.event("map").write("things" + n);
		}
		// This makes 54 files, from Scriptq11 to Scriptq96, where the first digit is subject + 1
		// and the second is the term.
		for (int subject = 0; subject < 9; subject++)
			for (int term = 1; term <= 6; term++)
				bank(subject).write("Scriptq" + (subject + 1) + term);
		for (int term = 1; term <= 6; term++)
			bank(0).write("Scriptqt" + term);
		bank(2).write("S");
		// The correct option goes first, so the cards with false statements list "假" before "真".
		script().card("地球绕着太阳转。", "真", "假").card("鸡蛋是蓝色的。", "假", "真").card("一年有十二个月。", "真", "假")
				.card("鱼用肺呼吸。", "假", "真").write("scriptf0");
		bank(4).write("scripts0");
		String[] questions = { "周末你最想做什么?", "遇到难题你会?", "你喜欢的颜色?", "朋友找你帮忙?", "你的理想是?",
				"考试前一晚你在?", "你最怕什么?", "你更喜欢哪个季节?", "大家在吵架时你?", "毕业后你想去?" };
		// All ten personality cards offer the same four options in the same order.
		Script personality = script();
		for (String q : questions)
			personality.card(q, "安静休息", "和朋友玩", "读书学习", "动手做实验");
		personality.write("scriptsxin");
	}
}
