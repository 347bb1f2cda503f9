/*
 * Turns circular lights into a soft-edged light mesh over a grid of samples spaced cellSize apart.
 * addLight writes two values per grid point, occlusion (how far inside a light's rim it lies) and
 * lightLevel (summed brightness), both capped at 1. It also widens the dirty rectangle of columns
 * and rows. flush walks that rectangle, turns each cell's four corners into a quad or chamfered
 * triangles by which corners are lit, zeroes the samples it has used and uploads. draw then places
 * and submits the mesh. markDirty makes the next addLight start a fresh rectangle.
 */
package com.teltatra.render.sprite;

import com.teltatra.bootstrap.buffers.Mesh;
import com.teltatra.geom.Vec2;
import com.teltatra.pool.Sprite;
import com.teltatra.pool.SpriteRenderer;
import com.teltatra.rfnative.rflib.MathUtil;

public class LightMap {
    /**
     * Holds the vertex and index arrays that flush fills, four floats per vertex.
     */
    public Mesh mesh;
    public float width, height, cellSize;
    /**
     * cols and rows count grid points, so flush draws (cols - 1) by (rows - 1) cells.
     */
    public int cols, rows, cellCount;
    public float uMin, vMin, uMax, vMax, uMid, vMid;
    /**
     * One value per grid point, indexed row * cols + col.
     */
    public float[] occlusion, lightLevel;
    /**
     * indexPos is the next free index slot and vertexIndex the number of vertices written;
     * quadCount counts triangles, two per quad and one per triangle.
     */
    public int indexPos, vertexIndex, quadCount;
    /**
     * Inclusive bounds of the grid area touched by addLight since the last reset.
     */
    public int minCol, maxCol, minRow, maxRow;
    /**
     * When set, the next addLight replaces the bounds instead of widening them.
     */
    public boolean boundsReset;

    public static LightMap create(int spriteIndex, float width, float height, float cellSize) {
        return new LightMap().init(spriteIndex, width, height, cellSize);
    }

    public final void markDirty() {
        boundsReset = true;
    }

    public final void flush() {
        // Geometry is rebuilt from empty on every flush.
        indexPos = vertexIndex = quadCount = 0;
        int rowStart = minRow * cols;
        // Each cell reads the samples one column right and one row down, so the last cell column
        // is cols - 2, e.g. 6 grid points across give cells 0 to 4.
        if (maxCol >= cols - 1) {
            maxCol = cols - 2;
        }
        if (maxRow >= rows - 1) {
            maxRow = rows - 2;
        }
        for (int y = minRow; y <= maxRow; ++y) {
            for (int x = minCol; x <= maxCol; ++x) {
                int ind = rowStart + x;
                // x, y
                // x + 1, y
                // x, y + 1
                // x + 1, y + 1
                addCell(x, y, occlusion[ind], occlusion[ind + 1], occlusion[cols + ind], occlusion[cols + ind + 1], lightLevel[ind], lightLevel[ind + 1], lightLevel[cols + ind], lightLevel[ind + cols + 1]);
                // Only the top-left sample is cleared here, because the right and lower samples
                // are still read by the next cell and the next row.
                occlusion[ind] = lightLevel[ind] = 0;
            }
            // Clears the row's last sample, which as column cols - 1 is never a top-left corner.
            occlusion[cols + rowStart - 1] = 0;
            lightLevel[cols + rowStart - 1] = 0;
            rowStart = rowStart + cols;
        }
        // rowStart now points at the row below maxRow, whose samples were only read as bottom
        // corners, so they are cleared through column maxCol + 1.
        for (int x = minCol; x <= maxCol + 1; ++x) {
            occlusion[x + rowStart] = 0;
            lightLevel[x + rowStart] = 0;
        }
        // Uploads only when at least one triangle was written, passing the vertex count.
        if (quadCount > 0) {
            mesh.upload(vertexIndex);
        }
    }

