/*
 * Fires listener events when a scene timeline's current index moves onto or off one target index,
 * and on a timeline activity check. onIndexChange, onAttach and bindListener each pick which event
 * to fire, and the four fire methods call the matching listener with this trigger as sender, but
 * only when it is set. onAttach stores the stage that bindListener reads, so it must run first.
 * Fields are saved as tagged entries and read back by tag.
 */
package com.teltatra.engine.view.sprite;

import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.group.Listener;
import com.teltatra.game.scene.GameScene;

public class IndexTrigger extends TriggerBase {

	/**
	 * A value of -1 turns off the checks in onIndexChange; reset sets 0.
	 */
	public int targetIndex;

	public Listener onSelected;

	public Listener onDeselected;

	public Listener onActive;

	public Listener onInactive;

	public int currentIndex;
	public GameScene stage;

	/**
	 * A curIndex equal to the target fires deselected, and an extIndex equal to it fires selected.
	 * With target 4, the pair (4,7) fires deselected only, (2,4) fires selected only, and (4,4)
	 * fires both, deselected first.
	 */
	public final void onIndexChange(int curIndex, int extIndex) {
		if (targetIndex != -1) {
			if (curIndex == targetIndex) {
				fireDeselected();
			}
			if (extIndex == targetIndex) {
				fireSelected();
			}
		}
	}

	public final void fireSelected() {
		if (onSelected != null) {
			onSelected.apply(this, null);
		}
	}

	public final void fireDeselected() {
		if (onDeselected != null) {
			onDeselected.apply(this, null);
		}
	}

	public final void fireActive() {
		if (onActive != null) {
			onActive.apply(this, null);
		}
	}

	public final void fireInactive() {
		if (onInactive != null) {
			onInactive.apply(this, null);
		}
	}

	/**
	 * Returns this so that createIndexTrigger can chain the call; the values set here are the
	 * defaults that writeFields and fieldCount skip.
	 */
	public final IndexTrigger resetIndexTrigger() {
		reset();

		targetIndex = 0;
		onSelected = null;
		onDeselected = null;
		onActive = null;
		onInactive = null;

		return this;
	}

	@Override
	public void bindListener(Action action, Animation2 sender) {
		// Only class 37 is handled, and isActive on the target index picks active or inactive.
		if (action.isClass(37)) {
			if (stage.getTimeline().isActive(targetIndex)) {
				fireActive();
			} else {
				fireInactive();
			}
		}
	}

	@Override
	public void onAttach(GameScene master) {
		this.stage = master;

		if (onSelected != null) {
			onSelected.visit(master);
		}

		if (onDeselected != null) {
			onDeselected.visit(master);
		}

		if (onActive != null) {
			onActive.visit(master);
		}

		if (onInactive != null) {
			onInactive.visit(master);
		}

		// With a target of -1 the else branch runs, so selected fires. Otherwise, current 3 with
		// target 5 fires deselected, and current 5 fires selected.
		currentIndex = master.getTimeline().getCurrentIndex();
		if (currentIndex != targetIndex && targetIndex != -1) {
			fireDeselected();
		} else {
			fireSelected();
		}

		// The superclass attach runs only after the initial event has fired.
		super.onAttach(master);
	}

	@Override
	public void onDetach(GameScene through, boolean destroy) {
		if (onSelected != null) {
			onSelected.setVisible(destroy);
		}

		if (onDeselected != null) {
			onDeselected.setVisible(destroy);
		}

		if (onActive != null) {
			onActive.setVisible(destroy);
		}

		if (onInactive != null) {
			onInactive.setVisible(destroy);
		}

		super.onDetach(through, destroy);
	}

	@Override
	public void readField(Reader reader, short rawtype) {
		switch (rawtype) {
			case 13599:
				targetIndex = reader.readInt();
				break;
			case -31769:
				onSelected = (Listener) reader.readObject();
				break;
			case -20455:
				onDeselected = (Listener) reader.readObject();
				break;
			case -17233:
				onActive = (Listener) reader.readObject();
				break;
			case -14942:
				onInactive = (Listener) reader.readObject();
				break;
			default:
				super.readField(reader, rawtype);
		}
	}

	@Override
	public void writeHeader(Writer writer) {
		// The header is a fixed class value, then the entry count, then the entries; the count
		// must equal the number of tags that writeFields emits.
		writer.writeInt(17803190);
		writer.writeInt(fieldCount());

		writeFields(writer);
	}

	@Override
	public void writeFields(Writer writer) {
		super.writeFields(writer);
		if (targetIndex != 0) {
			writer.writeTag((short) 13599);
			{
				writer.writeInt(targetIndex);
			}
			;
		}
		if (onSelected != null) {
			writer.writeTag((short) -31769);
			{
				writer.writeObject(onSelected);
			}
			;
		}
		if (onDeselected != null) {
			writer.writeTag((short) -20455);
			{
				writer.writeObject(onDeselected);
			}
			;
		}
		if (onActive != null) {
			writer.writeTag((short) -17233);
			{
				writer.writeObject(onActive);
			}
			;
		}
		if (onInactive != null) {
			writer.writeTag((short) -14942);
			{
				writer.writeObject(onInactive);
			}
			;
		}
	}

	@Override
	public boolean isKindOf(int rawtype) {
		if (rawtype == 101)
			return true;
		return super.isKindOf(rawtype);
	}

	@Override
	public int getClassId() {
		return 101;
	}

	@Override
	public int fieldCount() {
		// Each test mirrors one in writeFields, so the count matches what is written.
		int superReturn = super.fieldCount();
		if (targetIndex != 0)
			superReturn += 1;
		if (onSelected != null)
			superReturn += 1;
		if (onDeselected != null)
			superReturn += 1;
		if (onActive != null)
			superReturn += 1;
		if (onInactive != null)
			superReturn += 1;
		return superReturn;
	}

	public static IndexTrigger createIndexTrigger() {
		return new IndexTrigger().resetIndexTrigger();
	}

}
