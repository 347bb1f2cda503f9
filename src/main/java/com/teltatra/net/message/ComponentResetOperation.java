/*
 * Before running the inherited toggle step, zeroes an index on the named child of the scene host:
 * a widget reporting depth 3 has its pending effect set to 0, and one reporting depth 9 has its
 * link frame set to 0. It adds no serialized fields, so reading, writing and counting all defer to
 * ComponentToggleOperation, and only the header id and class index differ.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.scene.sprite.Widget;
import com.teltatra.game.entity.widget.EffectOverlay;
import com.teltatra.game.entity.widget.LinkElement;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class ComponentResetOperation extends ComponentToggleOperation {
	public static ComponentResetOperation createResettable()
	{
		return new ComponentResetOperation().resetComponentReset();
	}
	public final ComponentResetOperation resetComponentReset()
	{
		resetComponent();
		return this;
	}
	@Override
	public void apply(Animation2 a, Object o)
	{
		Widget component;
		if(container!=null&&container.host!=null){
			component=container.host.findChild(componentName,0);
			if(component!=null){
				// The depth value decides which cast is made; a widget at any other depth is left
				// alone here but still reaches super.apply below.
				if(component.getDepth()==3){
					((EffectOverlay)component).setPendingEffect(0);
				}
				else if(component.getDepth()==9){
					((LinkElement)component).setLinkFrame(0);
				}
			}
		}
		// Runs even when the container, host or child is missing; the inherited apply repeats its
		// own null checks on container and host.
		super.apply(a,o);
	}

	@Override
	public void readField(Reader inReader,short inTag)
	{
		// Declares no tags of its own, so every tag is handled by ComponentToggleOperation.
		switch(inTag){
			default:
				super.readField(inReader,inTag);
				break;
		}
	}


	@Override
	public void writeHeader(Writer writer)
	{
		// Writes the type id, then the field count, then the fields; the count matches because
		// both writeFields and fieldCount defer to the parent.
		writer.writeInt(0xe006fb63);
		writer.writeInt(fieldCount());		writeFields(writer);
	}

	@Override
	public void writeFields(Writer writer)
	{
		super.writeFields(writer);
	}

	@Override
	public boolean isClass(int index)
	{
		return index==56;
	}

	@Override
	public boolean isKindOf(int index)
	{
		if(index==56)return true;
		return super.isKindOf(index);
	}

	@Override
	public int fieldCount()
	{
		return super.fieldCount();
	}
}