    public final LightMap init(int spriteIndex, float w, float h, float cs) {
        width = w;
        height = h;
        cellSize = cs;
        // Truncation drops any partial cell, e.g. width 100 with cellSize 16 gives 6 columns.
        cols = (int) (width / cellSize);
        rows = (int) (height / cellSize);
        cellCount = cols * rows;
        occlusion = new float[cols * rows];
        lightLevel = new float[cols * rows];
        // Capacities are sized from cellCount, four per cell and six per cell (two triangles of
        // three).
        this.mesh = Mesh.create(spriteIndex, cellCount * 4, cellCount * 3 * 2);
        Sprite sprite = SpriteRenderer.getSprite(spriteIndex);
        // Converts the sprite's source rectangle into normalized texture coordinates within its
        // data, with uMid and vMid at its centre.
        uMin = (float) sprite.sourceX / sprite.getDataWidth();
        vMin = (float) sprite.sourceY / sprite.getDataHeight();
        uMax = (float) (sprite.sourceX + sprite.sourceWidth) / sprite.getDataWidth();
        vMax = (float) (sprite.sourceY + sprite.sourceHeight) / sprite.getDataHeight();
        uMid = uMin + (uMax - uMin) * 0.5f;
        vMid = vMin + (vMax - vMin) * 0.5f;
        return this;
    }

    public final void addQuad(float x, float y, float xSize, float ySize, float uvLightTL, float uvLightTR, float uvLightBL, float uvLightBR) {
        // Two triangles, (0, 1, 2) and (1, 2, 3), share the diagonal between the top-right and
        // bottom-left vertices written below.
        mesh.indices[indexPos++] = vertexIndex + 0;
        mesh.indices[indexPos++] = vertexIndex + 1;
        mesh.indices[indexPos++] = vertexIndex + 2;
        mesh.indices[indexPos++] = vertexIndex + 1;
        mesh.indices[indexPos++] = vertexIndex + 2;
        mesh.indices[indexPos++] = vertexIndex + 3;
        // Each vertex is four floats: x and y in grid units, the light value, and a fourth slot.
        int pos = vertexIndex * 4;
        // Vertices and counters advance only while all four vertices fit before the end of the
        // array.
        if (pos + 4 * 4 < mesh.vertices.length) {
            mesh.vertices[pos + 0] = x;
            mesh.vertices[pos + 1] = y;
            mesh.vertices[pos + 2] = uvLightTL;
            mesh.vertices[pos + 3] = 0;
            pos += 4;
            mesh.vertices[pos + 0] = x + xSize;
            mesh.vertices[pos + 1] = y;
            mesh.vertices[pos + 2] = uvLightTR;
            mesh.vertices[pos + 3] = 0;
            pos += 4;
            mesh.vertices[pos + 0] = x;
            mesh.vertices[pos + 1] = y + ySize;
            mesh.vertices[pos + 2] = uvLightBL;
            mesh.vertices[pos + 3] = 0;
            pos += 4;
            mesh.vertices[pos + 0] = x + xSize;
            mesh.vertices[pos + 1] = y + ySize;
            mesh.vertices[pos + 2] = uvLightBR;
            mesh.vertices[pos + 3] = 0;
            vertexIndex += 4;
            quadCount += 2;
        }
    }

