/*
 * Builds the menu data and writes it through the MakeData instance it is given. make() first adds
 * the menu's placeholder sprites to that instance's atlas, then writes every page through
 * data.object, and last rewrites each language table with the menu texts merged in. The static
 * builders only make widget trees and share no state; only make() touches the MakeData instance.
 * make() must run after MakeData has written the language tables, since it reads those files back,
 * and before MakeData.makeHeader, so that the name table holds each id it writes. texts() supplies
 * one language's strings, keyed by the same ids the widgets carry.
 */
package com.teltatra.start;

import com.teltatra.game.entity.widget.AnimatedElement;
import com.teltatra.game.entity.widget.BarLabel;
import com.teltatra.game.entity.widget.EffectLayer;
import com.teltatra.game.entity.widget.Gauge;
import com.teltatra.game.entity.widget.TextLabel;
import com.teltatra.geom.Vec2;
import com.teltatra.pool.NamedCountMessage;
import com.teltatra.pool.SceneData;
import com.teltatra.pool.SpriteData;
import com.teltatra.rfnative.rflib.BinaryStreamReader;
import com.teltatra.scene.sprite.Anchor;
import com.teltatra.scene.sprite.Widget;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The menus' data, for {@link MakeData}: the 16 EffectLayer pages that config/Game.registerMenus
 * loads (3 in-game panels and 13 menu pages), each holding the widgets its gui/menus page looks up
 * by name, the placeholder sprites those widgets draw, and the texts they show in every language
 * of the language menu. The buttons' script steps are attached by the pages' populate, as the
 * code does; the data only names the buttons.
 *
 * <p>Positions are in the layer's 1024-wide units (EffectLayer.baseScale); a widget's baseSize is
 * its centre (a slider's, its left edge), its fullSize its size.
 */
final class MenuData {
	// ---- page ids (config/Game.registerMenus); IngameControls is MakeData.CONTROLS[ControlLayouts's index]
	static final int INGAME_HELP = -1350125625, INGAME_UI = 1823119755;
	/**
	 * MakeData.makePages writes each of these ids first; make() writes it again through
	 * data.object, so the later file is the one left on disk. The name table, a LinkedHashMap,
	 * keeps the id's first position and takes the later name, which is the same name here.
	 */
	static final int MAIN = -824565201, SETTINGS = -2140855193, LOAD_GAME = 1941021468, LANGUAGE = -1699980541,
			PAUSE = -822879829, AUDIO = 1315976380, NEW_GAME = 231325066, CONFIRM = 1145616256,
			CHAPTERS = -366551450, HELP = 1686860826, HELP_INVENTOR = 1880388810, HELP_SNAIL = -639659439,
			BUY = 85381379;

	// ---- sprites the widgets draw: the slider (Gauge) and the focus ticks under a label (TextLabel)
	static final int SLIDER_KNOB = -1297070750;
	/**
	 * make() draws the first three yellow and the last three grey; the split is by index, i < 3.
	 */
	static final int[] SLIDER_BAR = { 1477985570, 1455522840, -288792874, 103062562, 582983393, -1917740964 };
	static final int[] TICKS = { 169335543, 1418335719, -1613451027 };
	/**
	 * An id made here, not one the code names; every on-screen button of the controls and IngameUI
	 * pages draws it.
	 */
	static final int HUD_BUTTON = 0x4d450f00;

	// ---- text ids the code names
	static final int EXIT_QUESTION = 1983665717, PART_II_OWNED = 1614755917;
	static final int SUBTITLES_ON = 1423808535, SUBTITLES_OFF = 1032714679;
	static final int[] CHAPTERS_TEXT = { -1840468683, 189136015, 2084752409, -500803142, -1250169373, 745716825, -852936911, 1411409547 };
	// ---- text ids the data makes
	static final int T = 0x4d450000;
	/**
	 * The made ids sit at T plus a small offset. The slot texts use T + 31 to T + 34, since the
	 * loops start at 1, and the language names use T + 100 to T + 108, so none of the ranges
	 * overlap.
	 */
	static final int PLAY = T + 1, SETTINGS_T = T + 2, CREDITS = T + 3, BUY_PART_II = T + 4, EXIT = T + 5, BACK = T + 6,
			AUDIO_T = T + 7, LANGUAGE_T = T + 8, FULLSCREEN = T + 9, SCREEN = T + 10, HELP_T = T + 11, RESTORE = T + 12,
			MUSIC = T + 13, SFX = T + 14, SPEECH = T + 15, YES = T + 16, NO = T + 17, INVENTOR = T + 18, SNAIL = T + 19,
			BUY_NOW = T + 20, BUY_TEXT = T + 21, HELP_INVENTOR_TEXT = T + 22, HELP_SNAIL_TEXT = T + 23, CONTINUE = T + 24,
			EXIT_TO_MENU = T + 25, SLOT = T + 30;

	/**
	 * The widget names the language page's code looks up, spelled as they stand. Index i pairs
	 * with LANGUAGE_NAMES[i], with MakeData.LANGUAGES[i] and with text id T + 100 + i.
	 */
	static final String[] LANGUAGE_WIDGETS = { "English", "German", "French", "Italian", "Russian", "Spanish", "Portoguese", "Danish", "Japanese" };
	static final String[] LANGUAGE_NAMES = { "English", "Deutsch", "Francais", "Italiano", "Russkij", "Espanol", "Portugues", "Dansk", "Nihongo" };

	/**
	 * The maker whose atlas, sprite list, output folder and name table make() adds to.
	 */
	final MakeData data;

	MenuData(MakeData data) {
		this.data = data;
	}

	/**
	 * The sprites go in first so that the language tables rewritten at the end list them; the
	 * pages only carry ids, so their order among themselves does not matter.
	 */
	void make() throws IOException {
		data.sprite(SLIDER_KNOB, 16, 24, new Color(240, 240, 240));
		for (int i = 0; i < SLIDER_BAR.length; i++) {
			// Each bar segment is 8 by 12 and is packed after the sprites already placed in the
			// atlas's current row.
			data.sprite(SLIDER_BAR[i], 8, 12, i < 3 ? new Color(250, 220, 80) : new Color(120, 120, 120));
		}
		for (int id : TICKS) {
			data.sprite(id, 8, 4, new Color(250, 220, 80));
		}
		data.sprite(HUD_BUTTON, 48, 48, new Color(200, 200, 200, 160));

		// Layout 1 is the mirrored one; see controls.
		for (int i = 0; i < MakeData.CONTROLS.length; i++) {
			data.object(MakeData.CONTROLS[i], "IngameControls" + i, controls(i == 1));
		}
		// The in-game panel has a single Pause button near the top right, at 980, 40 in layer
		// units.
		data.object(INGAME_UI, "IngameUI", page(button("Pause", 980, 40)));
		data.object(INGAME_HELP, "IngameHelpUI", page());
		data.object(MAIN, "MainMenuPage", page(column(48, "Play", PLAY, "Settings", SETTINGS_T, "Credits", CREDITS, "BuyPartII", BUY_PART_II, "Exit", EXIT)));
		data.object(SETTINGS, "SettingsMenuPage", page(column(80, "AudioSettings", AUDIO_T, "Language", LANGUAGE_T, "SubTitlesOnOff", SUBTITLES_ON,
				"FullscreenOnOff", FULLSCREEN, "ScreenGroup", SCREEN, "ControlsRightLeft", MakeData.CONTROLS_LABELS[0], "Help", HELP_T, "Restore", RESTORE, "Back", BACK)));
		// The load and new game pages share one slot layout, but each gets its own widgets,
		// because slots() builds new ones on every call.
		data.object(LOAD_GAME, "LoadGameMenuPage", page(slots()));
		data.object(LANGUAGE, "LanguageMenuPage", page(languages()));
		data.object(PAUSE, "PauseMenuPage", page(column(48, "Continue", CONTINUE, "Settings", SETTINGS_T, "Help", HELP_T, "ExitToMenu", EXIT_TO_MENU)));
		data.object(AUDIO, "AudioSettingsMenuPage", page(audio()));
		data.object(NEW_GAME, "NewGameMenuPage", page(slots()));
		data.object(CONFIRM, "ConfirmMenuPage", page(confirm()));
		data.object(CHAPTERS, "SelectChapterMenuPage", page(chapters()));
		data.object(HELP, "HelpMenuPage", page(column(48, "Inventor", INVENTOR, "Snail", SNAIL, "Back", BACK)));
		// The two help text pages differ only in their text id.
		data.object(HELP_INVENTOR, "HelpMenuInventorPage", page(text(HELP_INVENTOR_TEXT, 412), label("Back", BACK, 412, 320)));
		data.object(HELP_SNAIL, "HelpMenuSnailPage", page(text(HELP_SNAIL_TEXT, 412), label("Back", BACK, 412, 320)));
		data.object(BUY, "BuyPartIIPage", page(text(BUY_TEXT, 412), label("BuyNormal", BUY_NOW, 412, 224), label("Back", BACK, 412, 272)));

		// The language tables again, as written so far, with the menus' texts and every sprite made.
		for (int i = 0; i < MakeData.LANGUAGES.length; i++) {
			// This is the same id MakeData.makeReadyLoads used, so the read gets back the table
			// written there, with its sound records and the strings from Strings.
			int id = MakeData.LANGUAGE_TABLE + i;
			SceneData table;
			// The table is read with the game's reader; the cast holds because that file was
			// written from a SceneData.
			try (InputStream in = new FileInputStream(new File(data.out, String.format("%08x.rfo", id)))) {
				table = (SceneData) new BinaryStreamReader(in).readObject();
			}
			// Keyed by string id, the LinkedHashMap keeps the first order and holds each id once.
			Map<Integer, String> strings = new LinkedHashMap<Integer, String>();
			for (NamedCountMessage s : table.namedCounts) {
				strings.put(s.count, s.name);
			}
			// putAll runs after the existing entries, so where an id is in both, the menu's text
			// wins and keeps the earlier position.
			strings.putAll(texts(MakeData.LANGUAGES[i]));
			List<NamedCountMessage> list = new ArrayList<NamedCountMessage>();
			for (Map.Entry<Integer, String> e : strings.entrySet()) {
				NamedCountMessage s = NamedCountMessage.create();
				s.count = e.getKey();
				s.name = e.getValue();
				list.add(s);
			}
			table.namedCounts = list.toArray(new NamedCountMessage[0]);
			// The whole sprite list is replaced with every sprite the maker holds now. That
			// includes the menu sprites added at the top of make(), which the first write of the
			// table could not list.
			table.sprites = data.sprites.toArray(new SpriteData[0]);
			// This writes over the earlier file of the same name, and the read-back check in
			// MakeData.write runs again.
			data.object(id, "Strings_" + MakeData.LANGUAGES[i], table);
		}
	}

	// ------------------------------------------------------------------ widgets

	static EffectLayer page(Widget... children) {
		// No name and no fullSize are set here; data.object gives the page its name, but only in
		// the name table.
		EffectLayer layer = EffectLayer.create();
		layer.baseSize = Vec2.of(0f, 0f);
		layer.anchor = Anchor.create();
		layer.anchor.anchorLeft = true;
		layer.anchor.anchorTop = true;
		layer.children = children;
		return layer;
	}

	/** A selectable text button, centred on x, y. */
	static TextLabel label(String name, int textId, float x, float y) {
		TextLabel label = TextLabel.createTextLabel();
		label.name = name;
		label.textId = textId;
		label.align = 0;
		label.selected = true;
		// The anchor set below gets no side flag, unlike the page's top-left one and leftAnchor's.
		label.baseSize = Vec2.of(x, y);
		label.fullSize = Vec2.of(200f, 40f);
		((Widget) label).anchor = Anchor.create();
		return label;
	}

	/** Places the widget by its left edge. */
	static void leftAnchor(Widget widget) {
		// Only the left flag is set; the sliders use it, since their baseSize is their left edge.
		widget.anchor = Anchor.create();
		widget.anchor.anchorLeft = true;
	}

	/** A text that isn't a button. */
	static TextLabel text(int textId, float x) {
		// The text sits on a fixed row at y 128; the help and buy pages put their buttons from y
		// 224 down.
		TextLabel label = label("Text", textId, x, 128);
		label.selected = false;
		return label;
	}

	/**
	 * Buttons in one column down the middle, from the top: name, text id, name, text id, ... The
	 * rows are the spacing apart (the settings page's code moves its rows by 80).
	 */
	static Widget[] column(float spacing, Object... namesAndTexts) {
		// Integer division means an odd count drops the last name, which has no text id.
		Widget[] column = new Widget[namesAndTexts.length / 2];
		for (int i = 0; i < column.length; i++) {
			// Row i sits at y 80 + spacing × i, every row centred at x 412. With spacing 48 the
			// third row is at 176; with spacing 80 it is at 240.
			column[i] = label((String) namesAndTexts[2 * i], (Integer) namesAndTexts[2 * i + 1], 412, 80 + spacing * i);
		}
		return column;
	}

	/** Four save slots and Back. A slot shows its chapter's name (GameStorageInfo.indexes), or "-" while empty. */
	static Widget[] slots() {
		Widget[] slots = column(48, "Slot1", SLOT + 1, "Slot2", SLOT + 2, "Slot3", SLOT + 3, "Slot4", SLOT + 4, "Back", BACK);
		// Only the four slots get the "-"; Back, the fifth, keeps just its text id.
		for (int i = 0; i < 4; i++) {
			((TextLabel) slots[i]).literalText = "-";
		}
		return slots;
	}

	static Widget[] languages() {
		Widget[] list = new Widget[LANGUAGE_WIDGETS.length + 1];
		for (int i = 0; i < LANGUAGE_WIDGETS.length; i++) {
			// The first five go in a left column at x 312 and the rest at 512, each column
			// starting at y 80. For i = 6 (Portoguese), i % 5 is 1, so the label lands at x 512, y
			// 128.
			list[i] = label(LANGUAGE_WIDGETS[i], T + 100 + i, i < 5 ? 312 : 512, 80 + 48 * (i % 5));
		}
		// The right column holds four labels, so Back takes its fifth row, at y 80 + 48 × 4 = 272.
		list[LANGUAGE_WIDGETS.length] = label("Back", BACK, 512, 272);
		return list;
	}

	static Widget[] audio() {
		String[] sliders = { "MusicSlider", "SFXSlider", "SpeakSlider" };
		String[] volumes = { "MusicVolume", "SfxVolume", "SpeakVolume" };
		int[] texts = { MUSIC, SFX, SPEECH };
		// The three sliders and three volume labels alternate, each slider at the even index 2i
		// and its label at 2i + 1, with Back at 6.
		Widget[] list = new Widget[7];
		for (int i = 0; i < 3; i++) {
			Gauge slider = Gauge.create();
			slider.name = sliders[i];
			slider.index = i;
			slider.selected = true;
			// The rows are 64 apart (80, 144, 208). The slider starts at x 412 by its left edge,
			// while its label is centred at 312.
			slider.baseSize = Vec2.of(412f, 80 + 64 * i);
			slider.fullSize = Vec2.of(240f, 32f);
			leftAnchor(slider);
			list[2 * i] = slider;
			// The label is cleared as in text(), so it is not a button.
			TextLabel volume = label(volumes[i], texts[i], 312, 80 + 64 * i);
			volume.selected = false;
			list[2 * i + 1] = volume;
		}
		list[6] = label("Back", BACK, 412, 320);
		return list;
	}

	static Widget[] confirm() {
		BarLabel title = BarLabel.createBarLabel();
		title.name = "TitleText";
		title.textId = EXIT_QUESTION;
		title.baseSize = Vec2.of(412f, 40f);
		title.fullSize = Vec2.of(480f, 60f);
		title.anchor = Anchor.create();
		// The title is a BarLabel carrying EXIT_QUESTION; Yes and No sit side by side below it, at
		// x 312 and 512.
		return new Widget[] { title, label("Yes", YES, 312, 120), label("No", NO, 512, 120) };
	}

	static Widget[] chapters() {
		Widget[] list = new Widget[9];
		for (int i = 0; i < 8; i++) {
			// Chapters 1 to 4 go at x 312 and chapters 5 to 8 at 512, four rows each from y 80;
			// Back is centred at 412 on the fifth row, at 272.
			list[i] = label("Chapter" + (i + 1), CHAPTERS_TEXT[i], i < 4 ? 312 : 512, 80 + 48 * (i % 4));
		}
		list[8] = label("Back", BACK, 412, 272);
		return list;
	}

	/** The in-game controls (ConfiguredInputState.bind): the D-pad on one side, the actions on the other. */
	static EffectLayer controls(boolean leftHanded) {
		// These positions are for the right-handed layout, in 1024-wide units.
		String[] pad = { "Left", "Right", "Up", "Down" };
		float[][] padAt = { { 60, 480 }, { 180, 480 }, { 120, 420 }, { 120, 540 } };
		String[] actions = { "Jump", "Interact", "Summon", "Switch", "SpecialAbility" };
		float[][] actionsAt = { { 960, 520 }, { 880, 520 }, { 960, 440 }, { 880, 440 }, { 800, 520 } };
		Widget[] list = new Widget[pad.length + actions.length];
		for (int i = 0; i < pad.length; i++) {
			// Mirroring keeps y and maps x to 1024 - x: the Left button at 60 becomes 964, and
			// Jump at 960 becomes 64.
			list[i] = button(pad[i], leftHanded ? 1024 - padAt[i][0] : padAt[i][0], padAt[i][1]);
		}
		for (int i = 0; i < actions.length; i++) {
			list[pad.length + i] = button(actions[i], leftHanded ? 1024 - actionsAt[i][0] : actionsAt[i][0], actionsAt[i][1]);
		}
		return page(list);
	}

	/** An on-screen button drawn with the placeholder sprite, centred on x, y. */
	static AnimatedElement button(String name, float x, float y) {
		// No anchor is set here, unlike in label; the 96 by 96 size spreads around the centre.
		AnimatedElement button = AnimatedElement.createAnimated();
		button.name = name;
		button.baseFrame = HUD_BUTTON;
		button.selected = true;
		button.baseSize = Vec2.of(x, y);
		button.fullSize = Vec2.of(96f, 96f);
		return button;
	}

	// ------------------------------------------------------------------ texts

	/** The menus' texts by string id, for the language table of one language code. */
	static Map<Integer, String> texts(String language) {
		// words runs parallel to ids below and then has two more entries: index 31 is the slot
		// word and index 32 the chapter word. Every case must keep that order and a length of 33;
		// otherwise the texts shift onto the wrong ids or an index runs past the end.
		String[] words;
		switch (language) {
			case "de":
				words = new String[] { "Spielen", "Einstellungen", "Mitwirkende", "Teil II kaufen", "Beenden", "Zurueck", "Ton", "Sprache",
					"Vollbild", "Bildschirm", "Hilfe", "Wiederherstellen", "Musik", "Effekte", "Sprache", "Ja", "Nein", "Erfinder", "Schnecke",
					"Kaufen", "Teil II: alle Kapitel", "Der Erfinder laeuft, springt und baut.", "Die Schnecke haelt die Zeit an.", "Weiter",
					"Zum Menue", "Willst du das Spiel beenden?", "Teil II gekauft", "Untertitel: an", "Untertitel: aus", "Steuerung: rechts",
					"Steuerung: links", "Spielstand", "Kapitel" };
				break;
			case "fr":
				words = new String[] { "Jouer", "Options", "Credits", "Acheter la partie II", "Quitter", "Retour", "Son", "Langue",
					"Plein ecran", "Ecran", "Aide", "Restaurer", "Musique", "Effets", "Voix", "Oui", "Non", "Inventeur", "Escargot", "Acheter",
					"Partie II : tous les chapitres", "L'inventeur marche, saute et construit.", "L'escargot arrete le temps.", "Continuer",
					"Menu", "Voulez-vous quitter le jeu ?", "Partie II achetee", "Sous-titres : oui", "Sous-titres : non",
					"Commandes : droite", "Commandes : gauche", "Partie", "Chapitre" };
				break;
			case "it":
				words = new String[] { "Gioca", "Opzioni", "Riconoscimenti", "Compra la parte II", "Esci", "Indietro", "Audio", "Lingua",
					"Schermo intero", "Schermo", "Aiuto", "Ripristina", "Musica", "Effetti", "Voce", "Si", "No", "Inventore", "Lumaca", "Compra",
					"Parte II: tutti i capitoli", "L'inventore cammina, salta e costruisce.", "La lumaca ferma il tempo.", "Continua", "Menu",
					"Vuoi uscire dal gioco?", "Parte II acquistata", "Sottotitoli: si", "Sottotitoli: no", "Comandi: destra",
					"Comandi: sinistra", "Salvataggio", "Capitolo" };
				break;
			case "ru":
				words = new String[] { "Igrat'", "Nastrojki", "Avtory", "Kupit' chast' II", "Vyhod", "Nazad", "Zvuk", "Jazyk",
					"Polnyj ekran", "Ekran", "Pomosch'", "Vosstanovit'", "Muzyka", "Effekty", "Rech'", "Da", "Net", "Izobretatel'", "Ulitka",
					"Kupit'", "Chast' II: vse glavy", "Izobretatel' hodit, prygaet i stroit.", "Ulitka ostanavlivaet vremja.", "Dalee",
					"V menju", "Vyjti iz igry?", "Chast' II kuplena", "Subtitry: vkl", "Subtitry: vykl", "Upravlenie: sprava",
					"Upravlenie: sleva", "Sohranenie", "Glava" };
				break;
			case "es":
				words = new String[] { "Jugar", "Opciones", "Creditos", "Comprar la parte II", "Salir", "Volver", "Sonido", "Idioma",
					"Pantalla completa", "Pantalla", "Ayuda", "Restaurar", "Musica", "Efectos", "Voz", "Si", "No", "Inventor", "Caracol",
					"Comprar", "Parte II: todos los capitulos", "El inventor camina, salta y construye.", "El caracol detiene el tiempo.",
					"Continuar", "Al menu", "Quieres salir del juego?", "Parte II comprada", "Subtitulos: si", "Subtitulos: no",
					"Controles: derecha", "Controles: izquierda", "Partida", "Capitulo" };
				break;
			case "pt":
				words = new String[] { "Jogar", "Opcoes", "Creditos", "Comprar a parte II", "Sair", "Voltar", "Som", "Idioma",
					"Tela cheia", "Tela", "Ajuda", "Restaurar", "Musica", "Efeitos", "Voz", "Sim", "Nao", "Inventor", "Caracol", "Comprar",
					"Parte II: todos os capitulos", "O inventor anda, pula e constroi.", "O caracol para o tempo.", "Continuar", "Ao menu",
					"Quer sair do jogo?", "Parte II comprada", "Legendas: sim", "Legendas: nao", "Controles: direita",
					"Controles: esquerda", "Jogo salvo", "Capitulo" };
				break;
			case "da":
				words = new String[] { "Spil", "Indstillinger", "Medvirkende", "Koeb del II", "Afslut", "Tilbage", "Lyd", "Sprog",
					"Fuld skaerm", "Skaerm", "Hjaelp", "Gendan", "Musik", "Effekter", "Tale", "Ja", "Nej", "Opfinder", "Snegl", "Koeb",
					"Del II: alle kapitler", "Opfinderen gaar, hopper og bygger.", "Sneglen stopper tiden.", "Fortsaet", "Til menuen",
					"Vil du afslutte spillet?", "Del II koebt", "Undertekster: til", "Undertekster: fra", "Styring: hoejre",
					"Styring: venstre", "Spil", "Kapitel" };
				break;
			case "ja":
				words = new String[] { "Purei", "Settei", "Kurejitto", "Paato II o kau", "Shuuryou", "Modoru", "Oto", "Gengo",
					"Zen gamen", "Gamen", "Herupu", "Fukugen", "Ongaku", "Kouka-on", "Koe", "Hai", "Iie", "Hatsumeika", "Katatsumuri", "Kau",
					"Paato II: zen shou", "Hatsumeika wa aruki, tobi, tsukuru.", "Katatsumuri wa toki o tomeru.", "Tsuzukeru", "Menyuu e",
					"Geemu o shuuryou shimasu ka?", "Paato II kounyuu zumi", "Jimaku: on", "Jimaku: ofu", "Sousa: migi", "Sousa: hidari",
					"Seebu", "Shou" };
				break;
			// "en" and any code without its own case fall here and get the English texts.
			default:
				words = new String[] { "Play", "Settings", "Credits", "Buy Part II", "Exit", "Back", "Audio settings", "Language",
					"Fullscreen", "Screen", "Help", "Restore", "Music", "Effects", "Speech", "Yes", "No", "Inventor", "Snail", "Buy",
					"Part II: every chapter", "The Inventor walks, jumps and builds.", "The Snail stops time.", "Continue", "Exit to menu",
					"Do you want to exit the game?", "Part II bought", "Subtitles: on", "Subtitles: off", "Controls: right-handed",
					"Controls: left-handed", "Slot", "Chapter" };
				break;
		}
		Map<Integer, String> s = new LinkedHashMap<Integer, String>();
		// There are 31 ids, and words[i] pairs with ids[i].
		int[] ids = { PLAY, SETTINGS_T, CREDITS, BUY_PART_II, EXIT, BACK, AUDIO_T, LANGUAGE_T, FULLSCREEN, SCREEN, HELP_T, RESTORE, MUSIC,
			SFX, SPEECH, YES, NO, INVENTOR, SNAIL, BUY_NOW, BUY_TEXT, HELP_INVENTOR_TEXT, HELP_SNAIL_TEXT, CONTINUE, EXIT_TO_MENU,
			EXIT_QUESTION, PART_II_OWNED, SUBTITLES_ON, SUBTITLES_OFF, MakeData.CONTROLS_LABELS[0], MakeData.CONTROLS_LABELS[1] };
		for (int i = 0; i < ids.length; i++) {
			s.put(ids[i], words[i]);
		}
		for (int i = 1; i <= 4; i++) {
			// Each slot text joins the slot word and the number; in English, SLOT + 2 reads "Slot
			// 2".
			s.put(SLOT + i, words[ids.length] + " " + i);
		}
		// The chapter texts are built the same way from words[32]: CHAPTERS_TEXT[0] reads "Chapter
		// 1" in English and "Kapitel 1" in German.
		for (int i = 0; i < CHAPTERS_TEXT.length; i++) {
			s.put(CHAPTERS_TEXT[i], words[ids.length + 1] + " " + (i + 1));
		}
		// Each language's name, in that language, on the language menu.
		for (int i = 0; i < LANGUAGE_NAMES.length; i++) {
			// These names are the same in every table, so each reads the same whichever language
			// is on.
			s.put(T + 100 + i, LANGUAGE_NAMES[i]);
		}
		return s;
	}
}
