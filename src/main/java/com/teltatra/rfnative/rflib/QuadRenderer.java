/*
 * Draws solid-color rectangles with the color program handed over by GlState.initShaders, using
 * client-side vertex arrays and a fixed index list of two triangles. init must run first: it
 * creates the color array and captures ScreenSize at that moment for the full-screen quad. RGB is
 * set through setColor and alpha separately through setAlpha, and both persist across draws. Each
 * drawRect switches program through GlState, which flushes the sprite batch when the program
 * changes.
 */
package com.teltatra.rfnative.rflib;

import android.opengl.GLES20;

import com.teltatra.engine.core.ScreenSize;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class QuadRenderer {
	private static FloatBuffer quadVertices;
	private static ShortBuffer quadIndices;

	private static FloatBuffer dynamicVertices;
	private static float[] dynamicVertexData;

	private static int colorRgb;
	/**
	 * Red, green, blue and alpha in 0 to 1, sent as uColor; all start at 1 after init.
	 */
	private static float[] colorRgba;

	private static int colorUniform;
	private static int projectionUniform;
	private static int positionAttrib;

	private static ShaderProgram program;

	/**
	 * Returns the alpha just stored; an alpha of 0 makes drawRect skip drawing.
	 */
	public static float setAlpha(float alpha) {
		return colorRgba[3] = alpha;
	}

	public static float getAlpha() {
		return colorRgba[3];
	}

	public static void init(ShaderProgram program) {
		colorRgba = new float[4];

		for (int i = 0; i < 4; i++) {
			colorRgba[i] = 1.0f;
		}

		QuadRenderer.program = program;

		colorUniform = program.getUniformLocation("uColor");
		projectionUniform = program.getUniformLocation("uProjection");
		positionAttrib = program.getAttribLocation("aPosition");

		// Two triangles, 0-1-2 and 0-2-3, over corners ordered top-left, bottom-left,
		// bottom-right, top-right.
		short indices[] = {0, 1, 2, 0, 2, 3};
		ByteBuffer indexByteBuffer = ByteBuffer.allocateDirect(indices.length * 2);
		indexByteBuffer.order(ByteOrder.nativeOrder());
		quadIndices = indexByteBuffer.asShortBuffer();
		quadIndices.put(indices);
		quadIndices.position(0);

		float vertices[] = {0, 0,
				                   0, ScreenSize.height,
				                   ScreenSize.width, ScreenSize.height,
				                   ScreenSize.width, 0};
		ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		vertexByteBuffer.order(ByteOrder.nativeOrder());
		quadVertices = vertexByteBuffer.asFloatBuffer();
		quadVertices.put(vertices);
		quadVertices.position(0);

		dynamicVertexData = new float[]{0, 0,
				                               0, ScreenSize.height,
				                               ScreenSize.width, ScreenSize.height,
				                               ScreenSize.width, 0};
		vertexByteBuffer = ByteBuffer.allocateDirect(dynamicVertexData.length * 4);
		vertexByteBuffer.order(ByteOrder.nativeOrder());
		dynamicVertices = vertexByteBuffer.asFloatBuffer();
		dynamicVertices.put(dynamicVertexData);
		dynamicVertices.position(0);
	}

	public static void drawRect(float x, float y, float width, float height) {
		if (colorRgba[3] == 0) {
			return;
		}

		// The projection only needs uploading when this program has just become current, since
		// uniform values persist per program.
		if (GlState.useProgram(program)) {
			program.setUniform(projectionUniform, GlState.projectionMatrix);
		}
		program.setUniform(colorUniform, colorRgba);

		// Opaque rectangles draw without blending and translucent ones with it.
		GlState.setBlendEnabled(colorRgba[3] != 1f);

		// A rectangle covering the whole screen uses the static quad
		if (!(x > 0.0f) && !(y > 0.0f) && !(width < ScreenSize.width) && !(height < ScreenSize.height)) {
			GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, quadVertices.position(0));
		} else {
			// For x 10, y 20, width 30, height 40 the corners become (10,20), (10,60), (40,60),
			// (40,20), the same order as the static quad.
			dynamicVertexData[0] = dynamicVertexData[2] = x;
			dynamicVertexData[1] = dynamicVertexData[7] = y;
			dynamicVertexData[3] = dynamicVertexData[5] = y + height;
			dynamicVertexData[4] = dynamicVertexData[6] = x + width;
			// put moves the buffer's position to 8, so position(0) rewinds it before GL reads the
			// vertices.
			dynamicVertices.put(dynamicVertexData, 0, 8);
			GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, dynamicVertices.position(0));
		}
		GLES20.glEnableVertexAttribArray(positionAttrib);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, quadIndices);

		// Leaves blending on after every draw, whatever it was before.
		GlState.setBlendEnabled(true);
	}

	/**
	 * The first argument lands in bits 16 to 23, which setColor reads as blue, the second in green
	 * and the third in red.
	 */
	public static void setColorComponents(int a, int r, int g) {
		setColor(a << 16 | r << 8 | g);
	}

	/**
	 * Reads red from the low byte: 0x0000FF gives red 1, green 0, blue 0; alpha is left untouched.
	 */
	public static int setColor(int rgb) {
		colorRgb = rgb;
		colorRgba[0] = (rgb & 0xFF) * (1f / 255f);
		colorRgba[1] = (rgb >> 8 & 0xFF) * (1f / 255f);
		colorRgba[2] = (rgb >> 16 & 0xFF) * (1f / 255f);
		return colorRgb;
	}

	public static void drawHighlight(float x, float y, float width, float height) {
	}

	public static void drawOutline(float x, float y, float width, float height) {
	}
}
