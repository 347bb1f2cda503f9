package com.teltatra.rfnative.rflib;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Collects textured quads and draws them with spriteProgram in one glDrawElements call. The batch
 * is flushed when it is full, when the texture or the alpha changes, and whenever GlState flushes.
 */
public class SpriteBatch {
	/**
	 * 512 quads need 2048 corners, so the highest index, 2047, fits the unsigned short indices.
	 */
	private static final int MAX_QUADS = 512;
	// x, y, u, v for each of the four corners
	private static final int FLOATS_PER_QUAD = 16;

	public ShaderProgram program;

	/**
	 * 512 × 16 = 8192 floats, refilled in place for every batch.
	 */
	private final float[] vertexData = new float[MAX_QUADS * FLOATS_PER_QUAD];
	private final FloatBuffer vertices;
	private final ShortBuffer indices;
	private final float[] modelView = new float[16];
	private int quadCount;
	private int texture;
	private float alpha;

	private int positionAttrib;
	private int uvAttrib;
	private int projectionUniform;
	private int modelViewUniform;
	private int alphaUniform;
	private int textureUniform;

	public SpriteBatch() {
		// A direct buffer in native order is what GL reads from. It holds 8192 floats × 4 bytes =
		// 32768 bytes.
		vertices = ByteBuffer.allocateDirect(vertexData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

		// Two triangles per quad: corners 0,1,2 and 0,2,3.
		short[] indexData = new short[MAX_QUADS * 6];
		// For example, quad 1 gets indices 4, 5, 6, 4, 6, 7.
		for (int i = 0, corner = 0; i < indexData.length; i += 6, corner += 4) {
			indexData[i] = (short) corner;
			indexData[i + 1] = (short) (corner + 1);
			indexData[i + 2] = (short) (corner + 2);
			indexData[i + 3] = (short) corner;
			indexData[i + 4] = (short) (corner + 2);
			indexData[i + 5] = (short) (corner + 3);
		}
		// 3072 shorts × 2 bytes. The index data never changes after this.
		indices = ByteBuffer.allocateDirect(indexData.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		indices.put(indexData);
		indices.position(0);

		// modelView stays identity. The projection comes from GlState on each flush.
		Matrix.setIdentityM(modelView, 0);
	}

	/**
	 * Queues one quad: the texture rectangle (u, v, uvWidth, uvHeight) in 0 to 1 units, drawn at
	 * (x, y) with size (width, height) relative to the origin (originX, originY). A negative width
	 * mirrors the quad.
	 */
	public void draw(int textureId, float uvWidth, float uvHeight, float u, float v,
			float x, float y, float width, float height,
			float originX, float originY, float depth, float opacity) {
		// Locations are looked up once, on the first draw, using the program GlState holds at that
		// moment.
		if (program == null) {
			bindProgram(GlState.spriteProgram);
		}
		// One draw call has one texture and one alpha uniform, so a change first draws the quads
		// queued with the old values.
		if (quadCount > 0 && (textureId != texture || opacity != alpha)) {
			flush();
		}
		// Full batch: draw it before writing past the end of vertexData.
		if (quadCount == MAX_QUADS) {
			flush();
		}
		texture = textureId;
		alpha = opacity;

		// Origin (10, 20) with x 5 and width 30 gives left 15 and right 45. A negative width puts
		// right left of left.
		float left = originX + x;
		float top = originY + y;
		float right = left + width;
		float bottom = top + height;
		int i = quadCount * FLOATS_PER_QUAD;

		// Corners top-left, bottom-left, bottom-right, top-right.
		vertexData[i] = left;       vertexData[i + 1] = top;     vertexData[i + 2] = u;           vertexData[i + 3] = v;
		// The bottom corners take v + uvHeight, so texture v grows in the same direction as y.
		vertexData[i + 4] = left;   vertexData[i + 5] = bottom;  vertexData[i + 6] = u;           vertexData[i + 7] = v + uvHeight;
		vertexData[i + 8] = right;  vertexData[i + 9] = bottom;  vertexData[i + 10] = u + uvWidth; vertexData[i + 11] = v + uvHeight;
		vertexData[i + 12] = right; vertexData[i + 13] = top;    vertexData[i + 14] = u + uvWidth; vertexData[i + 15] = v;
		quadCount++;
	}

	private void bindProgram(ShaderProgram shader) {
		program = shader;
		positionAttrib = shader.getAttribLocation("aPosition");
		uvAttrib = shader.getAttribLocation("aUV");
		projectionUniform = shader.getUniformLocation("uProjection");
		modelViewUniform = shader.getUniformLocation("uModelView");
		alphaUniform = shader.getUniformLocation("uAlpha");
		textureUniform = shader.getUniformLocation("uTexture0");
	}

	/**
	 * Draws every queued quad and empties the batch.
	 */
	public void flush() {
		if (quadCount == 0) {
			return;
		}
		// Kept so the draw below still knows how many quads to send after quadCount is cleared.
		int count = quadCount;
		// Cleared first, so the flush that useProgram may trigger finds nothing to draw.
		quadCount = 0;

		GlState.useProgram(program);
		program.setUniform(projectionUniform, GlState.projectionMatrix);
		program.setUniform(modelViewUniform, modelView);
		program.setUniform1f(alphaUniform, alpha);
		GLES20.glUniform1i(textureUniform, 0);
		// Bound on texture unit 0, the unit uTexture0 was just set to.
		GlState.bindTexture(texture);

		vertices.position(0);
		vertices.put(vertexData, 0, count * FLOATS_PER_QUAD);

		GLES20.glEnableVertexAttribArray(positionAttrib);
		// Stride 16 bytes is four floats per corner. Buffer positions count floats: position
		// starts at 0 and uv at 2.
		GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 16, vertices.position(0));
		GLES20.glEnableVertexAttribArray(uvAttrib);
		GLES20.glVertexAttribPointer(uvAttrib, 2, GLES20.GL_FLOAT, false, 16, vertices.position(2));

		indices.position(0);
		// Six indices per quad, so 3 quads draw 18.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, count * 6, GLES20.GL_UNSIGNED_SHORT, indices);
		GLES20.glDisableVertexAttribArray(uvAttrib);
	}
}
