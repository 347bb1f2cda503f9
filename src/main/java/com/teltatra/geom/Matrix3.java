/*
 * Stores a 3x3 matrix as nine floats in row order and treats points as row vectors. transformPoint
 * computes [x y 1] times the matrix, so the translation sits in values[6] and values[7]. setTrs,
 * setRotation and setTranslation overwrite every entry. multiplyBy, rotateWith and translateWith
 * post-multiply this matrix in place through the static scratch matrix, so initStatics must run
 * before them.
 */
package com.teltatra.geom;

import com.teltatra.animation.DebugText;
import com.teltatra.rfnative.rflib.MathUtil;

public class Matrix3 {
    public float[] values;

    /**
     * One scratch matrix is shared by every instance, and each multiplyBy call overwrites it.
     */
    public static Matrix3 scratch;
    public static Matrix3 identity;

    public static void initStatics() {
        scratch = newZero();
        identity = Matrix3.of(1, 0, 0, 0, 1, 0, 0, 0, 1);
    }

    public static Matrix3 newZero() {
        return new Matrix3().self();
    }

    public Matrix3() {
        values = new float[9];
    }

    public final Matrix3 self() {
        return this;
    }

    public static Matrix3 copyOf(Matrix3 other) {
        return new Matrix3().copyFrom(other);
    }

    public static Matrix3 of(float m00, float m01, float m02, float m10, float m11, float m12, float m20, float m21, float m22) {
        return new Matrix3().setAll(m00, m01, m02, m10, m11, m12, m20, m21, m22);
    }

    /**
     * Computes m1 times m2 entry by entry. result must be a different object from m1 and m2,
     * because early entries are written while later ones still read the inputs.
     */
    public static Matrix3 multiply(Matrix3 m1, Matrix3 m2, Matrix3 result) {
        result.values[0] = m1.values[0] * m2.values[0] + m1.values[1] * m2.values[3] + m1.values[2] * m2.values[6];
        result.values[1] = m1.values[0] * m2.values[1] + m1.values[1] * m2.values[4] + m1.values[2] * m2.values[7];
        result.values[2] = m1.values[0] * m2.values[2] + m1.values[1] * m2.values[5] + m1.values[2] * m2.values[8];
        result.values[3] = m1.values[3] * m2.values[0] + m1.values[4] * m2.values[3] + m1.values[5] * m2.values[6];
        result.values[4] = m1.values[3] * m2.values[1] + m1.values[4] * m2.values[4] + m1.values[5] * m2.values[7];
        result.values[5] = m1.values[3] * m2.values[2] + m1.values[4] * m2.values[5] + m1.values[5] * m2.values[8];
        result.values[6] = m1.values[6] * m2.values[0] + m1.values[7] * m2.values[3] + m1.values[8] * m2.values[6];
        result.values[7] = m1.values[6] * m2.values[1] + m1.values[7] * m2.values[4] + m1.values[8] * m2.values[7];
        result.values[8] = m1.values[6] * m2.values[2] + m1.values[7] * m2.values[5] + m1.values[8] * m2.values[8];
        return result;
    }

    /**
     * Builds the adjugate scaled by 1/det. Returns null and leaves out untouched when the
     * determinant is exactly zero. out must differ from in, since in is still read while out is
     * written.
     */
    public static Matrix3 invert(Matrix3 in, Matrix3 out) {
        DebugText.countMatrixInvert();

        float det = in.determinant();

        if (det != 0) {
            det = 1 / det;
            out.values[0] = det * (in.values[4] * in.values[8] - in.values[5] * in.values[7]);
            out.values[3] = -det * (in.values[3] * in.values[8] - in.values[5] * in.values[6]);
            out.values[6] = det * (in.values[3] * in.values[7] - in.values[4] * in.values[6]);
            out.values[1] = -det * (in.values[1] * in.values[8] - in.values[2] * in.values[7]);
            out.values[4] = det * (in.values[0] * in.values[8] - in.values[2] * in.values[6]);
            out.values[7] = -det * (in.values[0] * in.values[7] - in.values[1] * in.values[6]);
            out.values[2] = det * (in.values[1] * in.values[5] - in.values[2] * in.values[4]);
            out.values[5] = -det * (in.values[0] * in.values[5] - in.values[2] * in.values[3]);
            out.values[8] = det * (in.values[0] * in.values[4] - in.values[1] * in.values[3]);
            return out;
        } else
            return null; // Singular matrix
    }

    public final Matrix3 setIdentity() {
        values[0] = 1;
        values[1] = 0;
        values[2] = 0;
        values[3] = 0;
        values[4] = 1;
        values[5] = 0;

        values[6] = 0;
        values[7] = 0;
        values[8] = 1;
        return this;
    }

    public final Matrix3 inverse() {
        return invert(this, newZero());
    }

    /**
     * Cofactor expansion along the first row.
     */
    public final float determinant() {
        return values[0] * (values[4] * values[8] - values[5] * values[7]) - values[1] * (values[3] * values[8] - values[5] * values[6]) + values[2] * (values[3] * values[7] - values[4] * values[6]);
    }

