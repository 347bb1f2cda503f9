/*
 * Pushes an int and a flag into a named widget on the scene host. apply looks up componentName
 * and, only if the widget answers isPrimaryButton(6), casts it to AnimatedElement and sets
 * hoverMode to value and hovering to checked. Fields arrive through tagged readField calls, visit
 * records the scene that apply needs, and writeFields sends only fields that differ from
 * resetValue's defaults of an empty name, false and 0, with fieldCount testing the same
 * conditions.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.scene.sprite.Widget;
import com.teltatra.game.entity.widget.AnimatedElement;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class ComponentValueOperation extends Action {
	public GameScene container;
	public boolean checked;
	public int value;
	public String componentName;
	public static ComponentValueOperation createValued()
	{
		return new ComponentValueOperation().resetValue();
	}
	public final ComponentValueOperation resetValue()
	{
		reset();
		componentName="";
		checked=false;
		value=0;
		return this;
	}
	@Override
	public void apply(Animation2 a, Object o)
	{
		Widget component;
		AnimatedElement element;
		if(container!=null&&container.host!=null){
			component=container.host.findChild(componentName,0);
			// The isPrimaryButton(6) test comes before the cast; a widget that fails it is left
			// untouched.
			if(component!=null&&component.isPrimaryButton(6)){
				element=(AnimatedElement)component;
				// Both fields are assigned directly, with no setter called afterwards.
				element.hoverMode=value;
				element.hovering=checked;
			}
		}
	}

	@Override
	public void visit(GameScene t)
	{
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
			case 7688:
				checked=inReader.readBool();
				break;
			case 11948:
				// value is read with readInt here and written with writeInt under the same tag in
				// writeFields.
				value=inReader.readInt();
				break;
			default:
				super.readField(inReader,inTag);
				break;
		}
	}


	@Override
	public void writeHeader(Writer writer)
	{
		writer.writeInt(0xd556f2f1);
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
		if(checked){
			writer.writeTag((short)7688);
			writer.writeBool(checked);
		}
		// Zero is the default, so value 0 sends no tag; value 5 writes tag 11948 followed by 5.
		if(value!=0){
			writer.writeTag((short)11948);
			writer.writeInt(value);
		}
	}

	@Override
	public boolean isClass(int index)
	{
		return index==58;
	}

	@Override
	public boolean isKindOf(int index)
	{
		if(index==58)return true;
		return super.isKindOf(index);
	}

	@Override
	public int fieldCount()
	{
		// Each increment mirrors a tag in writeFields; for example name "x", checked true and
		// value 0 give the parent count plus 2.
		int i;
		i=super.fieldCount();
		if(!Strings.equalsNullSafe(componentName,"")) i++;
		if(checked) i++;
		if(value!=0) i++;
		return i;
	}
}
