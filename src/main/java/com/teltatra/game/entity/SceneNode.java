/*
 * Builds a tree of scene nodes, each holding a children array, a parent and a shared root.
 * worldTransform holds the placement relative to the parent and localTransform the result combined
 * with the parent's; updateTransform recomputes them top-down when a node is dirty, and reparentTo
 * and transferTo convert between the two when a node changes parent. Most lifecycle, input, layout
 * and render calls recurse depth-first over the children in array order. addChild and removeChild
 * rebuild the array one slot at a time, run the adding and removing hooks and keep
 * GridItemRegistry in step, while bindListener reacts to incoming actions by class id.
 * Serialization writes tagged fields that differ from clearNode's defaults, preceded by a count.
 */
package com.teltatra.game.entity;

import com.teltatra.animation.core.Animation2;
import com.teltatra.draw.Impulses;
import com.teltatra.group.Action;
import com.teltatra.geom.Box;
import com.teltatra.geom.Matrix3;
import com.teltatra.geom.Vec2;
import com.teltatra.game.entity.query.GridItem;
import com.teltatra.game.entity.query.GridItemRegistry;
import com.teltatra.loading.PersistableLoadingJob;
import com.teltatra.physics.sweep.ShapeCaster;
import com.teltatra.physics.sweep.shape.PathCursor;
import com.teltatra.net.message.FindTargetAction;
import com.teltatra.net.message.BaseMessage;
import com.teltatra.net.message.NamedFlagRecord;
import com.teltatra.net.message.ToggleRecord;
import com.teltatra.game.scene.GameScene;
import com.teltatra.game.scene.Transform;
import com.teltatra.stream.gate.Trigger;
import com.teltatra.scene.actor.Camera;
import com.teltatra.pool.Reader;
import com.teltatra.pool.SceneNodeArrayPool;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.QuadRenderer;
import com.teltatra.rfnative.rflib.util.Strings;

/**
 * Core node for stage elements. Holds a hierarchy of child nodes.
 */
public class SceneNode extends GridItem {

    /**
     * Returns a node with clearNode's defaults; the constructor alone leaves zIndex at 0 rather
     * than -1.
     */
    public static SceneNode create() {
        return new SceneNode().clearNode();
    }

    /**
     * A display name, used to look the node up by name.
     */
    public String nodeName;

    /**
     * The layer this node is in. Forms the high byte of the draw order.
     */
    public int layer;

    /**
     * The index within the layer.
     */
    public int zIndex;

    /**
     * The transform combined with the parent's.
     */
    public Transform localTransform = Transform.create();

    /**
     * Whether the transforms have to be recomputed.
     */
    public boolean dirty;

    /**
     * When set, the transform is not combined with the parent's.
     */
    public boolean keepLocal;

    /**
     * A list of child nodes.
     */
    public SceneNode children[];

    /**
     * Visibility state
     */
    public boolean visible = true;

    /**
     * The transform relative to the parent.
     */
    public Transform worldTransform;

    /**
     * The parent node, if any.
     */
    public SceneNode parent;

    /**
     * The root node of the hierarchy.
     */
    public SceneNode root;

    /**
     * Registered with the scene while the node is attached.
     */
    public Trigger animator;

    /**
     * The pre-calculated draw order considering layer and local z.
     */
    public int drawOrder = -1;

    public SceneNode() {
    }

    /**
     * zIndex -1 and layer 0 are the values writeFields omits, so these defaults must stay in step
     * with the serialization checks.
     */
    public final SceneNode clearNode() {
        reset();

        children = null;
        worldTransform = null;

        nodeName = null;
        layer = 0;
        zIndex = -1;
        return this;
    }

    public final SceneNode getParent() {
        return parent;
    }

    /**
     * Check if entity is visible.
     */
    public final boolean isVisible() {
        return visible;
    }

    /**
     * Created lazily, so callers never get null even when no transform was read or assigned.
     */
    public final Transform getWorldTransform() {
        if (worldTransform == null) {
            worldTransform = Transform.create();
        }
        return worldTransform;
    }

    public final Transform getLocalTransform() {
        if (localTransform == null) {
            localTransform = Transform.create();
        }
        return localTransform;
    }

