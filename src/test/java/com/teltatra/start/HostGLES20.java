package com.teltatra.start;

import android.opengl.GLES20;
import java.nio.Buffer;
import java.util.LinkedHashSet;
import java.util.Set;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The GL driver's side, as the start sees it: Robolectric's GLES20 calls do nothing, and this
 * shadow keeps what Robolectric's own GLES20 shadow keeps (object names, compile and link status)
 * and counts what the game hands the driver to draw, so the start can print it.
 */
@Implements(GLES20.class)
public class HostGLES20 {
	/**
	 * Object names start at 1 and count up separately per kind, so 0 is never handed out; the
	 * first glGenTextures(2, ...) writes 1 and 2.
	 */
	private static int framebufferCount, textureCount, shaderCount, programCount;

	/** Counted since the last {@link #takeStats}. */
	static int clears, drawCalls, triangles, textureBinds;
	static final Set<Integer> texturesUsed = new LinkedHashSet<Integer>();
	static int boundTexture;
	static int viewportWidth, viewportHeight;

	@Implementation
	protected static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
		for (int i = 0; i < n; i++) {
			framebuffers[offset + i] = ++framebufferCount;
		}
	}

	@Implementation
	protected static void glGenTextures(int n, int[] textures, int offset) {
		for (int i = 0; i < n; i++) {
			textures[offset + i] = ++textureCount;
		}
	}

	@Implementation
	protected static int glCreateShader(int type) {
		if (type != GLES20.GL_VERTEX_SHADER && type != GLES20.GL_FRAGMENT_SHADER) {
			// Any other type gets GL_INVALID_ENUM back in place of a name, and the shader counter
			// does not move.
			return GLES20.GL_INVALID_ENUM;
		}
		return ++shaderCount;
	}

	@Implementation
	protected static int glCreateProgram() {
		return ++programCount;
	}

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
		if (pname == GLES20.GL_COMPILE_STATUS) {
			// Every shader compiles and every program links; other pnames leave params as they
			// were.
			params[offset] = GLES20.GL_TRUE;
		}
	}

	@Implementation
	protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
		if (pname == GLES20.GL_LINK_STATUS) {
			params[offset] = GLES20.GL_TRUE;
		}
	}

	@Implementation
	protected static int glCheckFramebufferStatus(int target) {
		return GLES20.GL_FRAMEBUFFER_COMPLETE;
	}

	@Implementation
	protected static synchronized void glClear(int mask) {
		clears++;
	}

	@Implementation
	protected static synchronized void glBindTexture(int target, int texture) {
		boundTexture = texture;
		textureBinds++;
	}

	@Implementation
	protected static synchronized void glViewport(int x, int y, int width, int height) {
		viewportWidth = width;
		viewportHeight = height;
	}

	@Implementation
	protected static synchronized void glDrawElements(int mode, int count, int type, Buffer indices) {
		countDraw(mode, count);
	}

	@Implementation
	protected static synchronized void glDrawElements(int mode, int count, int type, int offset) {
		countDraw(mode, count);
	}

	@Implementation
	protected static synchronized void glDrawArrays(int mode, int first, int count) {
		countDraw(mode, count);
	}

	private static void countDraw(int mode, int count) {
		drawCalls++;
		if (mode == GLES20.GL_TRIANGLES) {
			// Only GL_TRIANGLES adds triangles, count / 3 of them: 12 indices give 4. Strips and
			// fans add a draw call but no triangles.
			triangles += count / 3;
		}
		// The texture bound at draw time is recorded, 0 if none was bound.
		texturesUsed.add(boundTexture);
	}

	/** What was drawn since the last call, as one line, and the counts start again. */
	static synchronized String takeStats() {
		// Two triangles make a quad: 4 triangles print quads=2. gl-textures-made and the viewport
		// are printed as totals and are not reset.
		String line = "draws=" + drawCalls + " quads=" + (triangles / 2) + " textures=" + texturesUsed.size()
				+ " clears=" + clears + " gl-textures-made=" + textureCount + " viewport=" + viewportWidth + "x" + viewportHeight;
		// textureBinds is reset here but never printed.
		clears = drawCalls = triangles = textureBinds = 0;
		texturesUsed.clear();
		return line;
	}
}
