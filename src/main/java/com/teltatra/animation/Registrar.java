/*
 * Sorts three list kinds in place by ascending getDuration with a recursive quicksort:
 * AnimationList, GridItemList, and IntArrayPool, whose ints index GridItemRegistry.items and are
 * ordered by that item's duration. Each sort skips an empty list and sorts the whole range;
 * sortRange takes the start element as pivot, so it needs start <= end. Equal durations may change
 * order.
 */
package com.teltatra.animation;

import com.teltatra.animation.core.Animation2;
import com.teltatra.game.entity.query.GridItem;
import com.teltatra.game.entity.query.GridItemRegistry;
import com.teltatra.pool.IntArrayPool;
import com.teltatra.pool.AnimationList;
import com.teltatra.pool.GridItemList;

public class Registrar {

    public static void sort(AnimationList animations) {
        if (animations.getSize() > 0) {
            Registrar.sortRange(animations, 0, animations.getSize() - 1);
        }
    }

    public static void sortRange(IntArrayPool indices, int start, int end) {
        int atIndex = indices.get(start);
        int key = GridItemRegistry.items[atIndex].getDuration();
        int i1 = end;
        int i0 = start;
        while (i0 < i1) {
            // Hole-filling partition: the right scan finds a shorter duration and moves it into
            // the hole at i0, then the left scan moves a longer one into the hole at i1, and the
            // pivot fills the final hole. Durations [5, 2, 8, 1] become [1, 2, 8, 1], then [1, 2,
            // 8, 8], and the pivot 5 lands at index 2, giving [1, 2, 5, 8].
            while (GridItemRegistry.items[indices.get(i1)].getDuration() >= key && i0 < i1) {
                i1--;
            }
            if (i0 != i1) {
                // setAt takes the value first and the index second.
                indices.setAt(indices.get(i1), i0++);
            }
            while (GridItemRegistry.items[indices.get(i0)].getDuration() <= key && i0 < i1) {
                i0++;
            }
            if (i0 != i1) {
                indices.setAt(indices.get(i0), i1--);
            }
        }
        indices.setAt(atIndex, i0);
        // The recursion covers the two sides and never the pivot's final slot.
        if (start < i0) {
            sortRange(indices, start, i0 - 1);
        }
        if (end > i0) {
            sortRange(indices, i0 + 1, end);
        }
    }

    public static void sort(GridItemList animations) {
        if (animations.getSize() > 0) {
            Registrar.sortRange(animations, 0, animations.getSize() - 1);
        }
    }

    public static void sortRange(AnimationList animations, int start, int end) {
        Animation2 pivot = animations.get(start);
        int key = pivot.getDuration();
        int i1 = end;
        int i0 = start;
        while (i0 < i1) {
            while (animations.get(i1).getDuration() >= key && i0 < i1) {
                i1--;
            }
            if (i0 != i1) {
                animations.set(animations.get(i1), i0++);
            }
            while (animations.get(i0).getDuration() <= key && i0 < i1) {
                i0++;
            }
            if (i0 != i1) {
                animations.set(animations.get(i0), i1--);
            }
        }
        animations.set(pivot, i0);
        if (start < i0) {
            sortRange(animations, start, i0 - 1);
        }
        if (end > i0) {
            sortRange(animations, i0 + 1, end);
        }
    }

    public static void sort(IntArrayPool indices) {
        if (indices.size() > 0) {
            Registrar.sortRange(indices, 0, indices.size() - 1);
        }
    }

    public static void sortRange(GridItemList items, int start, int end) {
        GridItem pivot = items.get(start);
        int key = pivot.getDuration();
        int i1 = end;
        int i0 = start;
        while (i0 < i1) {
            while (items.get(i1).getDuration() >= key && i0 < i1) {
                i1--;
            }
            if (i0 != i1) {
                // Writes go straight to the items array, while reads use get.
                items.items[i0++] = items.get(i1);
            }
            while (items.get(i0).getDuration() <= key && i0 < i1) {
                i0++;
            }
            if (i0 != i1) {
                items.items[i1--] = items.get(i0);
            }
        }
        items.items[i0] = pivot;
        if (start < i0) {
            sortRange(items, start, i0 - 1);
        }
        if (end > i0) {
            sortRange(items, i0 + 1, end);
        }
    }
}