    /**
     * Children always receive force false, whatever was passed here.
     */
    public void updateChildren(SceneNode refNode, boolean force) {
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                children[i].updateChildren(refNode, false);
            }
        }
    }

    public void refreshTree() {
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                children[i].refreshTree();
            }
        }
    }

    /**
     * Passes a position and the offset it was moved by on to the children.
     */
    public void applyOffset(Vec2 start, Vec2 delta) {
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                children[i].applyOffset(start, delta);
            }
        }
    }

    /**
     * Set the draw order from a layer and an index; an index of zero or less clears it.
     */
    public final void setDrawOrder(int lineSpace, int drawOrder) {
        // Example: lineSpace 2 and drawOrder 5 give (2 << 24) + 5 = 33554437, and assignDrawOrder
        // stores 33554438 on this node. A drawOrder of 0 or less passes -1, which clears the whole
        // subtree so getDuration falls back to layer and zIndex.
        assignDrawOrder(drawOrder > 0 ? (lineSpace << 24) + drawOrder : -1);
    }

    /**
     * Assign the draw order and call subsequent elements.
     */
    public final int assignDrawOrder(int lastValue) {
        // -1 is a sentinel and is passed down unchanged; any other value is incremented before it
        // is stored.
        if (lastValue != -1) {
            lastValue++;
        }
        this.drawOrder = lastValue;

        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                // Numbering is pre-order and each call returns the last value it used, so the next
                // sibling continues after the whole subtree: passing 10 to a node with one leaf
                // child gives the node 11, the child 12, and returns 12.
                lastValue = children[i].assignDrawOrder(lastValue);
            }
        }
        return lastValue;
    }

    /**
     * Casts root, so root must be a SceneManager whenever it is set; a detached node returns null.
     */
    public final SceneManager getRoot() {
        return (SceneManager) root;
    }

    public final void setLayer(int layerIndex) {
        this.layer = layerIndex;
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                children[i].setLayer(layerIndex);
            }
        }
    }

    public final int assignZ(int zIndex, int lineSpace) {
        this.zIndex = zIndex;

        // Example: assignZ(0, 10) on a node with two leaf children sets 0, 10 and 20 and returns
        // 30; each subtree starts one step after the previous one ends.
        int baseline = zIndex + lineSpace;
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                baseline = children[i].assignZ(baseline, lineSpace);
            }
        }
        return baseline;
    }

    public void detach(GameScene world, SceneNode parent) {
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                if (children[i] != null) {
                    // Children receive this node as their parent, and null slots are skipped.
                    children[i].detach(world, this);
                }
            }
        }
    }

    public void onTouchDown(int screenX, int screenY) {
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                // isKindOf(5) is true for SceneNode itself, so every child gets the touch unless a
                // subclass override answers otherwise for 5.
                if (children[i].isKindOf(5)) {
                    children[i].onTouchDown(screenX, screenY);
                }
            }
        }
    }

    public void onTouchUp(int screenX, int screenY) {
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                if (children[i].isKindOf(5)) {
                    children[i].onTouchUp(screenX, screenY);
                }
            }
        }
    }

    /**
     * Called when the node is added below a root; passes the scene on to the children.
     */
    public void onCreate(GameScene world) {
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                children[i].onCreate(world);
            }
        }
    }

    public void propagateAlpha(int rawValue) {
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                children[i].propagateAlpha(rawValue);
            }
        }
    }

    public void onEffect(Animation2 effect) {

    }

    public void renderChildren(GameScene world, PersistableLoadingJob job) {
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                children[i].renderChildren(world, job);
            }
        }
    }

    public void renderChildrenWith(GameScene world, SceneNode from, PersistableLoadingJob job) {
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                // Children receive this node, not the from argument.
                children[i].renderChildrenWith(world, this, job);
            }
        }
    }

    public final void commitTransform(boolean direct) {
        if (root != null) {
            // Only nodes under a root push their transform, using the root's startMarker; a node
            // without a root skips this.
            refresh(getRoot().startMarker, direct);
        }
    }

    /**
     * Registers the node and its children with the scene below the given parent.
     */
    public void attachTo(GameScene world, SceneNode parent) {
        // Subclasses that create their animator must do so before calling this, as PageSlider
        // does, or it is never added to the world.
        if (this.animator != null) {
            world.addTrigger(animator);
        }

        markDirty(true);
        enabled = true;
        this.parent = parent;
        if (parent != null) {
            // Root is inherited from the parent, so parents must be attached first; a node
            // attached with no parent becomes its own root.
            root = parent.root;
        } else {
            root = this;
        }

        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                if (children[i] != null) {
                    children[i].attachTo(world, this);
                }
            }
        }
    }

    public void relayChildren(SceneNode previousHost, boolean direct) {
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                // direct is always false for the children.
                children[i].relayChildren(previousHost, false);
            }
        }
    }

    public void relayChildrenBack(SceneNode previousHost, boolean direct) {
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                children[i].relayChildrenBack(previousHost, false);
            }
        }
    }

    public void setActive(GameScene world, boolean direct) {
        if (animator != null) {
            // The animator is removed from the world whatever the direct flag says.
            world.removeTrigger(animator);
        }

        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                if (children[i] != null) {
                    children[i].setActive(world, direct);
                }
            }
        }
    }

    /**
     * Inverts the x position and the rotation of the children.
     */
    public void mirror(SceneNode parent) {
        if (parent != null) {
            // Only descendants are mirrored: the node the call starts on receives a null parent
            // and keeps its transform.
            getWorldTransform().getMatrix().x = -getWorldTransform().getMatrix().x;
            getWorldTransform().rotation = -getWorldTransform().rotation;
        }
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                children[i].mirror(this);
            }
        }
    }

    /**
     * Returns the flag as the first animated sprite child decides, or unchanged.
     */
    public boolean applyFlag(boolean direct) {
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                // The first StaticSprite child decides and later children are not consulted; with
                // none, the flag comes back unchanged.
                if (children[i] instanceof StaticSprite) {
                    return children[i].applyFlag(direct);
                }
            }
        }
        return direct;
    }

    @Override
    public void bindListener(Action action, Animation2 animation) {
        // Visibility uses a kind check, while the other branches require exact class ids.
        if (action.isKindOf(45)) {
            visible = ((ToggleRecord) action).collidable;
        }

        if (action.isClass(2)) {
            NamedFlagRecord listenerMessage = (NamedFlagRecord) action;
            if (listenerMessage.linkedTarget != null) {
                // The node leaves its parent first because addChild, reached through reparentTo,
                // refuses any node whose parent is still set.
                removeFromParent();

                listenerMessage.linkedTarget.reparentTo(this, listenerMessage.repeat);
            }
        }

        if (action.isClass(1)) {
            // persistent later decides whether updateTransform passes direct on to the children.
            this.persistent = ((BaseMessage) action)._visible;
            markDirty(true);
        }

        if (action.isClass(23)) {
            // move the node onto the actor, or the scene's default one
            FindTargetAction msg = (FindTargetAction) action;
            ActorEntity use = msg.container;
            if (use == null) {
                // Falls back to the scene's layer actor when the message names no container; if
                // that is null too, nothing moves.
                use = getRoot().getScene().getLayer();
            }

            if (use != null) {
                Transform next = use.spawnActor();
                use.fireHit();

                // The offset is taken before copyFrom overwrites the position, as the new position
                // minus the old one, and is handed to the children through applyOffset.
                Vec2 offset = Vec2.copyOf(next.getMatrix())
                        .subtractInPlace(getWorldTransform().getMatrix());

                getWorldTransform().copyFrom(next);
                applyOffset(next.getMatrix(), offset);

                if (isKindOf(13)) {
                    // The timeline is scrubbed only when spawnCount is non-negative and differs
                    // from the current index.
                    if (use.spawnCount >= 0 && getRoot().getScene().getTimeline().getCurrentIndex() != use.spawnCount) {
                        getRoot().getScene().scrubTimeline(use.spawnCount);
                    }

                    if (msg.invert) {
                        // This cast needs the node to be a ControlNode whenever an inverting
                        // message reaches a kind-13 node.
                        ControlNode player = (ControlNode) this;
                        player.faction = use.getInventor();

                        // The platform changes and a transition starts only when the faction
                        // differs from the current platform.
                        if (getRoot().getScene().getCurrentPlatform() != player.faction) {
                            getRoot().getScene().setCurrentPlatform(player.faction);
                            getRoot().getScene().startTransition(1.0f);
                        }
                    }
                }

                markDirty(true);
            }
        }
    }

    public final SceneNode findNearest(SceneNodeArrayPool items) {
        int index = -1;
        float distance = 0;
        for (int i = 0; i < items.size(); i++) {
            // Squared distances order the same way as real distances, so no square root is needed;
            // they are measured on the combined transforms.
            float curDist = Vec2.distanceSquared(getLocalTransform().getMatrix(), items.get(i).getLocalTransform().getMatrix());
            // Ties keep the earlier item, and an empty pool leaves index at -1 so null is
            // returned.
            if (index < 0 || curDist < distance) {
                distance = curDist;
                index = i;
            }
        }
        return index >= 0 ? items.get(index) : null;
    }

    @Override
    public void disable() {
        getBounds().setPoint(localTransform.getMatrix());
    }

    public GridItem createEffect() {
        // Searches from the combined position shifted by -30 in y with a (0, 200) extent, against
        // the root's startMarker and the scene timeline.
        return ShapeCaster.create().findNearestCell(getRoot().startMarker, Vec2.minus(localTransform.getMatrix(), Vec2.of(0, 30)), Vec2.of(0, 200), 0, getRoot().getScene().getTimeline());
    }

    public PathCursor castRay(float cellSize, Transform from, boolean direct) {
        Vec2 points = ShapeCaster.create().findHit(getRoot().startMarker, Vec2.minus(from.getMatrix(), Vec2.of(0, 30)), Vec2.of(0, 200));
        if (points != null) {
            PathCursor hit = PathCursor.create(cellSize, direct);
            // The passed transform is moved onto the hit only when a path was found; otherwise it
            // is untouched and null is returned.
            hit.locate(getRoot().startMarker, points);
            if (hit.hasPath()) {
                // move onto the hit point
                from.getMatrix().copyFrom(hit.getPosition());
                return hit;
            }
        }
        return null;
    }

    /**
     * Collect this node and its descendants that match the given type.
     */
    public final SceneNodeArrayPool collectInto(int delay, SceneNodeArrayPool items) {
        // A null pool is created here, so callers can start a collection with null and reuse the
        // returned pool; collection is pre-order, this node before its descendants.
        if (items == null) {
            items = SceneNodeArrayPool.create();
        }
        if (isKindOf(delay)) {
            items.add(this);
        }
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                children[i].collectInto(delay, items);
            }
        }
        return items;
    }

    public Box getBoundsShape() {
        return getBounds();
    }

    public String getInfo() {
        return "No info";
    }

    public void validatePlacement() {
        if (!GridItemRegistry.register(this)) {
        }
    }

    @Override
    public void onAttach(Camera camera) {
        QuadRenderer.setColor(0);
        QuadRenderer.setAlpha(1.0F);
        // Draws a 3 by 3 marker at the combined position, projected through the camera and rotated
        // by the combined rotation.
        Impulses.drawRotatedRect(camera.transformed(localTransform.getMatrix()), 3, 3, localTransform.rotation);
    }

    /**
     * addChild calls this after setting the child's root, so onCreate runs only when the new
     * parent is itself under a root.
     */
    public void onAdded() {
        if (getRoot() != null) {
            onCreate(getRoot().getScene());
        }
    }

    @Override
    public int getDuration() {
        // Example: with no draw order assigned, layer 1 and zIndex 5 give (1 << 24) + 5 =
        // 16777221.
        return drawOrder >= 0 ? drawOrder : (layer << 24) + zIndex;
    }

    public void onAttached(SceneNode parent) {
        markDirty(true);
    }

    public final boolean markDirty(boolean state) {
        dirty = state;
        return state;
    }

    public void onDestroy(GameScene world) {
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                children[i].onDestroy(world);
            }
        }
    }

    public void onDetached() {
    }

    public void onMoved(SceneNode parent) {
        markDirty(true);
    }

    public void onAdding() {

    }

    public void onRemoving() {
        // removeChild calls this before it clears the root, so getRoot still resolves here.
        if (getRoot() != null) {
            onDestroy(getRoot().getScene());
        }
    }

    public void onLayout(int maxWidth, int maxHeight) {
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                children[i].onLayout(maxWidth, maxHeight);
            }
        }
    }

    public void onResize(int dispWidth, int dispHeight) {
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                children[i].onResize(dispWidth, dispHeight);
            }
        }
    }

    public void onParentSet(SceneNode parent) {
    }

    /**
     * Traverses the hierarchy to find the node with the given name.
     */
    public final SceneNode findByName(String name) {
        // A null or empty name finds nothing.
        if (Strings.equalsNullSafe(name, null) || name.length() < 1) {
            return null;
        }
        if (Strings.startsWith(name, "@")) {
            // strip the leading @
            name = Strings.substringFrom(name, 1);
        }

        // The search is depth-first pre-order: this node is checked before its children, and the
        // first match in array order wins.
        SceneNode target = this;
        boolean mismatch = Strings.equalsNullSafe(nodeName, null)
                || Strings.compare(nodeName, name) != 0;
        if (mismatch) {
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    if (children[i] != null) {
                        target = children[i].findByName(name);

                        if (target != null) {
                            return target;
                        }
                    }
                }
            }
            // target still points at this node after a mismatch, so it is cleared when no child
            // matched.
            target = null;
        }
        return target;
    }

    /**
     * Prepends a prefix and a dot to the names in this hierarchy.
     */
    public void prefixName(String prefix) {
        if (!Strings.equalsNullSafe(nodeName, null)) {
            // Example: prefix menu and name ok give menu.ok; unnamed nodes stay unnamed, but their
            // children are still renamed.
            nodeName = Strings.concatNullSafe(Strings.concatNullSafe(prefix, "."), nodeName);
        }
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                children[i].prefixName(prefix);
            }
        }
    }

    /**
     * Adds the node as a child, either keeping its transform or making it relative to this one.
     */
    public final boolean reparentTo(SceneNode attachable, boolean keepTransform) {
        // If the node already has a parent, nothing else happens and false is returned.
        boolean added = addChild(attachable);
        if (added) {
            // Clearing keepLocal makes updateTransform combine the child with this node from now
            // on.
            attachable.keepLocal = false;

            attachable.onParentSet(this);

            // express the child's transform relative to this node
            if (!keepTransform) {
                // The child's current combined matrix times the inverse of this node's gives the
                // relative transform that reproduces the same placement under this parent.
                Matrix3 src = localTransform.getWorldMatrix(), dst = attachable.localTransform.getWorldMatrix();
                dst.multiplyBy(src.inverse());

                attachable.getWorldTransform().setFromSnapshot(dst);
            } else {
                // With keepTransform the relative transform is the identity, so the child takes
                // this node's placement.
                attachable.getWorldTransform().setFromSnapshot(Matrix3.identity);
            }

            attachable.onAttached(this);
        }
        return added;
    }

    /**
     * Recomputes the transforms if dirty or forced, then updates the children.
     */
    public void updateTransform(boolean force, boolean direct) {
        if (dirty || force) {
            if (worldTransform == null) {
                worldTransform = Transform.create();
            }
            if (localTransform == null) {
                localTransform = Transform.create();
            }

            getWorldTransform().updateWorld();

            // A parent whose class id is 7 is treated like no parent, and the relative transform
            // is used as the combined one.
            if (keepLocal || parent == null || parent.getClassId() == 7) {
                localTransform.copyFrom(worldTransform);
            } else {
                localTransform.combine(parent.getLocalTransform(), worldTransform);
            }

            enabled = true;

            commitTransform(direct);

            localTransform.updateWorld();
        }

        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                if (children[i] != null) {
                    // A dirty or forced parent forces every child so they pick up its new
                    // transform; direct reaches the children only while this node is persistent.
                    children[i].updateTransform(dirty | force, direct && isPersistent());
                }
            }
        }
        // dirty is cleared after the children are visited, so the flag passed down reflects this
        // node's own state.
        dirty = false;
    }

    @Override
    public boolean isKindOf(int how) {
        return how == 5 ? true : super.isKindOf(how);
    }

    /**
     * Appends a node that has no parent yet to the children.
     */
    public final boolean addChild(SceneNode child) {
        boolean added = false;
        // Only parentless nodes are accepted; any other child returns false and nothing changes.
        if (child.parent == null) {
            child.onAdding();

            // The array grows by one slot per add by copying, and the new child always goes last,
            // so draw and z numbering follow insertion order.
            if (children == null) {
                children = new SceneNode[1];
            } else {
                SceneNode array[] = new SceneNode[children.length + 1];
                for (int i = 0; i < children.length; i++) {
                    array[i] = children[i];
                }

                children = array;
            }

            children[children.length - 1] = child;
            child.parent = this;
            // Only the child's own root is set here; its descendants keep whatever root they had.
            child.root = root;

            GridItemRegistry.register(child);
            added = true;

            // onAdded runs after linking and registration, so the hooks see the child already in
            // the tree.
            child.onAdded();
        }
        return added;
    }

    /**
     * Removes a child of this node from the children.
     */
    public final boolean removeChild(SceneNode child) {
        boolean removed = false;
        // Nodes that belong to another parent are refused.
        if (child.parent == this) {
            child.onRemoving();
            GridItemRegistry.unregister(child);

            if (children != null) {
                // Removing the last child leaves children null rather than an empty array, which
                // the null checks throughout expect.
                if (children.length > 1) {
                    int index = -1;
                    for (int i = 0; i < children.length; i++) {
                        if (children[i] == child) {
                            index = i;
                            break;
                        }
                    }

                    // If the child is not found in the array, the array stays as it is, but the
                    // child's parent and root are still cleared below.
                    if (index >= 0) {
                        SceneNode array[] = new SceneNode[children.length - 1];
                        int next = 0;
                        for (int i = 0; i < index; i++) {
                            array[next++] = children[i];
                        }
                        for (int i = index + 1; i < children.length; i++) {
                            array[next++] = children[i];
                        }

                        children = array;
                    }
                } else {
                    children = null;
                }
            }

            child.parent = null;
            child.root = null;
            child.onDetached();
            removed = true;
        }
        return removed;
    }

    /**
     * Removes a child and keeps its combined transform as its own.
     */
    public final boolean transferTo(SceneNode child) {
        boolean moved;
        if (removeChild(child)) {
            // The combined transform becomes the node's own relative one, so its placement is kept
            // now that it has no parent.
            child.getWorldTransform().copyFrom(child.localTransform);
            child.localTransform.updateWorld();
            child.worldTransform.updateWorld();
            child.onMoved(this);
            moved = true;
        } else {
            moved = false;
        }
        return moved;
    }

    /**
     * Replaces a child with another node, which takes over its parent and root.
     */
    public final boolean swapChild(SceneNode left, SceneNode right) {
        boolean swapped = false;
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                if (children[i] == left) {
                    swapped = true;

                    children[i] = right;
                    // The replacement takes the old node's parent and root directly; no add or
                    // remove hooks run and the registry is not touched.
                    right.parent = left.parent;
                    right.root = left.root;
                    left.parent = null;
                    left.root = null;

                    break;
                }
            }
        }
        return swapped;
    }

    /**
     * Detaches this node from its parent, if it has one.
     */
    public final boolean removeFromParent() {
        // Goes through transferTo, so the detached node keeps its placement; returns false when
        // there is no parent.
        return parent != null && parent.transferTo(this);
    }

    public final boolean setVisible(boolean visible) {
        this.visible = visible;
        return visible;
    }

    //-- serialization stuff ------------------------------------------------------------------------------------------

    @Override
    public int getClassId() {
        return 5;
    }

    private static final int TYPE_ID = -1309710839;


    @Override
    public void readField(Reader reader, short fieldId) {
        switch (fieldId) {

            case -29939: {
                int count = reader.readInt();
                // A count of -1 restores a null array; otherwise exactly count objects are read in
                // order.
                if (count == -1) {
                    children = null;
                    break;
                }
                children = new SceneNode[count];
                for (int i = 0; i < count; i++) {
                    children[i] = (SceneNode) reader.readObject();
                }
                break;
            }
            case 27962:
                worldTransform = (Transform) reader.readObject();
                break;
            case 12073:
                nodeName = reader.readString();
                break;
            case 6150:
                layer = reader.readInt();
                break;
            case -10177:
                zIndex = reader.readInt();
                break;
            default:
                super.readField(reader, fieldId);
                break;
        }
    }

    @Override
    public void writeHeader(Writer writer) {
        // The header is the type id and the field count, then the superclass fields followed by
        // this class's.
        writer.writeInt(TYPE_ID);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }

    @Override
    public void writeFields(Writer writer) {
        super.writeFields(writer);

        // Children are written as a length followed by each object, the layout readField expects;
        // a null array is not written at all.
        if (children != null) {
            writer.writeTag((short) -29939);
            writer.writeInt(children.length);
            for (int i = 0; i < children.length; i++) {
                writer.writeObject(children[i]);
            }
        }
        if (worldTransform != null) {
            writer.writeTag((short) 27962);
            writer.writeObject(worldTransform);
        }
        if (!Strings.equalsNullSafe(nodeName, null)) {
            writer.writeTag((short) 12073);
            writer.writeString(nodeName);
        }
        if (layer != 0) {
            writer.writeTag((short) 6150);
            writer.writeInt(layer);
        }
        // -1 is the clearNode default, so only other values are stored.
        if (zIndex != -1) {
            writer.writeTag((short) -10177);
            writer.writeInt(zIndex);
        }
    }

    @Override
    public int fieldCount() {
        // Each condition mirrors one in writeFields; the two must change together or the header
        // count will not match the tags.
        int count = super.fieldCount();
        if (children != null) {
            count++;
        }
        if (worldTransform != null) {
            count++;
        }
        if (!Strings.equalsNullSafe(nodeName, null)) {
            count++;
        }
        if (layer != 0) {
            count++;
        }
        if (zIndex != -1) {
            count++;
        }
        return count;
    }
}
