/*
 * Resolves two scene nodes by name. readField stores sourceName and targetName, and visit looks
 * each one up through the scene manager's findByName, keeping the source as a SceneNode and the
 * target only when it passes isKindOf(9), cast to Scaled. The two getters return whatever the last
 * visit resolved. Names default to null and are written and counted only when they are not null.
 */
package com.teltatra.net.message;

import com.teltatra.game.scene.GameScene;
import com.teltatra.game.entity.Scaled;
import com.teltatra.game.entity.SceneNode;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class ReferenceOperation extends BaseMessage {
	public SceneNode sourceNode;
	public Scaled targetNode;
	public String sourceName,targetName;
	public static ReferenceOperation createReferenced()
	{
		return new ReferenceOperation().resetReference();
	}
	/**
	 * Meaningful only after visit has resolved targetName.
	 */
	public final Scaled getTargetNode()
	{
		return targetNode;
	}
	public final SceneNode getSourceNode()
	{
		return sourceNode;
	}
	public final ReferenceOperation resetReference()
	{
		initNamed();
		// Here null, not an empty string, is the default, and writeFields and fieldCount test
		// against null to match.
		sourceName=null;
		targetName=null;
		return this;
	}
	@Override
	public void visit(GameScene t)
	{
		if(!Strings.equalsNullSafe(sourceName,null)){
			// sourceNode takes whatever findByName returns, with no type check.
			sourceNode=t.getManager().findByName(sourceName);
		}
		if(!Strings.equalsNullSafe(targetName,null)){
			SceneNode temp;
			temp=t.getManager().findByName(targetName);
			// The isKindOf(9) check guards the cast to Scaled. A node that fails it leaves
			// targetNode unchanged.
			if(temp!=null&&temp.isKindOf(9)){
				targetNode=(Scaled)temp;
			}
		}
		super.visit(t);
	}
	@Override
	public void readField(Reader inReader,short inTag)
	{
		switch(inTag){
			case -26673:
				sourceName=inReader.readString();
				break;
			case -25930:
				targetName=inReader.readString();
				break;
			default:
				super.readField(inReader,inTag);
				break;
		}
	}


	@Override
	public void writeHeader(Writer writer)
	{
		writer.writeInt(0xe7b17097);
		writer.writeInt(fieldCount());		writeFields(writer);
	}

	@Override
	public void writeFields(Writer writer)
	{
		super.writeFields(writer);
		if(!Strings.equalsNullSafe(sourceName,null)){
			writer.writeTag((short)-26673);
			writer.writeString(sourceName);
		}
		if(!Strings.equalsNullSafe(targetName,null)){
			writer.writeTag((short)-25930);
			writer.writeString(targetName);
		}
	}

	@Override
	public boolean isClass(int index)
	{
		return index==60;
	}

	@Override
	public boolean isKindOf(int index)
	{
		if(index==60)return true;
		return super.isKindOf(index);
	}

	@Override
	public int fieldCount()
	{
		// For example both names set give the parent count plus 2.
		int i;
		i=super.fieldCount();
		if(!Strings.equalsNullSafe(sourceName,null)) i++;
		if(!Strings.equalsNullSafe(targetName,null)) i++;
		return i;
	}
}