    public final void addTriangle(float x1, float y1, float x2, float y2, float x3, float y3, float uv1, float uv2, float uv3) {
        if (vertexIndex + 4 < mesh.vertices.length) {
            mesh.indices[indexPos++] = vertexIndex + 0;
            mesh.indices[indexPos++] = vertexIndex + 1;
            mesh.indices[indexPos++] = vertexIndex + 2;
            int pos = vertexIndex * 4;
            if (pos + 4 * 3 < mesh.vertices.length) {
                mesh.vertices[pos + 0] = x1;
                mesh.vertices[pos + 1] = y1;
                mesh.vertices[pos + 2] = uv1;
                mesh.vertices[pos + 3] = y1;
                pos += 4;
                mesh.vertices[pos + 0] = x2;
                mesh.vertices[pos + 1] = y2;
                mesh.vertices[pos + 2] = uv2;
                mesh.vertices[pos + 3] = y2;
                pos += 4;
                mesh.vertices[pos + 0] = x3;
                mesh.vertices[pos + 1] = y3;
                mesh.vertices[pos + 2] = uv3;
                mesh.vertices[pos + 3] = y3;
                vertexIndex += 3;
                // A triangle adds three vertices and counts as one in quadCount.
                ++quadCount;
            }
        }
    }

    // builds the cell's geometry from which of its four corners are lit
    public final void addCell(float x, float y, float offsetTL, float offsetTR, float offsetBL, float offsetBR, float uvLightTL, float uvLightTR, float uvLightBL, float uvLightBR) {
        // Bits mark lit corners: 1 top-left, 2 top-right, 4 bottom-left, 8 bottom-right; a
        // corner's occlusion value is also how far its cut reaches along the cell edges.
        int shape = 0;
        if (offsetTL > 0) {
            shape = shape | 1;
        }
        if (offsetTR > 0) {
            shape = shape | 2;
        }
        if (offsetBL > 0) {
            shape = shape | 4;
        }
        if (offsetBR > 0) {
            shape = shape | 8;
        }
        // With no lit corner the cell adds nothing.
        if (shape == 0) {
            return;
        }
        switch (shape) {
            case 15: // quad
                // All four lit fills the whole cell; x and y are grid coordinates, so a cell is 1
                // by 1.
                addQuad(x, y, 1, 1, uvLightTL, uvLightTR, uvLightBL, uvLightBR);
                break;

            // ONE CORNER CHAMFERED

            case 1: // chamfer tl, outer
                // A lone lit corner gets a right triangle lit only at that corner, e.g. offsetTL
                // 0.4 cuts the edges at (x, y + 0.4) and (x + 0.4, y).
                addTriangle(
                        x, y,
                        x, y + offsetTL,
                        x + offsetTL, y,
                        uvLightTL, 0, 0);
                break;

            case 2: // chamfer tr, outer
                addTriangle(
                        x + 1, y,
                        x + 1, y + offsetTR,
                        (x + 1) - offsetTR, y,
                        uvLightTR, 0, 0);
                break;

            case 4: // chamfer bl, outer
                addTriangle(
                        x, y + 1,
                        x, (y + 1) - offsetBL,
                        x + offsetBL, y + 1,
                        uvLightBL, 0, 0);
                break;

            case 8: // chamfer br, outer
                // br corner closest
                addTriangle(
                        x + 1, y + 1,
                        (x + 1) - offsetBR, y + 1,
                        x + 1, (y + 1) - offsetBR,
                        uvLightBR, 0, 0);
                break;

            // TWO CORNERS CHAMFERED

            case 3: // chamfer tlr, outer
                // Two lit neighbours give a strip along their shared edge whose depth runs from
                // offsetTL on one side to offsetTR on the other, dark along the cut.
                addTriangle(
                        x, y,
                        x + 1, y,
                        x, y + offsetTL,
                        uvLightTL, uvLightTR, 0);
                addTriangle(
                        x + 1, y,
                        x + 1, y + offsetTR,
                        x, y + offsetTL,
                        uvLightTR, 0, 0);
                break;

            case 5: // chamfer tlbl, outer
                addTriangle(
                        x, y + 1,
                        x, y,
                        x + offsetBL, y + 1,
                        uvLightBL, uvLightTL, 0);
                addTriangle(
                        x, y,
                        x + offsetTL, y,
                        x + offsetBL, y + 1,
                        uvLightTL, 0, 0);
                break;

            case 9: // chamfer tlbr, outer
                // Opposite corners stay apart: each gets its own corner triangle, as in the
                // single-corner cases.
                addTriangle(
                        x, y,
                        x, y + offsetTL,
                        x + offsetTL, y,
                        uvLightTL, 0, 0);
                addTriangle(
                        x + 1, y + 1,
                        (x + 1) - offsetBR, y + 1,
                        x + 1, (y + 1) - offsetBR,
                        uvLightBR, 0, 0);
                break;

            case 6: // chamfer trbl, outer
                addTriangle(
                        x + 1, y,
                        x + 1, y + offsetTR,
                        (x + 1) - offsetTR, y,
                        uvLightTR, 0, 0);
                addTriangle(
                        x, y + 1,
                        x, (y + 1) - offsetBL,
                        x + offsetBL, y + 1,
                        uvLightBL, 0, 0);
                break;

            case 12: // chamfer blbr, outer
                addTriangle(
                        x, y + 1,
                        x, (y + 1) - offsetBL,
                        x + 1, y + 1,
                        uvLightBL, 0, uvLightBR);
                addTriangle(
                        x + 1, y + 1,
                        x, (y + 1) - offsetBL,
                        x + 1, (y + 1) - offsetBR,
                        uvLightBR, 0, 0);
                break;

            case 10: // chamfer trbr, outer
                addTriangle(
                        x + 1, y,
                        x + 1, y + 1,
                        (x + 1) - offsetBR, y + 1,
                        uvLightTR, uvLightBR, 0);
                addTriangle(
                        x + 1, y,
                        (x + 1) - offsetBR, y + 1,
                        (x + 1) - offsetTR, y,
                        uvLightTR, 0, 0);
                break;

            case 14: // chamfer tl, inner
                // main diagonal
                addTriangle(
                        x + 1, y,
                        x + 1, y + 1,
                        x, y + 1,
                        uvLightTR, uvLightBR, uvLightBL);
                // The rest is fanned from the bottom-left corner to the cut, which runs from
                // offsetTR left of the top-right corner to offsetBL above the bottom-left corner.
                addTriangle(
                        x, y + 1,
                        (x + 1) - offsetTR, y,
                        x + 1, y,
                        uvLightBL, 0, uvLightTR);
                addTriangle(
                        x, y + 1,
                        x, (y + 1) - offsetBL,
                        (x + 1) - offsetTR, y,
                        uvLightBL, 0, 0);
                break;

            case 11: // chamfer bl, inner
                // main diagonal
                addTriangle(
                        x + 1, y,
                        x + 1, y + 1,
                        x, y,
                        uvLightTR, uvLightBR, uvLightTL);
                addTriangle(
                        x, y,
                        x + 1, y + 1,
                        (x + 1) - offsetBR, y + 1,
                        uvLightTL, uvLightBR, 0);
                addTriangle(
                        x, y,
                        (x + 1) - offsetBR, y + 1,
                        x, y + offsetTL,
                        uvLightTL, 0, 0);
                break;

            case 13: // chamfer tr, inner
                // main diagonal
                addTriangle(
                        x, y + 1,
                        x, y,
                        x + 1, y + 1,
                        uvLightBL, uvLightTL, uvLightBR);
                addTriangle(
                        x, y,
                        x + offsetTL, y,
                        x + 1, y + 1,
                        uvLightTL, 0, uvLightBR);
                addTriangle(
                        x + offsetTL, y,
                        x + 1, (y + 1) - offsetBR,
                        x + 1, y + 1,
                        0, 0, uvLightBR);
                break;

            case 7: // chamfer br, inner
                // main diagonal
                addTriangle(
                        x, y,
                        x + 1, y,
                        x, y + 1,
                        uvLightTL, uvLightTR, uvLightBL);
                addTriangle(
                        x + 1, y,
                        x + offsetBL, y + 1,
                        x, y + 1,
                        uvLightTR, 0, uvLightBL);
                addTriangle(
                        x + 1, y,
                        x + 1, y + offsetTR,
                        x + offsetBL, y + 1,
                        uvLightTR, 0, 0);
                break;

            default:
                break;
        }
    }

