package com.teltatra.start;

import com.teltatra.a.b.d.component.BaseConfig;
import com.teltatra.a.b.d.component.SceneConfig;
import com.teltatra.config.ConfigEntityList;
import com.teltatra.geom.Vec2;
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
	static final int FONT = -1025337882;
	static final int LOADING_BAR = 1078688270, LOADING_FILL = -732081666;
	static final int[] BACKGROUNDS = { -270719044, 1993635334, -938433781, 1360655025 };
	static final int PRIMARY_SET = 1477321170, SECONDARY_SET = -1882705675, TERTIARY_SET = 930371472, QUATERNARY_SET = -32413784;
	static final int CONFIGURATION_ENTITIES = -889914488;
	// ---- ids the data makes
	/** One string table per language code, in the order of bootstrap/StringTables.values. */
	static final String[] LANGUAGES = { "en", "de", "fr", "it", "ru", "es", "pt", "da", "ja" };
	static final int LANGUAGE_TABLE = 0x51a70000;
	static final int TEXTURE = 0x7e570001;
	static final int GLYPH = 0x6f000000;
	/** The level the game starts with (SceneConfig's frame). */
	static final int START_LEVEL = 0x1e7e1000;

	File out;
	/** The name table (ResourceRegistry.intTable) and the index table (indexTable) of the header. */
	final Map<Integer, String> names = new LinkedHashMap<Integer, String>();
	final List<SpriteData> sprites = new ArrayList<SpriteData>();
	BufferedImage atlas = new BufferedImage(512, 512, BufferedImage.TYPE_INT_ARGB);
	int atlasX, atlasY, rowHeight;

	@Test
	public void make() throws IOException {
		out = new File(System.getProperty("data.out", "src/main/expansion"));
		out.mkdirs();
		for (File old : out.listFiles()) {
			if (old.getName().endsWith(".rfo") || old.getName().endsWith(".png")) {
				old.delete();
			}
		}
		makeSprites();
		makeReadyLoads();
		makeConfiguration();
		writePng(TEXTURE, atlas);
		makeHeader();
		System.out.println("data: " + out.listFiles().length + " files in " + out);
	}

	// ------------------------------------------------------------------ sprites and the font

	/** A placeholder picture: a plain rectangle in the atlas, and the sprite that shows it. */
	SpriteData sprite(int id, int width, int height, Color color) {
		if (atlasX + width > atlas.getWidth()) {
			atlasX = 0;
			atlasY += rowHeight;
			rowHeight = 0;
		}
		Graphics2D g = atlas.createGraphics();
		g.setColor(color);
		g.fillRect(atlasX, atlasY, width, height);
		g.setColor(color.darker());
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
		sprite(LOADING_BAR, 128, 16, new Color(60, 60, 60));
		sprite(LOADING_FILL, 128, 16, new Color(230, 200, 60));
		for (int i = 0; i < BACKGROUNDS.length; i++) {
			sprite(BACKGROUNDS[i], 64, 64, new Color(40 + 40 * i, 80, 160 - 30 * i));
		}
		// One glyph per printable ASCII character, a small block each.
		for (char c = 32; c < 127; c++) {
			sprite(GLYPH + c, 8, 12, c == ' ' ? new Color(0, 0, 0, 0) : Color.WHITE);
		}
	}

	BitmapFont font(int id) {
		BitmapFont f = BitmapFont.create();
		f.textureId = id;
		f.charMap = new int[256];
		java.util.Arrays.fill(f.charMap, -1);
		f.glyphIds = new int[127 - 32];
		f.advances = new float[127 - 32];
		for (char c = 32; c < 127; c++) {
			f.charMap[c] = c - 32;
			f.glyphIds[c - 32] = GLYPH + c;
			f.advances[c - 32] = 9f;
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
			pack.ids[i] = LANGUAGE_TABLE + i;
		}
		pack.fonts = new BitmapFont[] { font(FONT) };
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
		table.sprites = sprites.toArray(new SpriteData[0]);
		table.effects = new EffectRecord[0];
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
		scene.sprite = Vec2.of(2048f, 1024f);
		ConfigEntityList entities = ConfigEntityList.create();
		entities.entries = new BaseConfig[] { scene };
		object(CONFIGURATION_ENTITIES, "ConfigurationEntities", entities);
	}

	// ------------------------------------------------------------------ writing

	void object(int id, String name, Message m) throws IOException {
		names.put(id, name);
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
			if (back == null || back.getClass() != m.getClass()) {
				throw new IOException(fileName + " reads back as " + (back == null ? "null" : back.getClass().getName()) + ", not " + m.getClass().getName());
			}
		}
	}

	void writePng(int id, BufferedImage image) throws IOException {
		ImageIO.write(image, "png", new File(out, String.format("%08x.png", id)));
	}
}
