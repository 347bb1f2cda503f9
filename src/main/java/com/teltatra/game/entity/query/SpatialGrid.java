/*
 * A uniform grid over a rectangle that keeps, per cell, an EntityCollector of the items inserted
 * there. It answers box queries by visiting only the cells the box covers. reset or copyFrom set
 * the layout, and allocateCells must then build bounds and cells before any query or membership
 * call. GridItem keeps membership current through insertRange and removeRange. Each query converts
 * the box to cell indices, returns early if it misses the grid, clamps, walks the cells row by
 * row, then clears needsUpdate on every item in the result.
 */
package com.teltatra.game.entity.query;

import com.teltatra.geom.Box;
import com.teltatra.geom.Vec2;
import com.teltatra.pool.IntArrayPool;
import com.teltatra.pool.Message;
import com.teltatra.pool.GridItemList;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class SpatialGrid extends Message {
    public static SpatialGrid create(){
        return new SpatialGrid().reset();
    }
    
    /**
     * Copies only the layout values; bounds and cells stay unset until allocateCells is called on
     * the copy.
     */
    public static SpatialGrid copyOf(SpatialGrid msg){
        return new SpatialGrid().copyFrom(msg);
    }
    
    public Box bounds;
    public int columns, rows;
    public float width, height;
    public float cellWidth, cellHeight;
    public float originX, originY;
    /**
     * Row-major: the cell at column x, row y is cells[y * columns + x].
     */
    public EntityCollector[] cells;

    public final Box getBounds(){
        return this.bounds;
    }

    /**
     * The +1 gives a cell to a coordinate lying exactly on the far edge. With the defaults, 1000 /
     * 100 = 10, so there are 11 columns and 11 rows (121 cells), and x = 1000 maps to column 10. A
     * new cells array replaces the old one, so existing cell contents are not carried over.
     */
    public final void allocateCells(){
        this.bounds = Box.fromBounds(originX, originY, originX + width, originY + height);
        this.columns = ((int)(this.width/this.cellWidth))+1;
        this.rows = ((int)(this.height/this.cellHeight))+1;
        int len = this.rows * this.columns;
        this.cells = new EntityCollector[len];
        for(int ii = 0;ii<len;ii++){
            this.cells[ii] = EntityCollector.create();
        }
    }

    /**
     * Leaves bounds and cells as they are, so allocateCells is needed after changing the layout;
     * copyFrom behaves the same way.
     */
    public final SpatialGrid reset(){
        this.initBase();
        this.width = 1000;
        this.height = 1000;
        this.cellWidth = 100;
        this.cellHeight = 100;
        this.originX = 0;
        this.originY = 0;
        return this;
    }

    public final SpatialGrid copyFrom(SpatialGrid src){
        this.initBase();
        this.width = src.width;
        this.height = src.height;
        this.cellWidth = src.cellWidth;
        this.cellHeight = src.cellHeight;
        this.originX = src.originX;
        this.originY = src.originY;
        return this;
    }

    //====General Structure====//

    public final EntityCollector getCell(int index){
        // Returns null for an index outside 0..cells.length-1 instead of throwing.
        return index >= 0 && index < cells.length ? cells[index] : null;
    }

    //====Query Functions====//

    public final boolean overlaps(Vec2 v2){
        // Both this and containsBounds test against bounds, which only allocateCells sets.
        return this.bounds.contains(v2);
    }

    public final boolean containsBounds(Box bounds){
        return this.bounds.intersects(bounds);
    }


    /**
     * Collects the active items of every cell overlapped by bounds into list. A box wholly off the
     * grid returns list unchanged, and a partly outside box is clamped. For example, x -150..250
     * with cellWidth 100 gives -1..2, which walks columns 0..2.
     */
    public final GridItemList addAll(GridItemList list, Box bounds){
        int minX = (int)((bounds.minX - this.originX)/this.cellWidth);
        int maxX = (int)((bounds.maxX - this.originX)/this.cellWidth);
        int minY = (int)((bounds.minY - this.originY)/this.cellHeight);
        int maxY = (int)((bounds.maxY - this.originY)/this.cellHeight);

        //Clamp values to this grid
        if(minX >= columns || maxX < 0 || minY >= rows || maxY < 0)
            return list;
        
        if(minX < 0) 
            minX = 0;
        
        if(maxX > columns-1) 
            maxX = columns-1;
        
        if(minY < 0) 
            minY = 0;
        
        if(maxY > rows-1) 
            maxY = rows-1;
        
        // rowOffset holds y * columns for the current row and cellIndex steps across it, so each
        // cell is reached by addition alone.
        int rowOffset = minY * columns;
        int cellIndex;
        for(int yy=minY; yy<=maxY; ++yy){
            cellIndex = rowOffset + minX;
            for(int xx=minX; xx<=maxX; ++xx){
                cells[cellIndex++].collectActive(list);
            }
            rowOffset += columns;
        }

        // The loop covers the whole list, so items already in list before this call are cleared
        // too.
        for(int ii=0; ii<list.getSize(); ++ii){
            list.get(ii).needsUpdate = false;
        }

        return list;
    }

    /**
     * Same walk as addAll, but each cell fills list through collectMatching with context_id.
     */
    public final GridItemList addAllKeyed(GridItemList list, Box bounds, int context_id){
        int minX = (int)((bounds.minX - this.originX)/this.cellWidth);
        int maxX = (int)((bounds.maxX - this.originX)/this.cellWidth);
        int minY = (int)((bounds.minY - this.originY)/this.cellHeight);
        int maxY = (int)((bounds.maxY - this.originY)/this.cellHeight);

        //Clamp values to this grid
        if(minX >= columns || maxX < 0 || minY >= rows || maxY < 0)
            return list;
        
        if(minX < 0) 
            minX = 0;
        
        if(maxX > columns-1) 
            maxX = columns-1;
        
        if(minY < 0) 
            minY = 0;
        
        if(maxY > rows-1) 
            maxY = rows-1;
        
        int rowOffset = minY * columns;
        int cellIndex;
        for(int yy=minY; yy<=maxY; ++yy){
            cellIndex = rowOffset + minX;
            for(int xx=minX; xx<=maxX; ++xx){
                cells[cellIndex++].collectMatching(context_id, list);
            }
            rowOffset += columns;
        }

        for(int ii=0; ii<list.getSize(); ++ii){
            list.get(ii).needsUpdate = false;
        }

        return list;
    }


    /**
     * Id variant: each covered cell appends ints to dst through collectSolid.
     */
    public final IntArrayPool addIds(IntArrayPool dst, Box bounds){
        int minX = (int)((bounds.minX - this.originX)/this.cellWidth);
        int maxX = (int)((bounds.maxX - this.originX)/this.cellWidth);
        int minY = (int)((bounds.minY - this.originY)/this.cellHeight);
        int maxY = (int)((bounds.maxY - this.originY)/this.cellHeight);

        //Clamp values to this grid
        if(minX >= columns || maxX < 0 || minY >= rows || maxY < 0)
            return dst;
        
        if(minX < 0) 
            minX = 0;
        
        if(maxX > columns-1) 
            maxX = columns-1;
        
        if(minY < 0) 
            minY = 0;
        
        if(maxY > rows-1) 
            maxY = rows-1;
        
        int rowOffset = minY * columns;
        int cellIndex;

        for(int yy=minY; yy<=maxY; ++yy){
            cellIndex = rowOffset + minX;
            for(int xx=minX; xx<=maxX; ++xx)
                cells[cellIndex++].collectSolid(dst);

            rowOffset += columns;
        }

        // Each int in dst is used as an index into GridItemRegistry.items. Every entry, including
        // any present before the call, must therefore name an occupied slot, or a
        // NullPointerException follows.
        for(int ii=0; ii<dst.size(); ++ii){
            GridItemRegistry.items[dst.get(ii)].needsUpdate = false;
        }

        return dst;
    }

    /**
     * Same as addIds, but each cell appends through collectByType with context_id.
     */
    public final IntArrayPool addIdsKeyed(IntArrayPool dst, Box bounds, int context_id){
        int minX = (int)((bounds.minX - this.originX)/this.cellWidth);
        int maxX = (int)((bounds.maxX - this.originX)/this.cellWidth);
        int minY = (int)((bounds.minY - this.originY)/this.cellHeight);
        int maxY = (int)((bounds.maxY - this.originY)/this.cellHeight);

        //Clamp values to this grid
        if(minX >= columns || maxX < 0 || minY >= rows || maxY < 0)
            return dst;
        
        if(minX < 0) 
            minX = 0;
        
        if(maxX > columns-1) 
            maxX = columns-1;
        
        if(minY < 0) 
            minY = 0;
        
        if(maxY > rows-1) 
            maxY = rows-1;
        
        int rowOffset = minY * columns;
        int cellIndex;

        for(int yy=minY; yy<=maxY; ++yy){
            cellIndex = rowOffset + minX;
            for(int xx=minX; xx<=maxX; ++xx)
                cells[cellIndex++].collectByType(context_id, dst);

            rowOffset += columns;
        }

        for(int ii=0; ii<dst.size(); ++ii){
            GridItemRegistry.items[dst.get(ii)].needsUpdate = false;
        }

        return dst;
    }

    /**
     * Appends ids through collectFlagged with context_id; grid membership is not changed.
     */
    public final IntArrayPool removeIdsKeyed(IntArrayPool dst, Box bounds, int context_id){
        int minX = (int)((bounds.minX - this.originX)/this.cellWidth);
        int maxX = (int)((bounds.maxX - this.originX)/this.cellWidth);
        int minY = (int)((bounds.minY - this.originY)/this.cellHeight);
        int maxY = (int)((bounds.maxY - this.originY)/this.cellHeight);

        //Clamp values to this grid
        if(minX >= columns || maxX < 0 || minY >= rows || maxY < 0)
            return dst;
        
        if(minX < 0) minX = 0;
        if(maxX > columns-1) maxX = columns-1;
        if(minY < 0) minY = 0;
        if(maxY > rows-1) maxY = rows-1;
        
        int rowOffset = minY * columns;
        int cellIndex;

        for(int yy=minY; yy<=maxY; ++yy){
            cellIndex = rowOffset + minX;
            for(int xx=minX; xx<=maxX; ++xx)
                cells[cellIndex++].collectFlagged(context_id, dst);

            rowOffset += columns;
        }

        for(int ii=0; ii<dst.size(); ++ii){
            GridItemRegistry.items[dst.get(ii)].needsUpdate = false;
        }

        return dst;
    }

    /**
     * Passes both handles to collectBetween for every covered cell.
     */
    public final IntArrayPool addIdsKeyedPair(IntArrayPool dst, Box bounds, int handle1, int handle2){
        int minX = (int)((bounds.minX - this.originX)/this.cellWidth);
        int maxX = (int)((bounds.maxX - this.originX)/this.cellWidth);
        int minY = (int)((bounds.minY - this.originY)/this.cellHeight);
        int maxY = (int)((bounds.maxY - this.originY)/this.cellHeight);

        //Clamp values to this grid
        if(minX >= columns || maxX < 0 || minY >= rows || maxY < 0)
            return dst;
        
        if(minX < 0) minX = 0;
        if(maxX > columns-1) maxX = columns-1;
        if(minY < 0) minY = 0;
        if(maxY > rows-1) maxY = rows-1;
        
        int rowOffset = minY * columns;
        int cellIndex;

        for(int yy=minY; yy<=maxY; ++yy){
            cellIndex = rowOffset + minX;
            for(int xx=minX; xx<=maxX; ++xx)
                cells[cellIndex++].collectBetween(dst, handle1, handle2);

            rowOffset += columns;
        }

        for(int ii=0; ii<dst.size(); ++ii){
            GridItemRegistry.items[dst.get(ii)].needsUpdate = false;
        }

        return dst;
    }

    /**
     * Passes level_id and both handles to collectInRange for every covered cell.
     */
    public final IntArrayPool addIdsKeyedTriple(IntArrayPool dst, Box bounds, int level_id, int handle1, int handle2){
        int minX = (int)((bounds.minX - this.originX)/this.cellWidth);
        int maxX = (int)((bounds.maxX - this.originX)/this.cellWidth);
        int minY = (int)((bounds.minY - this.originY)/this.cellHeight);
        int maxY = (int)((bounds.maxY - this.originY)/this.cellHeight);

        //Clamp values to this grid
        if(minX >= columns || maxX < 0 || minY >= rows || maxY < 0) return dst;
        GridItemList.obtain();
        if(minX < 0) minX = 0;
        if(maxX > columns-1) maxX = columns-1;
        if(minY < 0) minY = 0;
        if(maxY > rows-1) maxY = rows-1;
        
        int rowOffset = minY * columns;
        int cellIndex;

        for(int yy=minY; yy<=maxY; ++yy){
            cellIndex = rowOffset + minX;
            for(int xx=minX; xx<=maxX; ++xx)
                cells[cellIndex++].collectInRange(level_id, dst, handle1, handle2);

            rowOffset += columns;
        }

        for(int ii=0; ii<dst.size(); ++ii){
            GridItemRegistry.items[dst.get(ii)].needsUpdate = false;
        }

        return dst;
    }

    //====Cell Membership====//

    public final void insertRange(GridItem e, int minX, int maxX, int minY, int maxY){
        // Only a range wholly off the grid is rejected; a partly outside range is used as given.
        // Callers therefore pass ranges that are already clamped, as CellRange.update clamps any
        // range touching the grid.
        if(minX >= columns || maxX < 0 || minY >= rows || maxY < 0) return;
        
        int rowOffset = columns * minY;
        
        for(int yy=minY; yy<=maxY; ++yy){
            for(int xx=minX; xx<=maxX; ++xx){
                this.cells[rowOffset + xx].addEntity(e);
            }
            rowOffset += columns;
        }
    }

    /**
     * Mirror of insertRange, with the same rule that the range lies either inside the grid or
     * wholly outside it.
     */
    public final void removeRange(GridItem e, int minX, int maxX, int minY, int maxY){
        if(minX >= columns || maxX < 0 || minY >= rows || maxY < 0) return;
        
        int rowOffset = columns * minY;
        for(int yy=minY; yy<=maxY; ++yy){
            for(int xx=minX; xx<=maxX; ++xx){
                this.cells[rowOffset + xx].removeEntity(e);
            }
            rowOffset += columns;
        }
    }
    
    /**
     * CellRange overload that GridItem uses for whole-range insertion.
     */
    public final void insertRange(GridItem e, CellRange range){
        if(range.minX >= this.columns || range.maxX < 0 || range.minY >= this.rows || range.maxY < 0) return;
        int rowOffset = range.minY * this.columns;
        for(int yy=range.minY; yy<=range.maxY; ++yy){
            for(int xx=range.minX; xx<=range.maxX; ++xx){
                this.cells[rowOffset + xx].addEntity(e);
            }
            rowOffset += this.columns;
        }
    }

    /**
     * GridItem uses this to drop an item from every cell of a stored range.
     */
    public final void removeRange(GridItem e, CellRange range){
        if(range.minX >= this.columns || range.maxX < 0 || range.minY >= this.rows || range.maxY < 0) return;
        
        int rowOffset = range.minY * this.columns;
        for(int yy=range.minY; yy<=range.maxY; ++yy){
            for(int xx=range.minX; xx<=range.maxX; ++xx){
                this.cells[rowOffset + xx].removeEntity(e);
            }
            rowOffset += this.columns;
        }
    }

    //====Internal=Structure====//

    @Override
    public int fieldCount() {
        // Counts one extra field for each layout value that differs from its reset default. It
        // must use the same conditions as writeFields.
        int count = super.fieldCount();
        if (width != 1000){ ++count; }
        if (height != 1000){ ++count; }
        if (cellWidth != 100){ ++count; }
        if (cellHeight != 100){ ++count; }
        if (originX != 0){ ++count; }
        if (originY != 0){ ++count; }
        return count;
    }
    @Override
    public void writeHeader(Writer writer){
        // The count written here must equal the number of tagged values writeFields emits.
        writer.writeInt(1960612199);
        writer.writeInt(fieldCount());
        writeFields(writer);
    }
    @Override
    public void writeFields(Writer writer){
        super.writeFields(writer);
        if (width != 1000){ writer.writeTag((short) 10224); writer.writeFloat(width); }
        if (height != 1000){ writer.writeTag((short) 4824); writer.writeFloat(height); }
        if (cellWidth != 100){ writer.writeTag((short) -12047); writer.writeFloat(cellWidth); }
        if (cellHeight != 100){ writer.writeTag((short) -13757); writer.writeFloat(cellHeight); }
        if (originX != 0){ writer.writeTag((short) -31637); writer.writeFloat(originX); }
        if (originY != 0){ writer.writeTag((short) -16141); writer.writeFloat(originY); }
    }
    @Override
    public void readField(Reader reader, short id){
        // Each tag matches the one used in writeFields, and unknown tags go to the parent. A field
        // not present keeps its current value. Reading does not rebuild cells, so allocateCells
        // must follow.
        switch(id){
        case 10224:
            width = reader.readFloat();
            break;
        case 4824:
            height = reader.readFloat();
            break;
        case -12047:
            cellWidth = reader.readFloat();
            break;
        case -13757:
            cellHeight = reader.readFloat();
            break;
        case -31637:
            originX = reader.readFloat();
            break;
        case -16141:
            originY = reader.readFloat();
            break;
        default:
            super.readField(reader, id);
        }
    }

}
