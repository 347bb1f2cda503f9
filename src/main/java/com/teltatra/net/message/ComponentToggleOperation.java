/*
 * Drives setFadeIn on a named child of the scene host, passing visible and selected.
 * ComponentResetOperation and IndexedComponentOperation extend it and reuse its fields, visit and
 * apply. Data arrives through readField by tag, visit stores the scene, and apply looks up the
 * widget by componentName. writeFields and fieldCount both skip fields still holding their
 * resetComponent values, so the header count always matches the tags written.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.scene.sprite.Widget;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class ComponentToggleOperation extends Action {
	public GameScene container;
	public boolean selected,visible;
	public String componentName;
	public static ComponentToggleOperation createComponent()
	{
		return new ComponentToggleOperation().resetComponent();
	}
	/**
	 * visible defaults to true, so unlike the other fields it is written only when false.
	 */
	public final ComponentToggleOperation resetComponent()
	{
		reset();
		componentName="";
		visible=true;
		selected=false;
		return this;
	}
	@Override
	public void apply(Animation2 a, Object o)
	{
		Widget component;
		if(container!=null&&container.host!=null){
			component=container.host.findChild(componentName,0);
			if(component!=null){
				// visible is passed first, then selected.
				component.setFadeIn(visible,selected);
			}
		}
	}

	@Override
	public void visit(GameScene t)
	{
		// Kept so that apply, which may run later, can reach container.host; the subclasses
		// inherit this method unchanged.
		this.container=t;
		super.visit(t);
	}

	@Override
	public void readField(Reader inReader,short inTag)
	{
		switch(inTag){
			case 4444:
				componentName=inReader.readString();
				break;
			case 25800:
				visible=inReader.readBool();
				break;
			case 31643:
				selected=inReader.readBool();
				break;
			default:
				super.readField(inReader,inTag);
				break;
		}
	}


	@Override
	public void writeHeader(Writer writer)
	{
		writer.writeInt(0xd63b94e1);
		writer.writeInt(fieldCount());		writeFields(writer);
	}

	@Override
	public void setVisible(boolean b)
	{
		super.setVisible(b);
	}

	@Override
	public void writeFields(Writer writer)
	{
		super.writeFields(writer);
		if(!Strings.equalsNullSafe(componentName,"")){
			writer.writeTag((short)4444);
			writer.writeString(componentName);
		}
		// true is the default set by resetComponent, so only a false value needs a tag.
		if(!visible){
			writer.writeTag((short)25800);
			writer.writeBool(visible);
		}
		if(selected){
			writer.writeTag((short)31643);
			writer.writeBool(selected);
		}
	}

	@Override
	public boolean isClass(int index)
	{
		return index==54;
	}

	@Override
	public boolean isKindOf(int index)
	{
		if(index==54)return true;
		return super.isKindOf(index);
	}

	@Override
	public int fieldCount()
	{
		// Each increment mirrors one tag in writeFields; for example name "panel", visible false
		// and selected false give the parent count plus 2.
		int i;
		i=super.fieldCount();
		if(!Strings.equalsNullSafe(componentName,"")) i++;
		if(!visible) i++;
		if(selected) i++;
		return i;
	}
}
