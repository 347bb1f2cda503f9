package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.gui.menus.MenuScreens;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

/**
 * Action that, when fired, refreshes the scene's manager and opens the menu screen its level names.
 */
public class LevelPacket
	extends Action {
	public GameScene session;

	public int level;

	public static LevelPacket create() {
		return new LevelPacket().initDefaults();
	}
	public final LevelPacket initDefaults() {
		reset();

		level = 0;

		return this;
	}

	@Override
	public void apply(final Animation2 session, Object attr)
	{
		// The refresh is skipped when no scene or manager is bound.
		if(this.session != null
		&& this.session.getManager() != null)
		{
			this.session.getManager().refreshTree();
		}
		// Played even when no scene is bound, since it sits outside the check.
		// level is the screen it opens (gui/menus/MenuScreens), 0 for the main menu.
		MenuScreens.openScreen(this.level, true);
	}

	@Override
	public void visit(GameScene session)
	{
		this.session = session;
		super.visit(session);
	}

	@Override
	public void readField(Reader r, short fid) {
		switch (fid) {
		case 19557:
			this.level = r.readInt();
			break;
		default:
			super.readField(r, fid);
		}
	}

	@Override
	public void writeHeader(Writer w) {
		w.writeInt(-1873082680);
		w.writeInt(fieldCount());
		writeFields(w);
	}

	@Override
	public void writeFields(Writer w) {
		super.writeFields(w);

		// Zero is the default and is omitted; fieldCount counts the field under the same test.
		if(this.level != 0) {
			w.writeTag((short) 19557);
			w.writeInt(this.level);
		}
	}

	@Override
	public boolean isClass(int mid) {
		return (mid == 75);
	}

	@Override
	public boolean isKindOf(int pflag) {
		return (pflag == 75) ? true
				: super.isKindOf(pflag);
	}

	/**
	 * Must equal the number of fields writeFields emits, as writeHeader sends this count first.
	 */
	@Override
	public int fieldCount() {
		int fields = super.fieldCount();

		if(this.level != 0) {
			fields++;
		}

		return fields;
	}

}