    public final Vec2 getTranslation() {
        return Vec2.of(values[6], values[7]);
    }

    /**
     * Reads the angle of the first row. For a matrix built by setTrs with a positive scale, that
     * is the rot argument, and getScale returns that scale.
     */
    public final float getRotation() {
        return MathUtil.atan2Turns(values[1], values[0]);
    }

    public final float getScale() {
        return MathUtil.sqrtFloat(values[0] * values[0] + values[1] * values[1]);
    }

    /**
     * Allocates a new matrix only to hold the rotation factor; the product is written into this
     * matrix, which is what gets returned.
     */
    public final Matrix3 rotated(float r) {
        return rotateWith(r, newZero());
    }

    public final Matrix3 rotateWith(float r, Matrix3 result) {
        result.setRotation(r);
        return multiplyBy(result);
    }

    /**
     * Row-vector form, x' = c·x - s·y and y' = s·x + c·y, with the translation cleared.
     */
    public final Matrix3 setRotation(float r) {
        float sr = MathUtil.sinTurns(r);
        float cr = MathUtil.cosTurns(r);

        values[0] = cr;
        values[1] = sr;
        values[2] = 0;

        values[3] = -sr;
        values[4] = cr;
        values[5] = 0;

        values[6] = 0;
        values[7] = 0;
        values[8] = 1;
        return this;
    }

    public final Matrix3 setAll(float m00, float m01, float m02, float m10, float m11, float m12, float m20, float m21,
                    float m22) {
        values[0] = m00;
        values[1] = m01;
        values[2] = m02;
        values[3] = m10;
        values[4] = m11;
        values[5] = m12;
        values[6] = m20;
        values[7] = m21;
        values[8] = m22;
        return this;
    }

    /**
     * Sets this to this times out; with row vectors the existing transform applies first and out
     * second. The product goes to scratch first because multiply cannot write into one of its
     * inputs.
     */
    public final Matrix3 multiplyBy(Matrix3 out) {
        return copyValues(multiply(this, out, scratch));
    }

    /**
     * Scale times rotation, then translation. Example: setTrs(2, 0, (3,4)) maps the point (1,1) to
     * (2+3, 2+4) = (5,6).
     */
    public final Matrix3 setTrs(float scale, float rot, Vec2 pos) {
        float s = MathUtil.sinTurns(rot);
        float c = MathUtil.cosTurns(rot);

        values[0] = scale * c;
        values[1] = scale * s;
        values[2] = 0;

        values[3] = -scale * s;
        values[4] = scale * c;
        values[5] = 0;

        values[6] = pos.x;
        values[7] = pos.y;
        values[8] = 1;
        return this;
    }

    public final Vec2 transformPoint(Vec2 v) {
        return Vec2.of(values[0] * v.x + values[3] * v.y + values[6], values[1] * v.x + values[4] * v.y + values[7]);
    }

    /**
     * Drops the translation row, for directions and offsets.
     */
    public final Vec2 transformVector(Vec2 v) {
        return Vec2.of(values[0] * v.x + values[3] * v.y, values[1] * v.x + values[4] * v.y);
    }

    /**
     * The Into variants write to the caller's vector instead of allocating.
     */
    public final Vec2 transformPointInto(Vec2 v, Vec2 result) {
        return result.set(values[0] * v.x + values[3] * v.y + values[6], values[1] * v.x + values[4] * v.y + values[7]);
    }

    public final Vec2 transformVectorInto(Vec2 v, Vec2 result) {
        return result.set(values[0] * v.x + values[3] * v.y, values[1] * v.x + values[4] * v.y);
    }

    public final Matrix3 setTranslation(float x, float y) {
        values[0] = 1;
        values[1] = 0;
        values[2] = 0;

        values[3] = 0;
        values[4] = 1;
        values[5] = 0;

        values[6] = x;
        values[7] = y;
        values[8] = 1;
        return this;
    }

    public final Matrix3 setTranslation(Vec2 pos) {
        return setTranslation(pos.x, pos.y);
    }

    /**
     * Throws NullPointerException for a null argument, unlike copyValues, which leaves this matrix
     * unchanged.
     */
    public final Matrix3 copyFrom(Matrix3 other) {
        for (int i = 0; i < values.length; ++i) {
            values[i] = other.values[i];
        }
        return this;
    }

    public final Matrix3 copyValues(Matrix3 other) {
        if (other != null) {
            values[0] = other.values[0];
            values[1] = other.values[1];
            values[2] = other.values[2];
            values[3] = other.values[3];
            values[4] = other.values[4];
            values[5] = other.values[5];
            values[6] = other.values[6];
            values[7] = other.values[7];
            values[8] = other.values[8];
        }
        return this;
    }

    /**
     * Works like rotated: the new matrix only holds the translation, and this matrix is changed
     * and returned.
     */
    public final Matrix3 translated(Vec2 pos) {
        return translateWith(pos, newZero());
    }

    public final Matrix3 translateWith(Vec2 pos, Matrix3 result) {
        result.setTranslation(pos);
        return multiplyBy(result);
    }

}
