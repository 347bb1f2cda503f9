/*
 * Holds an inclusive rectangle of grid cell indices that a Box covers in a SpatialGrid. update
 * computes it from the grid's origin and cell size, and copyFrom duplicates another range.
 * GridItem uses equalsRange and overlapsRange to decide how its cell membership changed. dirty is
 * set by reset and markDirty, cleared by update and copyFrom, and counts toward equality.
 */
package com.teltatra.game.entity.query;

import com.teltatra.geom.Box;

public class CellRange {

    public static CellRange create(){
        return new CellRange().reset();
    }
    
    public int minX, minY;
    public int maxX, maxY;
    public boolean dirty;

    public final CellRange reset(){
        this.dirty = true;
        return this;
    }

    public final void markDirty(){
        this.dirty = true;
    }

    /**
     * Each edge becomes (bounds - origin) / cellSize, truncated to int. For example, x 150..420
     * with origin 0 and cellWidth 100 gives columns 1..4, and on a 4-column grid maxX is then
     * clamped to 3. A range wholly off the grid is left unclamped, and SpatialGrid's insert and
     * remove calls reject it.
     */
    public final void update(SpatialGrid grid, Box bounds){
        this.minX = (int)((bounds.minX - grid.originX)/grid.cellWidth);
        this.maxX = (int)((bounds.maxX - grid.originX)/grid.cellWidth);
        this.minY = (int)((bounds.minY - grid.originY)/grid.cellHeight);
        this.maxY = (int)((bounds.maxY - grid.originY)/grid.cellHeight);

        //Clamp values to this grid, only when the range touches it
        if(minX < grid.columns && maxX >= 0 && minY < grid.rows && maxY >= 0){
            if(minX < 0)
                minX = 0;
            if(maxX > grid.columns-1)
                maxX = grid.columns-1;

            if(minY < 0)
                minY = 0;
            if(maxY > grid.rows-1)
                maxY = grid.rows-1;
        }

        this.dirty = false;
    }

    public final void copyFrom(CellRange range){
        this.minX = range.minX;
        this.maxX = range.maxX;
        this.minY = range.minY;
        this.maxY = range.maxY;
        this.dirty = false;
    }

    /**
     * dirty is compared too, so a dirty range never equals a clean one, even when the numbers
     * match.
     */
    public final boolean equalsRange(CellRange range){
        return range.dirty == this.dirty && range.minX == this.minX && range.maxX == this.maxX && range.minY == this.minY && range.maxY == this.maxY;
    }

    /**
     * Inclusive on both axes, so two ranges sharing a single edge cell overlap.
     */
    public final boolean overlapsRange(CellRange range){
        return range.minX <= this.maxX && range.maxX >= this.minX && range.minY <= this.maxY && range.maxY >= this.minY;
    }
}