    public final void draw(Vec2 center, float angle, float zoom, float brightness) {
        // Nothing is submitted until a flush has written indices.
        if (indexPos > 0) {
            // Half the grid's scaled size is subtracted to centre it on center, e.g. width 200 and
            // zoom 2 put minX 200 left of center.x.
            mesh.minX = center.x - width * 0.5f * zoom;
            mesh.minY = center.y - height * 0.5f * zoom;
            mesh.red = cellSize * zoom;
            mesh.green = cellSize * zoom;
            mesh.alpha = brightness;
            mesh.scale = angle;
            // release is handed the triangle count from the last flush.
            mesh.release(quadCount);
        }
    }

    public final void addLight(float x, float y, float radius, float brightness) {
        // Converts the light into grid units, e.g. cellSize 10 and a light at (50, 50) with radius
        // 30 give centre (5, 5) and edge 3.
        float centerCol = x / cellSize;
        float centerRow = y / cellSize;
        float edge = radius / cellSize;
        float left = centerCol - edge;
        float right = centerCol + edge;
        float top = centerRow - edge;
        float bottom = centerRow + edge;
        // A light whose square misses the grid entirely changes nothing, not even the bounds.
        if (right < 0 || left >= cols || bottom < 0 || top >= rows) return;
        if (left < 0) left = 0;
        if (right >= cols) right = cols - 1;
        if (top < 0) top = 0;
        if (bottom >= rows) bottom = rows - 1;
        // Bounds take truncated grid indices; the clamps above keep them within 0 to cols - 1 and
        // 0 to rows - 1.
        if (boundsReset) {
            minCol = (int) left;
            maxCol = (int) right;
            minRow = (int) top;
            maxRow = (int) bottom;
            boundsReset = false;
        } else {
            if (minCol > (int) left) {
                minCol = (int) left;
            }
            if (maxCol < (int) right) {
                maxCol = (int) right;
            }
            if (minRow > (int) top) {
                minRow = (int) top;
            }
            if (maxRow < (int) bottom) {
                maxRow = (int) bottom;
            }
        }
        // pos is the start of the current row in the flat arrays; iy and ix follow j and i as
        // floats for the distance math.
        int pos = (int) top * cols;
        float iy = (int) top;
        for (int j = (int) top; j <= bottom; ++j, iy = iy + 1) {
            float oy = iy - centerRow;
            oy = oy * oy;
            float ix = (int) left;
            for (int i = (int) left; i <= right; ++i, ix = ix + 1) {
                // Points already saturated in both arrays are skipped.
                if (occlusion[pos + i] < 1 || lightLevel[pos + i] < 1) {
                    float ex = ix - centerCol;
                    // Distance inside the rim in grid units: with the example above, point (7, 5)
                    // gives 3 - 2 = 1 (full strength), (7, 7) gives 3 - 2.83 = 0.17, and (8, 5)
                    // gives 0, which is skipped.
                    float lightTest = edge - MathUtil.sqrtFloat(ex * ex + oy);
                    if (lightTest > 0) {
                        if (lightTest > 1) {
                            lightTest = 1;
                        }
                        // occlusion keeps the strongest single light reaching the point.
                        if (lightTest > occlusion[pos + i] && occlusion[pos + i] < 1) {
                            occlusion[pos + i] = lightTest;
                        }
                        if (lightLevel[pos + i] < 1) {
                            // lightLevel sums every light's share scaled by brightness and caps it
                            // at 1, e.g. two lights of 0.6 give 1.
                            lightLevel[pos + i] = lightLevel[pos + i] + lightTest * brightness;
                            if (lightLevel[pos + i] > 1) {
                                lightLevel[pos + i] = 1;
                            }
                        }
                    }
                }
            }
            pos += cols;
        }
    }
}
