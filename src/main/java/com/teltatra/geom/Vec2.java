/*
 * A two-component float vector that is also a serializable Message. Most instance methods mutate
 * this vector and return it, so calls can be chained, while the static factories first build a
 * fresh instance with new, copyOf or zero and then mutate that copy, leaving their arguments
 * untouched. Serialization goes through writeHeader, which writes a type id, then the count from
 * fieldCount, then writeFields; readField restores components by field id.
 */
package com.teltatra.geom;

import com.teltatra.pool.Message;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;
import com.teltatra.rfnative.rflib.MathUtil;

public class Vec2 extends Message {
  public float x;
  public float y;

  /**
   * Shared instance, created by {@link #initShared()}.
   */
  public static Vec2 shared;

  /**
   * Each call replaces shared with a new zeroed vector; shared is null until this runs.
   */
  public static void initShared() {
    shared = zero();
  }

  public static Vec2 zero() {
    return new Vec2().clear();
  }

  public static Vec2 plus(Vec2 a, Vec2 b) {
    // Copying a first keeps both arguments unchanged, e.g. (1,2) plus (3,4) gives a new (4,6).
    return copyOf(a).addInPlace(b);
  }

  public static Vec2 minus(Vec2 a, Vec2 b) {
    return copyOf(a).subtractInPlace(b);
  }

  /**
   * Stores start + (end - start) * t in {@code out} and returns it.
   */
  public static Vec2 lerpInto(Vec2 start, Vec2 end, Vec2 out, float t) {
    // Computes in the order end, minus start, times t, plus start; with start (0,0), end (10,4)
    // and t 0.5 the result is (5,2). out must not be start, because start is read again after out
    // is overwritten.
    out.copyFrom(end).subtractInPlace(start).scale(t).addInPlace(start);
    return out;
  }

  public static Vec2 scaled(final Vec2 v, final float scale) {
    return copyOf(v).scale(scale);
  }

  public static Vec2 copyOf(final Vec2 other) {
    return new Vec2().setFrom(other);
  }

  public final Vec2 setZero() {
    x = 0.0f;
    y = 0.0f;
    return this;
  }

  public final Vec2 clear() {
    // Unlike setZero, this also calls initBase before zeroing the components.
    initBase();
    x = 0f;
    y = 0f;
    return this;
  }

  public final boolean isZero() {
    return (x == 0f) && (y == 0f);
  }

  /**
   * Skips the square root, so it is cheaper when only comparing distances.
   */
  public static float distanceSquared(Vec2 a, Vec2 b) {
    float dx = b.x - a.x;
    float dy = b.y - a.y;
    return dx * dx + dy * dy;
  }

  public static float distance(final Vec2 a, final Vec2 b) {
    return MathUtil.sqrtFloat(distanceSquared(a, b));
  }

  public final float length() {
    return MathUtil.sqrtFloat(lengthSquared());
  }

  public final float lengthSquared() {
    return x * x + y * y;
  }

  public final Vec2 set(final float x, final float y) {
    this.x = x;
    this.y = y;
    return this;
  }

  public final Vec2 setFrom(final Vec2 other) {
    // initBase runs even when other is null, in which case x and y keep their current values.
    super.initBase();
    if (other != null) {
      x = other.x;
      y = other.y;
    }
    return this;
  }

  public static Vec2 of(final float x, final float y) {
    return new Vec2().setXY(x, y);
  }

  public final Vec2 setXY(final float x, final float y) {
    super.initBase();
    this.x = x;
    this.y = y;
    return this;
  }

  /**
   * Unlike setFrom, there is no initBase call and no null check.
   */
  public final Vec2 copyFrom(final Vec2 other) {
    x = other.x;
    y = other.y;
    return this;
  }

  public final Vec2 add(final float addX, final float addY) {
    x += addX;
    y += addY;
    return this;
  }

  public final Vec2 subtract(final float subtractX, final float subtractY) {
    x -= subtractX;
    y -= subtractY;
    return this;
  }

  public final Vec2 scale(final float factor) {
    x *= factor;
    y *= factor;
    return this;
  }

  /**
   * Divides both components by {@code divisor}; a zero divisor leaves the vector unchanged.
   */
  public final Vec2 divide(final float divisor) {
    // Multiplies by the reciprocal, e.g. (8,2) divided by 4 scales by 0.25 to give (2,0.5).
    return divisor != 0.0f ? scale(1.0f / divisor) : this;
  }

  public final Vec2 normalize() {
    float len = this.length();
    // A zero-length vector is returned as is; (3,4) has length 5 and becomes (0.6,0.8).
    if (len > 0.0f) {
      float invLen = 1.0f / len;
      x *= invLen;
      y = invLen * y;
    }
    return this;
  }

  public final float dotXY(float otherX, float otherY) {
    return x * otherX + y * otherY;
  }

  public final float dot(Vec2 other) {
    return x * other.x + y * other.y;
  }

  public final Vec2 setLerp(Vec2 start, Vec2 end, final float t) {
    x = start.x + (end.x - start.x) * t;
    y = start.y + (end.y - start.y) * t;
    return this;
  }

  public final Vec2 setLerpCoords(
      final float startX,
      final float startY,
      final float endX,
      final float endY,
      final float t) {
    x = (endX - startX) * t + startX;
    y = (endY - startY) * t + startY;
    return this;
  }

  public final Vec2 addInPlace(final Vec2 other) {
    x += other.x;
    y += other.y;
    return this;
  }

  public final Vec2 addScaled(final Vec2 other, float scale) {
    x += other.x * scale;
    y += other.y * scale;
    return this;
  }

  public final Vec2 addScaledXY(final float otherX, final float otherY, float scale) {
    x += otherX * scale;
    y += otherY * scale;
    return this;
  }

  public final Vec2 subtractInPlace(final Vec2 other) {
    x -= other.x;
    y -= other.y;
    return this;
  }

  public final Vec2 subtractScaled(final Vec2 other, float scale) {
    x -= other.x * scale;
    y -= other.y * scale;
    return this;
  }

  @Override public int fieldCount() {
    // Counts a component only when it is non-zero, matching exactly what writeFields emits.
    int count = super.fieldCount();
    if (x != 0.0F) count++;
    if (y != 0.0F) count++;
    return count;
  }

  @Override public void writeHeader(Writer w) {
    // message type id
    w.writeInt(119886098);
    // The count is written before the fields so a reader knows how many entries follow.
    w.writeInt(fieldCount());
    writeFields(w);
  }

  @Override public void writeFields(Writer w) {
    super.writeFields(w);
    // only non-zero components are written, each under its field id
    if (x != 0.0F) {
      w.writeTag((short) -32263);
      w.writeFloat(x);
    }

    if (y != 0.0F) {
      w.writeTag((short) -14744);
      w.writeFloat(y);
    }
  }

  @Override public void readField(Reader r, short fid) {
    // A component missing from the stream is never assigned here, so it keeps its prior value;
    // unknown field ids are passed to the superclass.
    switch (fid) {
      case -32263:
        x = r.readFloat();
        break;

      case -14744:
        y = r.readFloat();
        break;

      default:
        super.readField(r, fid);
        break;
    }
  }
}
