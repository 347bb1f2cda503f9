/*
 * Draws outline shapes through QuadRenderer: a box with drawOutline, and circles, semicircles and
 * rotated rectangles as chains of drawHighlight segments, each given as one end point and then the
 * other. The trig helpers take fractions of a turn, as the circle's parameter running from 0 to 1
 * shows.
 */
package com.teltatra.draw;

import com.teltatra.geom.Box;
import com.teltatra.geom.Matrix3;
import com.teltatra.geom.Vec2;
import com.teltatra.rfnative.rflib.MathUtil;
import com.teltatra.rfnative.rflib.QuadRenderer;

public class Impulses {
    public static void drawBounds(Box bounds) {
        // The box is passed as its minimum corner plus its width and height.
        QuadRenderer.drawOutline(bounds.minX, bounds.minY, bounds.width, bounds.height);
    }

    public static void drawCircle(Vec2 position, float radius) {
        // The loop runs segments + 1 times, so the last point at t = 1 lands back on the first and
        // closes the ring with 24 chords.
        int segments = 24;

        float x, y, prevX, prevY;
        prevX = prevY = 0;
        for (int i = 0; i <= segments; i++) {
            float t = (float) i / segments;
            x = position.x + radius * MathUtil.cosTurns(t);
            y = position.y + radius * MathUtil.sinTurns(t);
            // The first pass only records a start point, so the zero starting prev values are
            // never drawn.
            if (i > 0) {
                QuadRenderer.drawHighlight(x, y, prevX, prevY);
            }
            prevX = x;
            prevY = y;
        }
    }

    public static void drawRotatedRect(Vec2 position, float density, float radius, float angle) {
        // density and radius act as the full width and height, and the halves become the local
        // axes, e.g. density 4 and radius 2 give (2, 0) and (0, 1) before rotation.
        Vec2 halfRight = Vec2.of(density * 0.5f, 0);
        Vec2 halfUp = Vec2.of(0, radius * 0.5f);
        Matrix3 rotation = Matrix3.newZero().setRotation(angle);
        Vec2 right = rotation.transformVector(halfRight);
        Vec2 up = rotation.transformVector(halfUp);

        // top
        QuadRenderer.drawHighlight(
                position.x + right.x + up.x,

                position.y + right.y + up.y,

                position.x - right.x + up.x,

                position.y - right.y + up.y);

        // bottom
        QuadRenderer.drawHighlight(
                position.x + right.x - up.x,

                position.y + right.y - up.y,

                position.x - right.x - up.x,

                position.y - right.y - up.y);

        // left
        QuadRenderer.drawHighlight(
                position.x - right.x + up.x,

                position.y - right.y + up.y,

                position.x - right.x - up.x,

                position.y - right.y - up.y);

        // right
        QuadRenderer.drawHighlight(
                position.x + right.x + up.x,

                position.y + right.y + up.y,

                position.x + right.x - up.x,

                position.y + right.y - up.y);
    }

    public static void drawSemicircle(Vec2 position, float radius) {
        int segments = 12;
        float x, y, prevX, prevY;
        prevX = prevY = 0;
        for (int i = 0; i <= segments; i++) {
            // half a turn split into segments
            float t = (float) i / (segments * 2);
            // Negating t sweeps the opposite way from drawCircle: the arc starts at (x + radius,
            // y) and ends at (x - radius, y) when t reaches 12 / 24 = 0.5.
            x = position.x + radius * MathUtil.cosTurns(-t);
            y = position.y + radius * MathUtil.sinTurns(-t);
            if (i > 0) {
                QuadRenderer.drawHighlight(x, y, prevX, prevY);
            }
            prevX = x;
            prevY = y;
        }
    }
}
