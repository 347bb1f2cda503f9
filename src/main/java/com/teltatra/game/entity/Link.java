/*
 * A scene node that stands in for another node, identified by its name and a link id. When
 * rendering children it registers its name and linkId with the loading job. When rendering with a
 * replacement parent, it fetches the node registered under its name and gives that node its world
 * transform, children, name, z index and layer. It then swaps itself out of the parent for that
 * node. linkId is serialized only when nonzero.
 */
package com.teltatra.game.entity;

import com.teltatra.loading.PersistableLoadingJob;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.util.Strings;

public class Link extends SceneNode
{
    public int linkId;

    public static Link create()
    {
        return new Link().initDefaults();
    }

    public final Link initDefaults()
    {
        clearNode();
        linkId = 0;
        return this;
    }

    @Override
    public void renderChildren(GameScene scene, PersistableLoadingJob job)
    {
        job.addPersistable(nodeName, linkId);
        super.renderChildren(scene, job);
    }

    // Replaces this node in its parent with the loaded node, handing over
    // transform, children, name, z index and layer.
    @Override
    public void renderChildrenWith(GameScene scene, SceneNode replace,
        PersistableLoadingJob job)
    {
        // The lookup uses nodeName, the same key renderChildren passed to addPersistable.
        SceneNode node = (SceneNode)job.findPersistable(nodeName);
        if (replace != null)
        {
            node.getWorldTransform().copyFrom(getWorldTransform());
            mergeChildren(node);
            if (Strings.compare(nodeName, node.nodeName) != 0)
            {
                // The name is prefixed only when the two names differ, so a node already carrying
                // this name is left as is.
                node.prefixName(nodeName);
            }
            node.assignZ(zIndex, 16);
            if (layer != 0)
            {
                // A layer of 0 leaves the loaded node's own layer untouched.
                node.setLayer(layer);
            }
            replace.swapChild(this, node);
        }
        super.renderChildrenWith(scene, replace, job);
    }

    // Appends this node's children after the given node's own children.
    public final void mergeChildren(SceneNode child)
    {
        if (children != null)
        {
            if (child.children == null)
            {
                // When the target has no children it takes this node's array itself, so both nodes
                // then refer to the same array.
                child.children = children;
            }
            else
            {
                SceneNode[] c;
                int livePos = 0;
                int liveLen = child.children.length;
                // The new array holds the target's children first and this node's after them.
                // Targets with 2 children and this node with 3 give an array of 5, with this
                // node's children at indexes 2 to 4.
                c = new SceneNode[livePos + liveLen + children.length];
                int j = 0;
                for (int i = livePos; i < liveLen; i++)
                {
                    c[j++] = child.children[i];
                }
                for (int i = 0; i < children.length; i++)
                {
                    c[j++] = children[i];
                }
                child.children = c;
            }
        }
    }

    // Type tag, then the number of non-default fields, then the fields.
    @Override
    public void writeHeader(Writer w)
    {
        w.writeInt(-457184238);
        w.writeInt(fieldCount());
        writeFields(w);
    }

    @Override
    public void writeFields(Writer w)
    {
        super.writeFields(w);
        if (linkId != 0)
        {
            w.writeTag((short)-3361);
            w.writeInt(linkId);
        }
    }

    @Override
    public void readField(Reader r, short fieldId)
    {
        switch (fieldId)
        {
            case -3361:
                linkId = r.readInt();
                break;
            default:
                super.readField(r, fieldId);
                break;
        }
    }

    @Override
    public boolean isKindOf(int fieldId)
    {
        if (fieldId == 73)
        {
            return true;
        }
        return super.isKindOf(fieldId);
    }

    @Override
    public int getClassId()
    {
        return 73;
    }

    @Override
    public int fieldCount()
    {
        int n = super.fieldCount();
        if (linkId != 0)
        {
            n++;
        }
        return n;
    }
}
