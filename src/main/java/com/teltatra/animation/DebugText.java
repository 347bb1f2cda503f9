/*
 * Collects per-frame debug counts of matrix calculations, inversions and spatial cell adds and
 * removes through the count methods. endFrame folds the frame's add and remove counts into peak
 * values and zeroes the per-frame counters, while cellsInUse keeps a running total. getSummary
 * formats all of them as one line, so it shows the current frame's counts only before endFrame
 * runs.
 */
package com.teltatra.animation;

import com.teltatra.rfnative.rflib.util.NumberFormat;
import com.teltatra.rfnative.rflib.util.Strings;

public class DebugText {

    public static int matrixCalcCount;
    public static int matrixInvertCount;
    public static int cellAddCount;
    public static int cellRemoveCount;
    public static int cellsInUse;
    public static int peakCellAdds;
    public static int peakCellRemoves;
    public static int framesSincePeak;

    public static void beginFrame() {
    }

    /**
     * Output reads like "CalculateMatrix count 3 - MatrixInvert count 1 - SpatialCell add/remove
     * 4/2 (9/5) used 40", with the peaks in brackets.
     */
    public static String getSummary() {
        return Strings.concatNullSafe(Strings.concatNullSafe(Strings.concatNullSafe(Strings.concatNullSafe(Strings.concatNullSafe(Strings.concatNullSafe(Strings.concatNullSafe(Strings.concatNullSafe(Strings.concatNullSafe(Strings.concatNullSafe(Strings.concatNullSafe(Strings.concatNullSafe(Strings.concatNullSafe(Strings.concatNullSafe("CalculateMatrix count ",
                NumberFormat.format(matrixCalcCount)), " - MatrixInvert count "),
                NumberFormat.format(matrixInvertCount)), " - SpatialCell add/remove "),
                NumberFormat.format(cellAddCount)), "/"),
                NumberFormat.format(cellRemoveCount)), " ("),
                NumberFormat.format(peakCellAdds)), "/"),
                NumberFormat.format(peakCellRemoves)), ") used "),
                NumberFormat.format(cellsInUse)), "");
    }

    public static void countCellAdd() {
        cellAddCount++;
        cellsInUse++;
    }

    public static void countMatrixCalc() {
        matrixCalcCount++;
    }

    public static void countMatrixInvert() {
        matrixInvertCount++;
    }

    /**
     * Peaks survive until more than 120 endFrame calls pass without a new peak; then they drop to
     * 0, and this frame's counts, if above 0, become the new peaks and restart the frame count.
     */
    public static void endFrame() {
        framesSincePeak++;
        if (framesSincePeak > 120) {
            framesSincePeak = 0;
            peakCellAdds = 0;
            peakCellRemoves = 0;
        }

        if (cellAddCount > peakCellAdds) {
            framesSincePeak = 0;
            peakCellAdds = cellAddCount;
        }
        if (cellRemoveCount > peakCellRemoves) {
            framesSincePeak = 0;
            peakCellRemoves = cellRemoveCount;
        }
        matrixCalcCount = matrixInvertCount = cellAddCount = cellRemoveCount = 0;
    }

    public static void countCellRemove() {
        cellRemoveCount++;
        cellsInUse--;
    }
}
