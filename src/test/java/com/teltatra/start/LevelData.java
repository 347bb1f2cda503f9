package com.teltatra.start;

import com.teltatra.a.b.d.component.BaseConfig;
import com.teltatra.anim.AnimationData;
import com.teltatra.anim.Cell;
import com.teltatra.anim.Layer;
import com.teltatra.anim.Scene;
import com.teltatra.anim.SceneList;
import com.teltatra.a.b.d.component.CombatConfig;
import com.teltatra.a.b.d.component.MotionConfig;
import com.teltatra.a.b.d.component.SceneConfig;
import com.teltatra.config.ConfigEntityList;
import com.teltatra.engine.view.sprite.FadeToggle;
import com.teltatra.engine.view.sprite.Timer;
import com.teltatra.engine.view.sprite.ToggleTrigger;
import com.teltatra.engine.view.sprite.TriggerBase;
import com.teltatra.game.entity.ControlNode;
import com.teltatra.game.entity.RectEntity;
import com.teltatra.game.entity.SceneManager;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.game.entity.SnailActor;
import com.teltatra.game.entity.SoundEffect;
import com.teltatra.game.entity.VisibilityGroup;
import com.teltatra.game.entity.query.SpatialGrid;
import com.teltatra.game.scene.Transform;
import com.teltatra.geom.Vec2;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.net.message.AckPacket;
import com.teltatra.net.message.ArrayPacket;
import com.teltatra.net.message.BaseMessage;
import com.teltatra.net.message.EnabledFlagPacket;
import com.teltatra.net.message.FlagSetter;
import com.teltatra.net.message.ResetTrigger;
import com.teltatra.net.message.SpawnTrigger;
import com.teltatra.net.message.VisibilityOperation;
import com.teltatra.pool.EffectRecord;
import com.teltatra.pool.Message;
import com.teltatra.pool.NamedCountMessage;
import com.teltatra.pool.SceneData;
import com.teltatra.ragdoll.Bone;
import com.teltatra.ragdoll.Hazard;
import com.teltatra.ragdoll.SlotEntry;
import com.teltatra.rfnative.rflib.BinaryStreamReader;
import com.teltatra.scene.actor.ResourceRef;
import com.teltatra.subtitles.SubtitleTrack;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The level of the play jobs, written by {@link MakeData} with the game's own message classes:
 * one small level with both characters, ground, the Snail's track, a door that a switch opens, a
 * wall that stands in the Future only, sounds (an effect, music and a line with its subtitle), and
 * the listeners the pause menu fires. Also the short intro that a new game plays first, the two fades the menu
 * level's slot buttons start ("FadeOut", "FadeOutRestoreGameState"), the configurations the
 * characters read, and placeholder sounds (%08x.wav, a short sine each).
 *
 * <p>Run from {@link MakeData#make()} once the tables, configurations, start level and pages are
 * written and before the texture and the header: it adds its sprites, sounds and texts to the
 * language tables, its configurations to "ConfigurationEntities" and the fades to the start level.
 */
final class LevelData {
	private LevelData() {
	}

	/** The intro a new game plays first (MainMenu's Play, GameStorageData.tableA[0]); a tap skips it to LEVEL. */
	static final int INTRO = 407199759;
	/** The chapter map (config/PathRouletteScreen) that Play opens once slot 0 keeps progress. */
	static final int CHAPTER_MAP = 719495726;
	/** Chapter 1's first level (GameStorageData.tableB[0]): the level of the play jobs. */
	static final int LEVEL = 2090507713;
	/** The credits that MainMenu's Credits opens (StartLevelStep). */
	static final int CREDITS = 944958388;
	/** Chapter 2's intro (the chapter map's second stop): the trial's last level, after which Game.updateCountdown ends the trial. */
	static final int TRIAL_LAST = -598890648;
	/** Sprites the game draws by id: the intro fade (GameScene.render), the character indicator, the Snail's shell and marks. */
	static final int INTRO_FADE = 868171281, INDICATOR = -807751070, SNAIL_SHELL = -1815744691, SNAIL_MARK = -1299728007, SNAIL_RING = 1035629122;
	/** The pictures of the characters' on-screen buttons (scoreFor of ControlNode, SnailActor and Lever). */
	static final int[] CHARACTER_BUTTONS = { -1933296968, 1844626521, -746505346, -394265266, 26778572, 1138560914, -1523836899,
			1999247315, 763889053, 1507417691, -245430228 };
	/** The chapter map's pictures and sounds (PathRouletteScreen.initSprites). */
	static final int[] CHAPTER_MAP_SPRITES = { -1573245352, 1874305111, -155258387, -2118532741, -631144551, 646495385, -1082004189,
			-930685515, 1457670166, 568686720, 1515613167, 76568898, -1638482095, 313278528, 575398958, -259358095, -914596051,
			1008763631, 1508331296, 1639276793, -1281709582, -1873020167, -106319381 };
	static final int[] CHAPTER_MAP_SOUNDS = { -1281396742, -413354399, -610606863 };
	/** The chapter map's texts: the eight chapter names and the ninth, then the unlock offer, the map's end, a pending purchase, no store. */
	static final int[] CHAPTER_NAMES = { 299517519, -1999431691, -2873501, 1638970048, 381125206, -1883319316, -122035334, 1745288939, 1533573488 };
	static final int[] CHAPTER_MAP_TEXTS = { -1749581651, 1038675849, 362083856, -159563208 };
	// ---- ids the data makes
	/** Sounds by key, the same id as the file: an effect (SoundPool), the music and a line (streamed). */
	static final int SOUND_DOOR = 0x50d00001, SOUND_MUSIC = 0x50d00002, SOUND_LINE = 0x50d00003;
	/** The subtitle track of SOUND_LINE (tables/SubtitleTrackIds lists it) and its text. */
	static final int SUBTITLES = 0x50b00001, TEXT_LINE = 0x50c00001;

	/** The characters' animation data (ControlNode, SnailActor take it from the scene's loader). */
	static final int INVENTOR_ANIMATIONS = 739907167, SNAIL_BODY_ANIMATIONS = 1450027317, SNAIL_FACE_ANIMATIONS = 67469522;

	/** Gravity, in units per second squared (SceneConfig.sprite). */
	static final float GRAVITY = 900f;

	/**
	 * Order matters: addMenuTriggers reads the start level and addConfigurations reads
	 * ConfigurationEntities back from disk, so both must be written first.
	 */
	static void make(MakeData data) throws IOException {
		// sprite skips an id that is already there, so the start data's pictures win over these.
		sprite(data, INTRO_FADE, 16, 16, Color.BLACK);
		sprite(data, INDICATOR, 16, 16, new Color(255, 255, 255, 160));
		sprite(data, SNAIL_SHELL, 64, 16, new Color(170, 120, 60));
		sprite(data, SNAIL_MARK, 8, 8, new Color(250, 250, 120));
		sprite(data, SNAIL_RING, 32, 32, new Color(250, 250, 120, 120));
		for (int id : CHARACTER_BUTTONS) {
			sprite(data, id, 64, 64, new Color(60, 140, 200));
		}
		for (int id : CHAPTER_MAP_SPRITES) {
			sprite(data, id, 48, 48, new Color(120, 160, 90));
		}
		data.object(LEVEL, "Level_Chapter1", level());
		data.object(INTRO, "Level_Intro", intro());
		// intro() builds a new scene on each call, so these three levels share no objects.
		data.object(CHAPTER_MAP, "Level_ChapterMap", intro());
		data.object(TRIAL_LAST, "Level_Chapter2Intro", intro());
		data.object(CREDITS, "Level_Credits", credits());
		addMenuTriggers(data);
		data.object(SUBTITLES, "Subtitles_Line", subtitles());
		data.object(INVENTOR_ANIMATIONS, "Animations_Inventor", animations(40));
		data.object(SNAIL_BODY_ANIMATIONS, "Animations_SnailBody", animations(16));
		data.object(SNAIL_FACE_ANIMATIONS, "Animations_SnailFace", animations(8));
		// 0.3 s at 22050 Hz gives 6615 samples, 13230 bytes of PCM.
		writeWav(data.out, SOUND_DOOR, 660, 0.3f);
		writeWav(data.out, SOUND_MUSIC, 220, 2.0f);
		writeWav(data.out, SOUND_LINE, 440, 4f);
		for (int id : CHAPTER_MAP_SOUNDS) {
			writeWav(data.out, id, 880, 0.2f);
		}
		addConfigurations(data);
		// Each language's table gets the same sounds and ids; only the strings differ.
		for (int i = 0; i < MakeData.LANGUAGES.length; i++) {
			String language = MakeData.LANGUAGES[i];
			SceneData table = data.languageTable(language);
			table.effects = concat(table.effects, sounds());
			List<NamedCountMessage> strings = new ArrayList<NamedCountMessage>(Arrays.asList(table.namedCounts));
			// Any language other than "de" and "fr" gets the English texts.
			String chapter = language.equals("de") ? "Kapitel " : language.equals("fr") ? "Chapitre " : "Chapter ";
			for (int c = 0; c < CHAPTER_NAMES.length; c++) {
				// c + 1 numbers the names from "Chapter 1" to "Chapter 9".
				strings.add(text(CHAPTER_NAMES[c], chapter + (c + 1)));
			}
			String[] mapTexts = language.equals("de") ? new String[] { "Teil II freischalten?", "Ende der Karte", "Kauf läuft", "Kein Store" }
					: language.equals("fr") ? new String[] { "Débloquer la partie II ?", "Fin de la carte", "Achat en cours", "Pas de boutique" }
					: new String[] { "Unlock Part II?", "End of the map", "Purchase pending", "No store" };
			for (int t = 0; t < CHAPTER_MAP_TEXTS.length; t++) {
				// mapTexts must have at least as many entries as CHAPTER_MAP_TEXTS (4), or this
				// index throws.
				strings.add(text(CHAPTER_MAP_TEXTS[t], mapTexts[t]));
			}
			strings.add(text(TEXT_LINE, language.equals("de") ? "Die Zeitmaschine läuft!" : language.equals("fr") ? "La machine à voyager dans le temps marche !" : "The time machine works!"));
			table.namedCounts = strings.toArray(new NamedCountMessage[0]);
			// Table ids are consecutive: language i is stored at LANGUAGE_TABLE + i.
			data.object(MakeData.LANGUAGE_TABLE + i, "Strings_" + language, table);
		}
	}

	// ------------------------------------------------------------------ the level

	static SceneManager level() {
		SceneManager level = root(LEVEL);
		// Centred at y 600 and 100 high, the ground's top is at 550, where TRACK runs.
		RectEntity ground = rect("Ground", 1000f, 600f, 2000f, 100f, -1);
		// The door stands between the switch and the wall until the switch opens it.
		RectEntity door = rect("Door", 700f, 450f, 20f, 200f, -1);
		// The wall stands in the Future only (timeline index 1); in the Past the way is free.
		RectEntity wall = rect("FutureWall", 1000f, 450f, 20f, 200f, 1);
		ControlNode inventor = at(ControlNode.create(), 300f, 545f);
		inventor.nodeName = "Inventor";
		SnailActor snail = at(SnailActor.create(), 150f, 545f);
		snail.nodeName = "Snail";
		// The switch, in the Past (it triggers once the timeline has settled at its mark): Interact
		// inside its circle opens the door, with its sound.
		VisibilityGroup doorSwitch = at(VisibilityGroup.create(), 640f, 530f);
		doorSwitch.nodeName = "DoorSwitch";
		// Centred at 640 with radius 60, the circle reaches x 700, the door's centre.
		doorSwitch.radius = 60f;
		doorSwitch.markIndex = 0;
		BaseMessage open = BaseMessage.createNamed();
		// Must match the door rect's nodeName, "Door".
		open.name = "Door";
		open._visible = false;
		VisibilityOperation doorSound = VisibilityOperation.createVisible();
		// Must match the sound node's name below, "DoorSound".
		doorSound.name = "DoorSound";
		doorSound.visible = false;
		doorSound.selected = true;
		doorSwitch.child = listener(open, doorSound);
		// Channel 0 and played only when triggered; the music and the line start with the level.
		SoundEffect door1 = sound("DoorSound", SOUND_DOOR, 0, false);
		SoundEffect music = sound("Music", SOUND_MUSIC, 2, true);
		SoundEffect line = sound("Line", SOUND_LINE, 1, true);
		level.children = new SceneNode[] { ground, door, wall, doorSwitch, door1, music, line, snail, inventor };
		level.tracks = new Hazard[] { track(TRACK) };
		// What SpawnTrigger keeps in the slot besides the level: the slot's label, chapter 1's name
		// on the chapter map (an id outside Game.setupLevel's list of finished chapters, so the
		// map resumes at chapter 1).
		level.blendMode = CHAPTER_NAMES[0];
		// Pause (GameScene.update fires onComplete before it opens the pause menu): keep the
		// progress in the slot, hold the level and mark the pause menu open.
		FlagSetter hold = FlagSetter.createFlagSetter();
		hold.flagValue = true;
		level.completeListener = listener(SpawnTrigger.createSpawn(), hold, pauseMenu(true));
		// Continue (PauseAction -> onStop): the level runs again. The Snail stopping the clock
		// (GameScene.tryPause) fires onStop too.
		level.stopListener = listener(FlagSetter.createFlagSetter(), pauseMenu(false));
		// Exit to the menu (ResumeAction -> onStart): the menu level, while the pause menu is open;
		// the Snail starting the clock again (GameScene.resumeClock) fires onStart too, and stays.
		AckPacket exit = AckPacket.createAck();
		exit.text = PAUSE_MENU;
		level.startListener = listener(exit);
		ToggleTrigger menuOpen = ToggleTrigger.newToggleTrigger();
		// The same label that pauseMenu sets and the exit packet names; all three must stay equal.
		menuOpen.label = PAUSE_MENU;
		menuOpen.onTriggerOn = listener(goTo(MakeData.START_LEVEL));
		level.particleTypes = new TriggerBase[] { menuOpen };
		return level;
	}

	/** The level's trigger that is on while the pause menu is open. */
	static final String PAUSE_MENU = "PauseMenuOpen";

	static EnabledFlagPacket pauseMenu(boolean open) {
		EnabledFlagPacket set = EnabledFlagPacket.createEnabledFlag();
		set.text = PAUSE_MENU;
		set.enabled = open;
		return set;
	}

	/** The Snail's track, left to right on the ground's top: under the Snail's start, on past the Inventor's. */
	static final float[][] TRACK = { { 40f, 550f }, { 300f, 550f }, { 620f, 550f } };

	/**
	 * An open track (ragdoll/Hazard) through the points: the Snail rides its sticks, and the
	 * Inventor calls the Snail when he stands on one. One pose an era (the timeline's index picks
	 * it), the same in both.
	 */
	static Hazard track(float[][] points) {
		Hazard track = Hazard.create();
		// Both poses get their own Bone objects, since pose builds new ones each call.
		track.poses = new SlotEntry[] { pose(points), pose(points) };
		return track;
	}

	static SlotEntry pose(float[][] points) {
		SlotEntry pose = SlotEntry.createEmpty();
		pose.bones = new Bone[points.length];
		for (int i = 0; i < points.length; i++) {
			pose.bones[i] = Bone.create();
			// Each point is { x, y }.
			pose.bones[i].position = Vec2.of(points[i][0], points[i][1]);
		}
		return pose;
	}

	/**
	 * The intro: a placeholder scene that a tap (Game.updateGame) skips to LEVEL; the chapter map's
	 * scene is the same, the map itself is drawn by its screen.
	 */
	static SceneManager intro() {
		SceneManager intro = root(INTRO);
		// 1000 wide and centred at 500, this ground spans 0 to 1000.
		intro.children = new SceneNode[] { rect("Ground", 500f, 600f, 1000f, 100f, -1) };
		return intro;
	}

	/** The credits (MainMenu's Credits): a placeholder scene that goes back to the menu level after 5 s. */
	static SceneManager credits() {
		SceneManager credits = intro();
		Timer back = Timer.createTimer();
		back.autoStart = true;
		back.duration = 5f;
		back.onCycle = listener(goTo(MakeData.START_LEVEL));
		credits.particleTypes = new TriggerBase[] { back };
		return credits;
	}

	/** Adds the fades of the slot buttons to the start level (the menu's), or makes one of them only. */
	static void addMenuTriggers(MakeData data) throws IOException {
		// %08x writes the id as 8 hex digits; a negative id prints in two's complement, e.g. -1
		// gives ffffffff.
		File file = new File(data.out, String.format("%08x.rfo", MakeData.START_LEVEL));
		// A start level already on disk keeps its own triggers; the fades are appended after them.
		SceneManager menu = file.exists() ? (SceneManager) read(file) : root(MakeData.START_LEVEL);
		List<TriggerBase> triggers = new ArrayList<TriggerBase>();
		if (menu.particleTypes != null) {
			triggers.addAll(Arrays.asList(menu.particleTypes));
		}
		triggers.addAll(Arrays.asList(menuTriggers()));
		menu.particleTypes = triggers.toArray(new TriggerBase[0]);
		// The start level keeps the name it was written under, if any.
		data.object(MakeData.START_LEVEL, data.names.containsKey(MakeData.START_LEVEL) ? data.names.get(MakeData.START_LEVEL) : "StartLevel", menu);
	}

	/** A placeholder picture, unless the start's data has one under the id. */
	static void sprite(MakeData data, int id, int width, int height, Color color) {
		for (com.teltatra.pool.SpriteData s : data.sprites) {
			if (s.id == id) {
				return;
			}
		}
		data.sprite(id, width, height, color);
	}

	/**
	 * The fades the slot buttons start by name (ActionStep -> SetFlagAction): "FadeOut" (a new
	 * game on an empty slot) goes to the intro, "FadeOutRestoreGameState" (a kept slot) loads the
	 * slot and goes to its level (ResetTrigger).
	 */
	static TriggerBase[] menuTriggers() {
		FadeToggle newGame = FadeToggle.create();
		newGame.label = "FadeOut";
		newGame.speed = 2f;
		newGame.onFull = listener(goTo(INTRO));
		FadeToggle restore = FadeToggle.create();
		restore.label = "FadeOutRestoreGameState";
		restore.speed = 2f;
		restore.onFull = listener(ResetTrigger.createReset());
		return new TriggerBase[] { newGame, restore };
	}

	static SceneManager root(int id) {
		SceneManager root = SceneManager.create();
		root.nodeName = "Level";
		SpatialGrid grid = SpatialGrid.create();
		// 2000 × 1000 covers the level's ground, which is 2000 wide.
		grid.width = 2000f;
		grid.height = 1000f;
		root.startMarker = grid;
		root.particleSets = new ResourceRef[] { ResourceRef.create() };
		return root;
	}

	static ArrayPacket goTo(int level) {
		ArrayPacket go = ArrayPacket.create();
		// countB carries the id of the level to go to.
		go.countB = level;
		return go;
	}

	static <T extends SceneNode> T at(T node, float x, float y) {
		Transform pose = Transform.create();
		pose.setMatrix(Vec2.of(x, y));
		node.worldTransform = pose;
		return node;
	}

	/** A solid rectangle; mark -1 stands in both eras, 0 in the Past only, 1 in the Future only. */
	static RectEntity rect(String name, float x, float y, float width, float height, int mark) {
		RectEntity rect = at(RectEntity.createRectEntity(), x, y);
		rect.nodeName = name;
		rect.width = width;
		rect.height = height;
		rect.markIndex = mark;
		return rect;
	}

	static SoundEffect sound(String name, int id, int channel, boolean atStart) {
		// All sounds stand at the same place, 500,400.
		SoundEffect sound = at(SoundEffect.create(), 500f, 400f);
		sound.nodeName = name;
		sound.soundId = id;
		sound.channel = channel;
		sound.playOnStart = atStart;
		return sound;
	}

	static Listener listener(Action... actions) {
		Listener listener = Listener.create();
		listener.children = actions;
		return listener;
	}

	/**
	 * Placeholder animations: count scenes of one key each, 0.25 s long, played once (the
	 * characters' states move on when an animation ends), with no pictures.
	 */
	static AnimationData animations(int count) {
		SceneList rig = SceneList.create();
		rig.scenes = new Scene[count];
		for (int i = 0; i < count; i++) {
			Scene scene = Scene.create();
			scene.name = "Animation" + i;
			scene.scale = 250;
			Layer key = Layer.create();
			// No cells, so nothing is drawn.
			key.cells = new Cell[0];
			scene.layers = new Layer[] { key };
			rig.scenes[i] = scene;
		}
		AnimationData data = AnimationData.create();
		data.frames = new SceneList[] { rig };
		return data;
	}

	// ------------------------------------------------------------------ sounds and texts

	static EffectRecord[] sounds() {
		// The music loops; the door and the line play once.
		EffectRecord[] records = { record(SOUND_DOOR, 0, false), record(SOUND_MUSIC, 1, true), record(SOUND_LINE, 1, false), null, null, null };
		for (int i = 0; i < CHAPTER_MAP_SOUNDS.length; i++) {
			records[3 + i] = record(CHAPTER_MAP_SOUNDS[i], 0, false);
		}
		return records;
	}

	/** Group 0 plays from SoundPool, group 1 streams; the file is %08x.wav (type 1). */
	static EffectRecord record(int id, int group, boolean loop) {
		EffectRecord r = EffectRecord.create();
		r.key = id;
		r.resourceId = id;
		r.typeId = 1;
		r.groupId = group;
		r.flag = loop;
		return r;
	}

	static SubtitleTrack subtitles() {
		SubtitleTrack track = SubtitleTrack.create();
		// One key from 0 s lasting 4 s, the length of the line's tone written in make.
		track.trackId = SOUND_LINE;
		track.keyTimes = new float[] { 0f };
		track.keyDurations = new float[] { 4f };
		track.textIds = new int[] { TEXT_LINE };
		return track;
	}

	static NamedCountMessage text(int id, String text) {
		NamedCountMessage s = NamedCountMessage.create();
		s.count = id;
		s.name = text;
		return s;
	}

	static EffectRecord[] concat(EffectRecord[] a, EffectRecord[] b) {
		// A null table counts as empty; copyOf pads with nulls, then b fills the end, e.g. 2 + 6
		// gives b at 2..7.
		EffectRecord[] all = Arrays.copyOf(a == null ? new EffectRecord[0] : a, (a == null ? 0 : a.length) + b.length);
		System.arraycopy(b, 0, all, all.length - b.length, b.length);
		return all;
	}

	/** A sine tone as 16-bit mono PCM in a WAVE file. */
	static void writeWav(File folder, int id, int hertz, float seconds) throws IOException {
		// Samples are truncated: 0.2 s gives 4410.
		int rate = 22050, samples = (int) (rate * seconds);
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		for (int i = 0; i < samples; i++) {
			// An amplitude of 8000 is about a quarter of the 16-bit range.
			short v = (short) (Math.sin(2 * Math.PI * hertz * i / rate) * 8000);
			// Low byte first, as WAVE stores samples little-endian.
			pcm.write(v & 0xff);
			pcm.write((v >> 8) & 0xff);
		}
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(folder, String.format("%08x.wav", id))))) {
			out.writeBytes("RIFF");
			// DataOutputStream writes big-endian, so every number is byte-reversed; 36 covers
			// "WAVE", the 24-byte fmt chunk and the 8-byte data header.
			out.writeInt(Integer.reverseBytes(36 + pcm.size()));
			out.writeBytes("WAVEfmt ");
			out.writeInt(Integer.reverseBytes(16));
			// Format 1 (PCM), then 1 channel.
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeInt(Integer.reverseBytes(rate));
			// Byte rate is rate × 2 bytes per mono 16-bit sample, 44100; the block align below is
			// 2.
			out.writeInt(Integer.reverseBytes(rate * 2));
			out.writeShort(Short.reverseBytes((short) 2));
			out.writeShort(Short.reverseBytes((short) 16));
			out.writeBytes("data");
			out.writeInt(Integer.reverseBytes(pcm.size()));
			pcm.writeTo(out);
		}
	}

	// ------------------------------------------------------------------ the configurations

	/**
	 * Adds what the characters read to "ConfigurationEntities": the Inventor's walking and carrying
	 * configurations (ControlNode) and the Snail's (SnailActor); the scene's gravity is SceneConfig's
	 * sprite (ControlNode adds it to the velocity every second).
	 */
	static void addConfigurations(MakeData data) throws IOException {
		// The file must already exist and hold a ConfigEntityList, or this throws.
		ConfigEntityList entities = (ConfigEntityList) read(new File(data.out, String.format("%08x.rfo", MakeData.CONFIGURATION_ENTITIES)));
		List<BaseConfig> entries = new ArrayList<BaseConfig>(Arrays.asList(entities.entries));
		SceneConfig scene = (SceneConfig) entities.findEntry("SceneConfig");
		// Gravity pulls toward larger y, the direction in which the ground (600) lies below the
		// door (450).
		scene.sprite = Vec2.of(0f, GRAVITY);
		MotionConfig walk = MotionConfig.createMotion();
		walk.label = "CharacterConfig";
		walk.moveSpeed = 450f;
		// Only walking sets fallSpeed; the carry configuration keeps what createMotion gives.
		walk.fallSpeed = 160f;
		MotionConfig carry = MotionConfig.createMotion();
		carry.label = "CharacterConfigCarryHeavy";
		carry.moveSpeed = 300f;
		CombatConfig snail = CombatConfig.createCombat();
		snail.label = "SnailConfig";
		entries.add(walk);
		entries.add(carry);
		entries.add(snail);
		entities.entries = entries.toArray(new BaseConfig[0]);
		data.object(MakeData.CONFIGURATION_ENTITIES, "ConfigurationEntities", entities);
	}

	static Message read(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			// The stream is closed whether or not readObject throws.
			return new BinaryStreamReader(in).readObject();
		}
	}
}
