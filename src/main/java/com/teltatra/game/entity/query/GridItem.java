/*
 * Keeps an item's cell membership in a SpatialGrid in step with its bounds. refresh recomputes
 * currentRange from bounds. If the item is in the grid, registered and persistent, and its new
 * cells still overlap its old ones, refresh inserts and removes only the changed strips of cells.
 * Otherwise it removes the item from every cell of lastRange and, if still registered and
 * persistent, reinserts it whole. lastRange records the cells the item occupies, and inGrid
 * records whether it occupies any. The enabled and persistent flags are serialized, each only when
 * false.
 */
package com.teltatra.game.entity.query;

import com.teltatra.animation.core.Animation2;
import com.teltatra.geom.Box;
import com.teltatra.scene.actor.Camera;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class GridItem extends Animation2 {

    public static GridItem create(){
        return new GridItem().reset();
    }    

    /**
     * -1 means not yet registered. GridItemRegistry assigns the index once and keeps it until clear.
     */
    public int registryIndex = -1;
    public Box bounds = Box.empty();
    /**
     * refresh returns at once while this is false.
     */
    public boolean enabled;
    public boolean persistent;
    /**
     * True while the item is inserted into the grid cells covered by lastRange.
     */
    public boolean inGrid;
    /**
     * Cleared by every SpatialGrid query for each item in its result.
     */
    public boolean needsUpdate;
    /**
     * Recomputed from bounds on each refresh that gets past the enabled check, and by addToGrid.
     */
    public CellRange currentRange = CellRange.create();
    /**
     * The cells the item was last inserted into; every removal in refresh is taken from this
     * range.
     */
    public CellRange lastRange = CellRange.create();

    public final Box getBounds(){
        return this.bounds;
    }

    public final CellRange getCurrentRange(){
        return this.currentRange;
    }

    /**
     * Defaults for subclasses to override: the base item is not solid, blocking or static, and it
     * can be updated.
     */
    public boolean isSolid(){
        return false;
    }

    public boolean isBlocking(){
        return false;
    }

    public boolean isUpdatable(){
        return true;
    }

    public boolean isStatic(){
        return false;
    }

    public boolean isPersistent(){
        return this.persistent;
    }

    /**
     * Starts the inherited animation and sets enabled and persistent to true, which are the values
     * writeFields leaves out of the stream.
     */
    public final GridItem reset(){
        this.start();
        
        this.enabled = true;
        this.persistent = true;

        return this;
    }

    @Override
    public int getClassId(){
        return 2;
    }

    public void onAttach(Camera camera){

    }

    public void onDetach(Camera camera){

    }

    public void disable(){
        this.enabled = false;
    }

    /**
     * registered tells whether the caller has this item registered. When it is false, or
     * isPersistent() is false, the item is taken out of the grid and lastRange is marked dirty
     * rather than reinserted.
     */
    public final void refresh(SpatialGrid theGrid, boolean registered){
        // An item that cannot update or is disabled keeps its current cell membership untouched.
        if( !this.isUpdatable() || !this.enabled ) return;

        if(this.isPersistent() && registered)
            this.disable();

        this.currentRange.update(theGrid, this.bounds);
        if( this.inGrid ){
            // The incremental path runs only when the old and new ranges share cells. Otherwise
            // the else branch removes the whole old range, and the block below reinserts the new
            // one.
            if( this.isPersistent() && registered && this.currentRange.overlapsRange(this.lastRange) ){
                if( !this.currentRange.equalsRange(this.lastRange) ){
                //Offsets of each edge between the last and the current range
                    int leftOffset = this.lastRange.minX - this.currentRange.minX;
                    int rightOffset = this.currentRange.maxX - this.lastRange.maxX;
                    int topOffset = this.lastRange.minY - this.currentRange.minY;
                    int bottomOffset = this.currentRange.maxY - this.lastRange.maxY;
                    
                //Add or remove rows based on the top and bottom offsets
                    if( topOffset > 0 )
                        theGrid.insertRange(this, this.currentRange.minX, this.currentRange.maxX, this.currentRange.minY, this.lastRange.minY-1);
                    else if( topOffset < 0 )
                        theGrid.removeRange(this, this.lastRange.minX, this.lastRange.maxX, this.lastRange.minY, this.currentRange.minY-1);
                    // Row strips span the full width of the range they come from. In the example,
                    // the top step inserts x 3..5 at y 1 and the bottom step removes x 2..4 at y
                    // 4.
                    if( bottomOffset > 0 )
                        theGrid.insertRange(this, this.currentRange.minX, this.currentRange.maxX, this.lastRange.maxY+1, this.currentRange.maxY);
                    else if( bottomOffset < 0 )
                        theGrid.removeRange(this, this.lastRange.minX, this.lastRange.maxX, this.currentRange.maxY+1, this.lastRange.maxY);

                //Add or remove columns based on the left/right offset
                    if( leftOffset > 0 )
                        theGrid.insertRange(this, this.currentRange.minX, this.lastRange.minX-1, topOffset > 0 ? this.lastRange.minY : this.currentRange.minY, bottomOffset > 0 ? this.lastRange.maxY : this.currentRange.maxY);
                    else if( leftOffset < 0 )
                        theGrid.removeRange(this, this.lastRange.minX, this.currentRange.minX-1, topOffset < 0 ? this.currentRange.minY : this.lastRange.minY, bottomOffset < 0 ? this.currentRange.maxY : this.lastRange.maxY);

                    // Column strips cover only rows the row steps did not handle. In the example,
                    // the left step removes x 2 over rows 2..3 and this step inserts x 5 over rows
                    // 2..3, so no cell is added or removed twice.
                    if( rightOffset > 0 )
                        theGrid.insertRange(this, this.lastRange.maxX+1, this.currentRange.maxX, topOffset > 0 ? this.lastRange.minY : this.currentRange.minY, bottomOffset > 0 ? this.lastRange.maxY : this.currentRange.maxY);
                    else if( rightOffset < 0 )
                        theGrid.removeRange(this, this.currentRange.maxX+1, this.lastRange.maxX, topOffset < 0 ? this.currentRange.minY : this.lastRange.minY, bottomOffset < 0 ? this.currentRange.maxY : this.lastRange.maxY);

                //Update values
                    this.lastRange.copyFrom(this.currentRange);
                }
            }
            else{
                // Removal uses lastRange, the cells actually occupied, not the freshly computed
                // currentRange.
                theGrid.removeRange(this, this.lastRange);
                this.inGrid = false;
            }
        }
        
        //Update insertion for this
        if( !this.inGrid ){
            if( this.isPersistent() && registered ){
                // lastRange is copied before insertion so it matches the inserted cells on the
                // next refresh.
                this.lastRange.copyFrom(this.currentRange);
                theGrid.insertRange(this, this.currentRange);
                this.inGrid = true;
            }else{
                // A dirty lastRange makes equalsRange fail against any later clean range.
                this.lastRange.markDirty();
            }
        }
    }

    /**
     * Uses currentRange, which equals lastRange whenever refresh or addToGrid last set it while
     * the item was in the grid. In that case this empties exactly the cells the item was inserted
     * into.
     */
    public final void removeFromGrid(SpatialGrid grid){
        grid.removeRange(this, this.getCurrentRange());
        this.inGrid = false;
    }

    /**
     * Inserts over the current bounds whatever the registration or persistence, and leaves the
     * item disabled.
     */
    public final void addToGrid(SpatialGrid grid){
        this.disable();
        this.currentRange.update(grid, this.bounds);
        grid.insertRange(this, this.currentRange);
        this.inGrid = true;
        this.lastRange.copyFrom(this.currentRange);
    }

    /**
     * Answers true for the same value getClassId returns and defers any other value to the parent.
     */
    @Override
    public boolean isKindOf(int field){
        switch(field){
        case 2:
            return true;
        }
        return super.isKindOf(field);
    }

    @Override
    public int fieldCount() {
        // Adds one field for each of enabled and persistent that is false. This must use the same
        // conditions as writeFields, or the written count won't match the tags that follow.
        int count = super.fieldCount();
        if (!enabled){ ++count; }
        if (!persistent){ ++count; }
        return count;
    }
    @Override
    public void writeHeader(Writer writer){
        writer.writeInt(1779525094);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }
    @Override
    public void writeFields(Writer writer){
        super.writeFields(writer);
        if (!enabled){ writer.writeTag((short) -31178); writer.writeBool(enabled); }
        if (!persistent){ writer.writeTag((short) -30615); writer.writeBool(persistent); }
    }
    @Override
    public void readField(Reader reader, short id){
        // A field absent from the stream is not assigned here, so it keeps the value the object
        // already holds, such as true from reset.
        switch(id){
        case -31178:
            enabled = reader.readBool();
            break;
        case -30615:
            persistent = reader.readBool();
            break;
        default:
            super.readField(reader, id);
        }
    }

}
