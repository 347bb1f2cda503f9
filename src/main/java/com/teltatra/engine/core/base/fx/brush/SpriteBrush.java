package com.teltatra.engine.core.base.fx.brush;

import com.teltatra.geom.Vec2;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.rfnative.rflib.MathUtil;

/**
 * A grid of cells that particles are stamped into between begin and end. Each covered cell is
 * then drawn once with the brush sprite, so overlapping particles merge into one surface instead
 * of stacking. A sprite of 0 draws nothing.
 */
public class SpriteBrush {
    public int sprite;
    public float cellSize;
    public int columns, rows;
    public float[] cells;

    public static SpriteBrush create(int sprite, float width, float height, float cellSize) {
        // cellSize must be above zero, as the column and row counts divide by it.
        return new SpriteBrush().init(sprite, width, height, cellSize);
    }

    /**
     * A 200 by 200 field with cellSize 10 gives 20 by 20 cells.
     */
    public final SpriteBrush init(int sprite, float width, float height, float cellSize) {
        this.sprite = sprite;
        this.cellSize = cellSize;
        // Partial cells at the edge are dropped: width 25 with cellSize 10 gives 2 columns, and a
        // field narrower than one cell still gets 1.
        columns = MathUtil.maxInt(1, (int) (width / cellSize));
        rows = MathUtil.maxInt(1, (int) (height / cellSize));
        // Row-major: cell (i, j) is at j * columns + i.
        cells = new float[columns * rows];
        return this;
    }

    /**
     * Clears the coverage of the previous stamp.
     */
    public final void begin() {
        // Run before the stamps of each frame, or coverage from the last frame adds up.
        for (int i = 0; i < cells.length; i++) {
            cells[i] = 0;
        }
    }

    /**
     * Adds alpha to every cell the square of half size halfSize around (x, y) touches; x and y
     * are measured from the field's corner. Cells outside the grid are skipped.
     */
    public final void stamp(float x, float y, float halfSize, float alpha) {
        // Indices are clamped to the grid, so a square past an edge stamps only its cells inside;
        // if min passes max the loops do nothing.
        int minX = MathUtil.maxInt(0, (int) ((x - halfSize) / cellSize));
        int maxX = MathUtil.minInt(columns - 1, (int) ((x + halfSize) / cellSize));
        int minY = MathUtil.maxInt(0, (int) ((y - halfSize) / cellSize));
        int maxY = MathUtil.minInt(rows - 1, (int) ((y + halfSize) / cellSize));
        for (int j = minY; j <= maxY; j++) {
            for (int i = minX; i <= maxX; i++) {
                // Coverage may exceed 1 here; end caps it after all stamps are in.
                cells[j * columns + i] += alpha;
            }
        }
    }

    /**
     * Summed coverage is capped at 1, so a cell never draws more opaque than one particle.
     */
    public final void end() {
        // Must run after the last stamp and before draw, or draw passes coverage above 1 on as
        // alpha.
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] > 1) {
                cells[i] = 1;
            }
        }
    }

    /**
     * Draws the covered cells around the screen position pos, turned by rotation (in turns).
     * scale is the sprite scale; cell offsets use twice that, as the callers pass half their zoom
     * so the sprite is drawn at half size. alpha fades the whole grid.
     */
    public final void draw(Vec2 pos, float rotation, float scale, float alpha) {
        if (sprite == 0 || alpha <= 0) {
            return;
        }
        float cos = MathUtil.cosTurns(rotation);
        float sin = MathUtil.sinTurns(rotation);
        // Cell centres are spaced cellSize times twice the scale: cellSize 10 at scale 0.5 puts
        // them 10 pixels apart.
        float step = cellSize * scale * 2;
        // Centres the grid on pos: with 20 columns the first cell is 9.5 steps left of pos and the
        // last 9.5 right.
        float left = -0.5f * (columns - 1);
        float top = -0.5f * (rows - 1);
        for (int j = 0; j < rows; j++) {
            for (int i = 0; i < columns; i++) {
                float coverage = cells[j * columns + i];
                // Uncovered cells are skipped, so a grid with no stamps draws nothing.
                if (coverage > 0) {
                    float dx = (left + i) * step;
                    float dy = (top + j) * step;
                    SpriteRenderer.draw(sprite, pos.x + dx * cos - dy * sin, pos.y + dx * sin + dy * cos,
                            false, rotation, coverage * alpha, scale, scale);
                }
            }
        }
    }
}
