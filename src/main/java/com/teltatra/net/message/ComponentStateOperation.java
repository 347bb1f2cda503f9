/*
 * Applies a hide state to a named widget. readField fills componentName, pressed and armed from
 * tagged values, visit stores the scene, and apply looks the name up on the scene host and passes
 * pressed and armed to setHiding. visit must run before apply, because apply does nothing while
 * container is null. Only fields that differ from the resetState values are written, and
 * fieldCount tests the same conditions, so the count in the header matches the tags that follow.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.group.Action;
import com.teltatra.scene.sprite.Widget;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class ComponentStateOperation extends Action {
	public GameScene container;
	public String componentName;
	public boolean armed,pressed;
	public static ComponentStateOperation createStateful()
	{
		return new ComponentStateOperation().resetState();
	}
	/**
	 * Resets the inherited Action state first, then sets an empty name and both flags false; these
	 * defaults are exactly what writeFields leaves out.
	 */
	public final ComponentStateOperation resetState()
	{
		reset();
		componentName="";
		pressed=false;
		armed=false;
		return this;
	}
	@Override
	public void apply(Animation2 a, Object o)
	{
		Widget component;
		if(container!=null&&container.host!=null){
			component=container.host.findChild(componentName,0);
			if(component!=null){
				// pressed is passed first, then armed.
				component.setHiding(pressed,armed);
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
		// Tags not matched here are passed to Action.readField.
		switch(inTag){
			case 882:
				armed=inReader.readBool();
				break;
			case 4444:
				componentName=inReader.readString();
				break;
			case 25466:
				pressed=inReader.readBool();
				break;
			default:
				super.readField(inReader,inTag);
				break;
		}
	}


	@Override
	public void writeHeader(Writer writer)
	{
		writer.writeInt(0xc370cabd);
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
		// An empty name is the default and is not sent.
		if(!Strings.equalsNullSafe(componentName,"")){
			writer.writeTag((short)4444);
			writer.writeString(componentName);
		}
		if(pressed){
			writer.writeTag((short)25466);
			writer.writeBool(pressed);
		}
		if(armed){
			writer.writeTag((short)882);
			writer.writeBool(armed);
		}
	}

	@Override
	public boolean isClass(int index)
	{
		return index==57;
	}

	@Override
	public boolean isKindOf(int index)
	{
		if(index==57)return true;
		return super.isKindOf(index);
	}

	@Override
	public int fieldCount()
	{
		// Each increment mirrors one tag in writeFields; for example name "btn", pressed true and
		// armed false add 2 to the parent count.
		int i;
		i=super.fieldCount();
		if(!Strings.equalsNullSafe(componentName,"")) i++;
		if(pressed) i++;
		if(armed) i++;
		return i;
	}
}
