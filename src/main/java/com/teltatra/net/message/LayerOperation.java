/*
 * Adds a named particle to a scene. visit stores the scene as context and scans the manager's
 * particleTypes for entries whose class id is 96, keeping one as nameFilter. apply then, when
 * trigger is set, either creates the particle from scale, layer, the camera and buildDescriptor's
 * result or finds it already present, and in both cases fires the filter's enter event.
 * buildDescriptor returns null here; GradientOperation and StyleOperation override it to supply an
 * effect. visit must precede apply, since apply uses context without a null check.
 */
package com.teltatra.net.message;

import com.teltatra.animation.core.Animation2;
import com.teltatra.ui.text.wave.Particle;
import com.teltatra.ui.text.wave.WaveEffect;
import com.teltatra.game.scene.GameScene;
import com.teltatra.engine.view.sprite.TextElement;
import com.teltatra.engine.view.sprite.TriggerBase;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class LayerOperation extends BaseMessage {
	public int layer;
	public float scale;
	/**
	 * Assigned only in visit; while it is null, apply skips fireEnter.
	 */
	public TextElement nameFilter;
	public GameScene context;
	public String particleName;
	public static LayerOperation createLayer()
	{
		return new LayerOperation().resetLayer();
	}
	public WaveEffect buildDescriptor()
	{
		return null;
	}
	public final LayerOperation resetLayer()
	{
		initNamed();
		particleName="";
		scale=0f;
		layer=0;
		return this;
	}
	@Override
	public void apply(Animation2 a, Object o)
	{
		int cursor;
		Particle particle;
		// trigger is inherited from the parent message; without it apply does nothing.
		if(trigger!=null){ /*active*/
			// -1 means no particle with this name is in the scene yet.
			cursor=context.indexOfParticle(particleName);
			if(cursor==-1){ /*missing*/
				// buildDescriptor is called once for each particle created; in this class it
				// yields null.
				particle=Particle.create(particleName,trigger,scale,buildDescriptor(),layer,context.getCamera());
				context.addParticle(particle);
				if(nameFilter!=null)nameFilter.fireEnter(a);
			}
			else { /*present*/
				context.isParticleVisible(cursor);
				if(nameFilter!=null)nameFilter.fireEnter(a);
			}
		}
	}

	@Override
	public void visit(GameScene t)
	{
		int cursor;
		cursor=0;
		this.context=t;
		/*resolve filter*/
		if(context.getManager().particleTypes!=null){
			// Walks every particle type; an entry reporting class id 96 is cast to TextElement.
			for(cursor=0;cursor<context.getManager().particleTypes.length;cursor++){
				TriggerBase trigger=context.getManager().particleTypes[cursor];
				if(trigger.getClassId()==96){ /*Filter*/
					TextElement text=(TextElement)trigger;
					// A filter with null or empty text matches any name and is stored, but the
					// scan goes on, so a later filter whose text equals particleName replaces it
					// and ends the loop. With filters "" then "smoke", particleName "smoke" keeps
					// the second and "fire" keeps the first.
					if(Strings.equalsNullSafe(text.text,null)||Strings.equalsNullSafe(text.text,"")){
						/*don't filter*/
						nameFilter=text;
					}
					else if(!Strings.equalsNullSafe(text.text,null)&&Strings.compare(text.text,particleName)==0){
						nameFilter=text;
						break;
					}
				}
			}
		}
		super.visit(t);
	}

	@Override
	public void readField(Reader inReader,short inTag)
	{
		switch(inTag){
			case -6751:
				particleName=inReader.readString();
				break;
			case -18278:
				scale=inReader.readFloat();
				break;
			case -25601:
				layer=inReader.readInt();
				break;
			default:
				super.readField(inReader,inTag);
				break;
		}
	}


	@Override
	public void writeHeader(Writer writer)
	{
		writer.writeInt(0x61a20a37);
		writer.writeInt(fieldCount());		writeFields(writer);
	}

	@Override
	public void writeFields(Writer writer)
	{
		super.writeFields(writer);
		// The resetLayer defaults, an empty name, scale 0 and layer 0, are not written.
		if(!Strings.equalsNullSafe(particleName,"")){
			writer.writeTag((short)-6751);
			writer.writeString(particleName);
		}
		if(scale!=0f) {
			writer.writeTag((short)-18278);
			writer.writeFloat(scale);
		}
		if(layer!=0){
			writer.writeTag((short)-25601);
			writer.writeInt(layer);
		}
	}

	@Override
	public boolean isClass(int index)
	{
		return index==40;
	}

	@Override
	public boolean isKindOf(int index)
	{
		if(index==40)return true;
		return super.isKindOf(index);
	}

	@Override
	public int fieldCount()
	{
		// For example particleName "spark", scale 0.5f and layer 0 give the parent count plus 2.
		int i;
		i=super.fieldCount();
		if(!Strings.equalsNullSafe(particleName,"")) i++;
		if(scale!=0f) i++;
		if(layer!=0) i++;
		return i;
	}
}
