/*
 * Sets an index on the named child of the scene host, then runs the inherited fade-in step. A
 * widget at depth 3 is cast to EffectOverlay, gets subIndex as its targetType and index as its
 * pending effect; one at depth 9 is cast to LinkElement and gets index as its link frame. index
 * and subIndex are sent only when nonzero, and fieldCount counts them under the same tests.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.scene.sprite.Widget;
import com.teltatra.game.entity.widget.EffectOverlay;
import com.teltatra.game.entity.widget.LinkElement;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class IndexedComponentOperation extends ComponentToggleOperation {
	public int index;
	public int subIndex;
	public static IndexedComponentOperation createIndexedComponent()
	{
		return new IndexedComponentOperation().resetIndexedComponent();
	}
	public final IndexedComponentOperation resetIndexedComponent()
	{
		resetComponent();
		index=0;
		subIndex=0;
		return this;
	}
	@Override
	public void apply(Animation2 a, Object o)
	{
		Widget component;
		EffectOverlay overlay;
		if(container!=null&&container.host!=null){
			component=container.host.findChild(componentName,0);
			if(component!=null){
				if(component.getDepth()==3){
					overlay=(EffectOverlay)component;
					// subIndex is stored in targetType before index is passed to setPendingEffect.
					overlay.targetType=subIndex;
					overlay.setPendingEffect(index);
				}
				if(component.getDepth()==9){
					((LinkElement)component).setLinkFrame(index);
				}
			}
		}
		// Runs after the index update, whether or not a widget was found.
		super.apply(a,o);
	}

	@Override
	public void readField(Reader inReader,short inTag)
	{
		switch(inTag){
			case -15609:
				subIndex=inReader.readInt();
				break;
			case -455:
				index=inReader.readInt();
				break;
			default:
				super.readField(inReader,inTag);
				break;
		}
	}


	@Override
	public void writeHeader(Writer writer)
	{
		writer.writeInt(0x063ed9a2);
		writer.writeInt(fieldCount());		writeFields(writer);
	}

	@Override
	public void writeFields(Writer writer)
	{
		super.writeFields(writer);
		if(index!=0){
			writer.writeTag((short)-455);
			writer.writeInt(index);
		}
		if(subIndex!=0){
			writer.writeTag((short)-15609);
			writer.writeInt(subIndex);
		}
	}

	@Override
	public boolean isClass(int index)
	{
		return index==55;
	}

	@Override
	public boolean isKindOf(int index)
	{
		if(index==55)return true;
		return super.isKindOf(index);
	}

	@Override
	public int fieldCount()
	{
		// For example index 4 and subIndex 0 add 1 to the parent count.
		int i;
		i=super.fieldCount();
		if(index!=0) i++;
		if(subIndex!=0) i++;
		return i;
	}
}
