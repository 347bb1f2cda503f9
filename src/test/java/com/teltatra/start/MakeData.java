package com.teltatra.start;

import com.teltatra.a.b.d.component.BaseConfig;
import com.teltatra.a.b.d.component.SceneConfig;
import com.teltatra.bootstrap.store.messages.RouteMessage;
import com.teltatra.config.ConfigEntityList;
import com.teltatra.engine.view.sprite.Timer;
import com.teltatra.engine.view.sprite.TriggerBase;
import com.teltatra.game.entity.SceneManager;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.net.message.LevelPacket;
import com.teltatra.game.entity.query.SpatialGrid;
import com.teltatra.game.entity.widget.BarLabel;
import com.teltatra.game.entity.widget.EffectLayer;
import com.teltatra.game.entity.widget.Gauge;
import com.teltatra.game.entity.widget.TextLabel;
import com.teltatra.geom.Vec2;
import com.teltatra.scene.actor.ResourceRef;
import com.teltatra.scene.sprite.Anchor;
import com.teltatra.scene.sprite.Widget;
import com.teltatra.pool.BitmapFont;
import com.teltatra.pool.EffectRecord;
import com.teltatra.pool.FontPack;
import com.teltatra.pool.Message;
import com.teltatra.pool.NamedCountMessage;
import com.teltatra.pool.SceneData;
import com.teltatra.pool.SpriteData;
import com.teltatra.pool.SpriteState;
import com.teltatra.pool.TextData;
import com.teltatra.pool.ValueSlot;
import com.teltatra.pool.ZoneListMessage;
import com.teltatra.pool.ZoneMessage;
import com.teltatra.rfnative.rflib.BinaryStreamReader;
import com.teltatra.rfnative.rflib.BinaryWriterImpl;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Writes the game's data with the game's own message classes and writer: the header pack
 * head_11.rfo, the objects %08x.rfo by resource id, and one placeholder texture %08x.png. Every
 * file is read back through the game's reader to check it. The ids here are the ones the code
 * asks for (ReadyTask's loads, config/Game's entity, level and menu pages, the loading bar's and
 * background's sprites); where the code leaves an id to the data (the language tables, the font
 * glyphs, the texture), the id is made here.
 *
 * <p>Not named *Test; {@link DataMaker} runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MakeData {
	// ---- ids the code names
	static final int FONT = -1025337882, SUBTITLE_FONT = -1441100984, MENU_FONT = -446722232, HINT_FONT = -1779810981;
	/**
	 * Sprites the code draws by id: the ones named in draw calls, and the key and button pictures
	 * of game/scene/ui/sprite/SpriteRenderer's tables (whose label texts share the ids).
	 */
	static final int[] NAMED_SPRITES = { -1145255099, -1297070750, -1299728007, -1613451027, -1815744691, -1974466925,
			-807751070, 1035629122, 1418335719, 169335543, 1805870038, 324622121, 673941744, 868171281,
			-1025205422, -133953639, -1396672373, -140904001, -1542921648, -176647894, -1781702771, -1788043956,
			-1885961988, -1953053460, -2017521114, -2081901364, -2089203911, -211359483, -283476713, -35673655,
			-394922040, -422791814, -623897515, -746775684, -868827588, -899085831, -908730142, -9109926, -91935012,
			-987049609, -998407606, 1090216553, 1173760911, 1289223404, 1374975316, 1419498010, 1482248816,
			1558610356, 1663264023, 1859313380, 1890498847, 1935616658, 2034794537, 2035563792, 2095246495,
			2123396407, 2141648292, 216661223, 24168838, 382847973, 546107903, 6140150, 682864222, 834367062,
			86865743, 87005150, 902375729, 904063005, 91633070,
			-1017742626, -1143439800, -1159977307, -1326108675, -1369454916, -1411427864, -1510510498, -1801283768,
			-1819206220, 1606745956, 1974462577, 2006429793, 245820342, 652277041, 708250999, 793886991 };
	/** Sounds the code plays by id: the menu click and the sliders' ticks. */
	static final int[] SOUNDS = { 386954448, 664769319, 143163230 };
	/** The Part II product (config/PurchaseManager), listed in tables/TableEpsilon. */
	static final int PART_TWO = -561637305;
	static final int LOADING_BAR = 1078688270, LOADING_FILL = -732081666;
	static final int[] BACKGROUNDS = { -270719044, 1993635334, -938433781, 1360655025 };
	static final int PRIMARY_SET = 1477321170, SECONDARY_SET = -1882705675, TERTIARY_SET = 930371472, QUATERNARY_SET = -32413784;
	static final int CONFIGURATION_ENTITIES = -889914488;
	// ---- ids the data makes
	/** One string table per language code, in the order of bootstrap/StringTables.values. */
	static final String[] LANGUAGES = { "en", "de", "fr", "it", "ru", "es", "pt", "da", "ja" };
	/**
	 * One id per language: LANGUAGE_TABLE + i, e.g. 0x51a70000 for "en" up to 0x51a70008 for "ja".
	 */
	static final int LANGUAGE_TABLE = 0x51a70000;
	static final int TEXTURE = 0x7e570001;
	/**
	 * A glyph's sprite id is GLYPH plus its char code, e.g. 'A' (65) gives 0x6f000041.
	 */
	static final int GLYPH = 0x6f000000;
	static final int BUTTON = 0x6b000001, BUTTON_PRESSED = 0x6b000002;
	/** The ingame control layouts (config/ControlLayouts.layoutIds) and their option labels (labelTextIds). */
	static final int[] CONTROLS = { 0x1c0a0001, 0x1c0a0002 };
	static final int[] CONTROLS_LABELS = { Strings.CONTROLS_RIGHT_LEFT, Strings.CONTROLS_LEFT_RIGHT };
	/** The level the game starts with (SceneConfig's frame). */
	static final int START_LEVEL = -563540282;

	File out;
	/** The name table (ResourceRegistry.intTable) and the index table (indexTable) of the header. */
	final Map<Integer, String> names = new LinkedHashMap<Integer, String>();
	final List<SpriteData> sprites = new ArrayList<SpriteData>();
	/**
	 * Every placeholder sprite is packed into this one 512x512 texture, row by row, from the top
	 * left.
	 */
	BufferedImage atlas = new BufferedImage(512, 512, BufferedImage.TYPE_INT_ARGB);
	int atlasX, atlasY, rowHeight;

	@Test
	public void make() throws IOException {
		// The output dir can be moved with -Ddata.out.
		out = new File(System.getProperty("data.out", "src/main/expansion"));
		out.mkdirs();
		// Old outputs are removed so no file from an earlier run, with an id no longer made, stays
		// in the data.
		for (File old : out.listFiles()) {
			if (old.getName().endsWith(".rfo") || old.getName().endsWith(".png") || old.getName().endsWith(".wav")) {
				old.delete();
			}
		}
		// Order matters. Sprites come first because each language table copies the sprites list.
		// The png is written after every sprite() call has drawn into the atlas. The header comes
		// last, since it lists every name that object() has recorded.
		makeSprites();
		makeReadyLoads();
		makeConfiguration();
		makeLevel();
		makePages();
		LevelData.make(this);
		new MenuData(this).make();
		writePng(TEXTURE, atlas);
		for (int sound : SOUNDS) {
			writeWav(sound);
		}
		makeHeader();
		System.out.println("data: " + out.listFiles().length + " files in " + out);
	}

	// ------------------------------------------------------------------ sprites and the font

	/** A placeholder picture: a plain rectangle in the atlas, and the sprite that shows it. */
	SpriteData sprite(int id, int width, int height, Color color) {
		// When the next picture would pass the right edge, a new row starts below the tallest
		// picture of the current row.
		if (atlasX + width > atlas.getWidth()) {
			atlasX = 0;
			atlasY += rowHeight;
			rowHeight = 0;
		}
		Graphics2D g = atlas.createGraphics();
		g.setColor(color);
		g.fillRect(atlasX, atlasY, width, height);
		g.setColor(color.darker());
		// The outline uses width-1 and height-1 because drawRect covers one pixel more than its
		// size.
		g.drawRect(atlasX, atlasY, width - 1, height - 1);
		g.dispose();
		SpriteData s = SpriteData.create();
		s.id = id;
		s.width = width;
		s.height = height;
		s.sourceX = atlasX;
		s.sourceY = atlasY;
		s.sourceWidth = width;
		s.sourceHeight = height;
		s.dataId = TEXTURE;
		s.scale = 1f;
		sprites.add(s);
		atlasX += width;
		rowHeight = Math.max(rowHeight, height);
		return s;
	}

	void makeSprites() {
		sprite(BUTTON, 200, 40, new Color(90, 110, 140));
		sprite(BUTTON_PRESSED, 200, 40, new Color(140, 160, 200));
		sprite(LOADING_BAR, 128, 16, new Color(60, 60, 60));
		sprite(LOADING_FILL, 128, 16, new Color(230, 200, 60));
		java.util.Set<Integer> named = new java.util.LinkedHashSet<Integer>();
		for (int id : NAMED_SPRITES) {
			// Duplicate ids are made only once. The loading bar and fill already have their own
			// 128x16 pictures.
			if (named.add(id) && id != LOADING_BAR && id != LOADING_FILL) {
				sprite(id, 32, 32, new Color(200, 120, 40));
			}
		}
		for (int i = 0; i < BACKGROUNDS.length; i++) {
			sprite(BACKGROUNDS[i], 64, 64, new Color(40 + 40 * i, 80, 160 - 30 * i));
		}
		// One glyph per character the texts use (printable ASCII and the others), a small block each.
		for (char c : glyphs()) {
			// Space gets a transparent block, so it draws as a gap.
			sprite(GLYPH + c, 8, 12, c == ' ' ? new Color(0, 0, 0, 0) : Color.WHITE);
		}
	}

	/** Printable ASCII and every other character of the texts, in order. */
	static char[] glyphs() {
		// Kept sorted, so every call returns the same order. font() relies on glyph index i here
		// matching the sprite made for glyphs()[i].
		java.util.TreeSet<Character> chars = new java.util.TreeSet<Character>();
		// 32 to 126: space through '~'.
		for (char c = 32; c < 127; c++) {
			chars.add(c);
		}
		for (String language : LANGUAGES) {
			for (String text : Strings.forLanguage(language).values()) {
				for (char c : text.toCharArray()) {
					chars.add(c);
				}
			}
		}
		char[] result = new char[chars.size()];
		int i = 0;
		for (char c : chars) {
			result[i++] = c;
		}
		return result;
	}

	/**
	 * A font over the glyphs: charMap holds the glyph index of each code up to 0xFF, then pairs of
	 * (code, glyph index) for the codes above.
	 */
	BitmapFont font(int id) {
		char[] glyphs = glyphs();
		BitmapFont f = BitmapFont.create();
		f.textureId = id;
		List<Integer> map = new ArrayList<Integer>();
		for (int c = 0; c < 256; c++) {
			// -1 marks a code below 256 with no glyph.
			map.add(-1);
		}
		f.glyphIds = new int[glyphs.length];
		f.advances = new float[glyphs.length];
		for (int i = 0; i < glyphs.length; i++) {
			char c = glyphs[i];
			// Codes up to 0xFF index the table directly, e.g. 'A' at glyph 33 sets charMap[65] =
			// 33. A higher code such as 0x3042 appends the pair (0x3042, i) after the first 256
			// entries.
			if (c <= 0xFF) {
				map.set(c, i);
			} else {
				map.add((int) c);
				map.add(i);
			}
			f.glyphIds[i] = GLYPH + c;
			// The advance of 9 is the 8-pixel glyph plus one pixel of gap.
			f.advances[i] = 9f;
		}
		f.charMap = new int[map.size()];
		for (int i = 0; i < map.size(); i++) {
			f.charMap[i] = map.get(i);
		}
		f.charSpacing = 0f;
		f.lineSpacing = 14f;
		f.spaceWidth = 9f;
		f.baseline = 10f;
		return f;
	}

	// ------------------------------------------------------------------ the header

	void makeHeader() throws IOException {
		FontPack pack = FontPack.create();
		pack.ids = new int[LANGUAGES.length];
		for (int i = 0; i < LANGUAGES.length; i++) {
			// The table ids in LANGUAGES order, matching the files makeReadyLoads writes.
			pack.ids[i] = LANGUAGE_TABLE + i;
		}
		pack.fonts = new BitmapFont[] { font(FONT), font(SUBTITLE_FONT), font(MENU_FONT), font(HINT_FONT) };
		SpriteState page = SpriteState.create();
		page.turn = TEXTURE;
		pack.parts = new SpriteState[] { page };
		pack.frames = new ValueSlot[0];
		TextData text = TextData.create();
		int n = names.size(), i = 0;
		text.startIndices = new int[n];
		text.strings = new String[n];
		text.endIndices = new int[n];
		text.offsets = new int[n];
		// The LinkedHashMap keeps the order in which object() was called, so the header's tables
		// list the files in writing order.
		for (Map.Entry<Integer, String> e : names.entrySet()) {
			// The name table keys the id to its name; the index table keys the id to the resource
			// id whose file holds it: the same id here.
			text.startIndices[i] = e.getKey();
			text.strings[i] = e.getValue();
			text.endIndices[i] = e.getKey();
			text.offsets[i] = e.getKey();
			i++;
		}
		pack.textData = text;
		write("head_11.rfo", pack);
	}

	// ------------------------------------------------------------------ what ReadyTask waits for

	void makeReadyLoads() throws IOException {
		for (int i = 0; i < LANGUAGES.length; i++) {
			object(LANGUAGE_TABLE + i, "Strings_" + LANGUAGES[i], languageTable(LANGUAGES[i]));
		}
		object(PRIMARY_SET, "PrimaryUniforms", uniformSet("sprite"));
		object(SECONDARY_SET, "SecondaryUniforms", uniformSet("quad"));
		object(TERTIARY_SET, "TertiaryUniforms", uniformSet("light"));
		object(QUATERNARY_SET, "QuaternaryUniforms", uniformSet("water"));
	}

	SceneData languageTable(String language) {
		SceneData table = SceneData.create();
		// Every language table holds all the sprites made so far, so makeSprites must run before
		// this.
		table.sprites = sprites.toArray(new SpriteData[0]);
		table.effects = new EffectRecord[SOUNDS.length];
		for (int i = 0; i < SOUNDS.length; i++) {
			EffectRecord sound = EffectRecord.create();
			sound.key = SOUNDS[i];
			sound.resourceId = SOUNDS[i];
			// Type 1: a .wav file; group 0: a short effect (SoundPool).
			sound.typeId = 1;
			table.effects[i] = sound;
		}
		List<NamedCountMessage> strings = new ArrayList<NamedCountMessage>();
		for (Map.Entry<Integer, String> e : Strings.forLanguage(language).entrySet()) {
			NamedCountMessage s = NamedCountMessage.create();
			s.count = e.getKey();
			s.name = e.getValue();
			strings.add(s);
		}
		table.namedCounts = strings.toArray(new NamedCountMessage[0]);
		return table;
	}

	static ZoneListMessage uniformSet(String name) {
		ZoneListMessage set = ZoneListMessage.create();
		set.label = name;
		set.hint = name;
		set.groups = new ZoneMessage[0];
		set.extras = new ZoneMessage[0];
		return set;
	}

	// ------------------------------------------------------------------ config/Game's loads

	void makeConfiguration() throws IOException {
		SceneConfig scene = SceneConfig.createScene();
		scene.label = "SceneConfig";
		scene.frame = START_LEVEL;
		// The same 2048x1024 extent as the level's grid.
		scene.sprite = Vec2.of(2048f, 1024f);
		ConfigEntityList entities = ConfigEntityList.create();
		entities.entries = new BaseConfig[] { scene };
		object(CONFIGURATION_ENTITIES, "ConfigurationEntities", entities);
		RouteMessage partTwo = RouteMessage.create();
		partTwo.key = "part2";
		partTwo.title = "Part II";
		partTwo.note = "1.99";
		partTwo.mode = 1;
		object(PART_TWO, "PartII", partTwo);
	}

	// ------------------------------------------------------------------ the level and the pages

	void makeLevel() throws IOException {
		SceneManager level = SceneManager.create();
		level.nodeName = "Level";
		level.particleSets = new ResourceRef[0];
		// The level's extent, as a grid of cells the scene's items are kept in.
		SpatialGrid grid = SpatialGrid.create();
		grid.width = 2048f;
		grid.height = 1024f;
		// Cells of 256 give an 8 x 4 grid over the 2048x1024 level.
		grid.cellWidth = 256f;
		grid.cellHeight = 256f;
		level.startMarker = grid;
		// The start level opens the menu as soon as it is shown: a timer that starts by itself and
		// fires the level's menu action (net/message/LevelPacket).
		Timer opener = Timer.createTimer();
		opener.autoStart = true;
		opener.onStart = Listener.create();
		opener.onStart.children = new Action[] { LevelPacket.create() };
		level.particleTypes = new TriggerBase[] { opener };
		object(START_LEVEL, "StartLevel", level);
	}

	/** The pages config/Game.registerMenus names, with the items each page's code looks up. */
	void makePages() throws IOException {
		for (int i = 0; i < CONTROLS.length; i++) {
			object(CONTROLS[i], "IngameControls" + i, page("IngameControls" + i, false,
					"Left", "Right", "Up", "Down", "Jump", "Interact", "Summon", "Switch", "SpecialAbility", "Pause"));
		}
		object(MenuData.INGAME_HELP, "IngameHelpUI", page("IngameHelpUI", false));
		object(MenuData.INGAME_UI, "IngameUI", page("IngameUI", false));
		object(MenuData.MAIN, "MainMenuPage", page("MainMenuPage", true, "Play", "Settings", "Credits", "BuyPartII", "Exit"));
		object(MenuData.SETTINGS, "SettingsMenuPage", page("SettingsMenuPage", true, "AudioSettings", "Language", "ControlsRightLeft",
				"SubTitlesOnOff", "FullscreenOnOff", "ScreenGroup", "Restore", "Help", "Back"));
		object(MenuData.LOAD_GAME, "LoadGameMenuPage", page("LoadGameMenuPage", true, "Slot1", "Slot2", "Slot3", "Slot4", "Back"));
		object(MenuData.LANGUAGE, "LanguageMenuPage", page("LanguageMenuPage", true, "English", "German", "French", "Italian", "Russian",
				"Spanish", "Portoguese", "Danish", "Japanese", "Back"));
		object(MenuData.PAUSE, "PauseMenuPage", page("PauseMenuPage", true, "Continue", "Settings", "ExitToMenu"));
		EffectLayer audio = page("AudioSettingsMenuPage", true, "MusicVolume", "MusicSlider", "SfxVolume", "SFXSlider",
				"SpeakVolume", "SpeakSlider", "Back");
		object(MenuData.AUDIO, "AudioSettingsMenuPage", audio);
		object(MenuData.NEW_GAME, "NewGameMenuPage", page("NewGameMenuPage", true, "Slot1", "Slot2", "Slot3", "Slot4", "Back"));
		object(MenuData.CONFIRM, "ConfirmMenuPage", page("ConfirmMenuPage", true, "TitleText", "Yes", "No"));
		object(MenuData.CHAPTERS, "SelectChapterMenuPage", page("SelectChapterMenuPage", true, "Chapter1", "Chapter2", "Chapter3",
				"Chapter4", "Chapter5", "Chapter6", "Chapter7", "Chapter8", "Back"));
		object(MenuData.HELP, "HelpMenuPage", page("HelpMenuPage", true, "Inventor", "Snail", "Back"));
		object(MenuData.HELP_INVENTOR, "HelpMenuInventorPage", page("HelpMenuInventorPage", true, "Back"));
		object(MenuData.HELP_SNAIL, "HelpMenuSnailPage", page("HelpMenuSnailPage", true, "Back"));
		object(MenuData.BUY, "BuyPartIIPage", page("BuyPartIIPage", true, "BuyNormal", "Back"));
	}

	/**
	 * A page: a layer the size of the 1024-wide reference screen, holding one item per name in a
	 * column, each a label with its text (a slider where the name says so, the title text of the
	 * confirm page a bar label).
	 */
	EffectLayer page(String name, boolean menu, String... items) {
		EffectLayer layer = EffectLayer.create();
		layer.name = name;
		layer.baseSize = Vec2.of(0f, 0f);
		layer.fullSize = Vec2.of(1024f, 576f);
		layer.anchor = topLeft();
		Widget[] children = new Widget[items.length];
		for (int i = 0; i < items.length; i++) {
			// Menu items form a column of 200-wide items at x = 412, centred on 1024: (1024 - 200)
			// / 2. Each sits 48 below the last, e.g. item 2 at y = 176. Other pages set their
			// 80x80 items in a row at y = 500, 90 apart.
			float x = menu ? 412f : 40f + 90f * i, y = menu ? 80f + 48f * i : 500f;
			Widget item;
			if (items[i].endsWith("Slider")) {
				Gauge slider = Gauge.create();
				slider.baseFrame = BUTTON;
				slider.pressedFrame = BUTTON_PRESSED;
				item = slider;
			} else if (items[i].equals("TitleText")) {
				BarLabel title = BarLabel.createBarLabel();
				// The text id comes from the item's name, so names must match those in Strings.
				title.textId = Strings.id(items[i]);
				title.color = MENU_FONT;
				item = title;
			} else {
				TextLabel label = TextLabel.createTextLabel();
				label.textId = Strings.id(items[i]);
				label.color = MENU_FONT;
				label.baseFrame = BUTTON;
				label.pressedFrame = BUTTON_PRESSED;
				item = label;
			}
			item.name = items[i];
			item.baseSize = Vec2.of(x, y);
			item.fullSize = menu ? Vec2.of(200f, 40f) : Vec2.of(80f, 80f);
			item.anchor = topLeft();
			item.selected = true;
			children[i] = item;
		}
		layer.children = children;
		return layer;
	}

	/** Positions count from the parent's top left corner. */
	static Anchor topLeft() {
		Anchor anchor = Anchor.create();
		anchor.anchorLeft = true;
		anchor.anchorTop = true;
		return anchor;
	}

	// ------------------------------------------------------------------ writing

	void object(int id, String name, Message m) throws IOException {
		names.put(id, name);
		// Negative ids print as their 32-bit two's complement, e.g. -1 becomes ffffffff.rfo.
		write(String.format("%08x.rfo", id), m);
	}

	void write(String fileName, Message m) throws IOException {
		File file = new File(out, fileName);
		try (DataOutputStream stream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
			new BinaryWriterImpl(stream).writeObject(m);
		}
		// Read back as the game reads it.
		try (InputStream in = new FileInputStream(file)) {
			Message back = new BinaryStreamReader(in).readObject();
			// The exact class must come back; a subclass or another message type counts as a
			// failure.
			if (back == null || back.getClass() != m.getClass()) {
				throw new IOException(fileName + " reads back as " + (back == null ? "null" : back.getClass().getName()) + ", not " + m.getClass().getName());
			}
		}
	}

	/** A placeholder sound: a tenth of a second of a quiet tone, 16-bit mono PCM at 22050 Hz. */
	void writeWav(int id) throws IOException {
		// 2205 samples: a tenth of 22050.
		int rate = 22050, samples = rate / 10;
		// 44 bytes of RIFF/WAVE header, then 2 bytes per sample.
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		// The RIFF size counts everything after its own field: 36 header bytes plus the data.
		b.put("RIFF".getBytes("US-ASCII")).putInt(36 + samples * 2).put("WAVE".getBytes("US-ASCII"));
		// PCM format 1, one channel, byte rate 22050 * 2 = 44100, block align 2, 16 bits.
		b.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
				.putShort((short) 2).putShort((short) 16);
		b.put("data".getBytes("US-ASCII")).putInt(samples * 2);
		for (int i = 0; i < samples; i++) {
			// A 440 Hz sine at amplitude 1000 of the 32767 maximum, which keeps it quiet.
			b.putShort((short) (1000 * Math.sin(2 * Math.PI * 440 * i / rate)));
		}
		java.nio.file.Files.write(new File(out, String.format("%08x.wav", id)).toPath(), b.array());
	}

	void writePng(int id, BufferedImage image) throws IOException {
		ImageIO.write(image, "png", new File(out, String.format("%08x.png", id)));
	}
}
