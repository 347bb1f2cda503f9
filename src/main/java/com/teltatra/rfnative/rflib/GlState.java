/*
 * Caches OpenGL ES 2.0 state in static fields so that repeated GL calls are skipped, and owns the
 * shared sprite batch and the two shader programs. init must run on the GL thread with a current
 * context: it forces the cached flags into GL, builds the programs through initShaders, which also
 * hands colorProgram to QuadRenderer, and sets the default blend. A program switch, blend toggle
 * or blend function change flushes the batch first, so sprites already queued draw under the old
 * state. Coordinates are top-left based: setViewport builds a y-down projection and setScissor
 * flips rectangles into GL's bottom-left convention.
 */
package com.teltatra.rfnative.rflib;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.teltatra.pool.Sprite;

public class GlState {
	static {
		System.loadLibrary("rflib");
	}

	public static int viewportX;
	public static int viewportY;
	public static int viewWidth;
	public static int viewHeight;

	/**
	 * Cached ARGB clear color; setClearColor compares against it and skips the GL call when the
	 * value is unchanged.
	 */
	private static int clearColor = 0xFFFF00FF;
	public static boolean scissorEnabled;

	public static final float[] projectionMatrix = new float[16];
	private static final float[] identityMatrix = new float[16];
	private static final float[] scratchMatrix = new float[16];

	private static SpriteBatch batch;
	public static ShaderProgram spriteProgram;
	public static ShaderProgram colorProgram;
	public static ShaderProgram currentProgram;
	
	/**
	 * Texture name last bound on unit 0; bindTexture only calls GL when the new name differs.
	 */
	private static int boundTexture;

	/**
	 * Maps the small integer blend codes taken by setBlendFunc and applyState to GL factors; codes
	 * 0, 1 and 11 through 15 all yield GL_ZERO, and a code outside 0 to 15 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static int[] blendFactors = {GLES20.GL_ZERO, GLES20.GL_ZERO, GLES20.GL_ONE, GLES20.GL_SRC_COLOR,
			GLES20.GL_ONE_MINUS_SRC_COLOR, GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA,
			GLES20.GL_DST_ALPHA, GLES20.GL_ONE_MINUS_DST_ALPHA, GLES20.GL_DST_COLOR,
			GLES20.GL_ONE_MINUS_DST_COLOR, GLES20.GL_ZERO, GLES20.GL_ZERO, GLES20.GL_ZERO,
			GLES20.GL_ZERO, GLES20.GL_ZERO};

	/**
	 * Mirrors GL_BLEND and starts false, which is GL's default of blending off.
	 */
	private static boolean blendEnabled = false;

	public static void init() {

		bindTexture(0);

		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
		GLES20.glFrontFace(GLES20.GL_CCW);
		GLES20.glClearDepthf(1.0f);

		// Setting the cache to true first makes the next call see a change, so GL_SCISSOR_TEST is
		// really disabled in GL and the cache matches it.
		scissorEnabled = true;

		setScissorEnabled(false);

		GLES20.glDisable(GLES20.GL_DITHER);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glDisable(GLES20.GL_CULL_FACE);

		// Change the cached value first so that the clear color is always sent to GL
		if (clearColor == 0x0) {
			clearColor = 0x1;
			setClearColor(0x0);
		}
		else {
			int oldColor = clearColor;
			clearColor = 0x0;
			setClearColor(oldColor);
		}

		initShaders();

		batch=new SpriteBatch();
		setDefaultBlend();
	}

	/**
	 * Builds a new batch and both programs: the sprite program scales every texel channel by
	 * uAlpha, and the color program multiplies uColor's RGB by its alpha, giving premultiplied
	 * output.
	 */
	public static void initShaders() {
		batch = new SpriteBatch();
		spriteProgram = new ShaderProgram("" +
				"attribute vec2 aPosition;" +
				"attribute vec2 aUV;" +
				"uniform mat4 uProjection;" +
				"uniform mat4 uModelView;" +
				"varying vec2 vTextureCoord;" +
				"void main()" +
				"{" +
				"\tvTextureCoord = aUV;" +
				"\tgl_Position = uProjection * uModelView * vec4(aPosition, 0.0, 1.0);" +
				"}", "" +
				"precision mediump float;" +
				"uniform float uAlpha;" +
				"uniform sampler2D uTexture0;" +
				"varying vec2 vTextureCoord;" +
				"void main()" +
				"{" +
				"\tvec4 color = texture2D(uTexture0, vTextureCoord);" +
				"\tgl_FragColor = color * vec4(uAlpha, uAlpha, uAlpha, uAlpha);" +
				"}");
		colorProgram = new ShaderProgram("" +
				"attribute vec2 aPosition;" +
				"uniform mat4 uProjection;" +
				"void main()" +
				"{" +
				"\tgl_Position = uProjection * vec4(aPosition, 0.0, 1.0);" +
				"}", "" +
				"precision mediump float;" +
				"uniform lowp vec4 uColor;" +
				"void main()" +
				"{" +
				"\tgl_FragColor = vec4( uColor.r * uColor.a, uColor.g * uColor.a, uColor.b * uColor.a, uColor.a );" +
				"}");

		// QuadRenderer.init reads its uniform and attribute locations from this program, so it has
		// to come after the program is created.
		QuadRenderer.init(colorProgram);
	}

	/**
	 * Queues one sprite: texture coordinates are the source rectangle divided by the sprite's data
	 * size, so sourceX 64 in a 256-wide texture gives 0.25, while position and size are multiplied
	 * by scaleX and scaleY and the alpha passed on is pureColorAlpha times sprite.scale.
	 */
	public static void drawSprite(Sprite sprite, float pureColorRed, float pureColorGreen, float pureColorBlue, float pureColorAlpha, float scaleX, float scaleY) {

		TextureData textureData = (TextureData) sprite.spriteData.payload;
		// Blending is turned on only for premultiplied textures; a change flushes the batch before
		// this sprite joins it.
		setBlendEnabled(textureData.premultiplied);
		float argWidthInv = 1.0f / sprite.getDataWidth();
		float argHeightInv = 1.0f / sprite.getDataHeight();

		batch.draw(textureData.textureId,
				argWidthInv * sprite.sourceWidth,
				argHeightInv * sprite.sourceHeight,
				argWidthInv * sprite.sourceX,
				argHeightInv * sprite.sourceY,
				(sprite.x * sprite.width - sprite.offsetX) * scaleX,
				(sprite.y * sprite.height - sprite.offsetY) * scaleY,
				sprite.sourceWidth * scaleX,
				sprite.sourceHeight * scaleY,
				pureColorRed,
				pureColorGreen,
				pureColorBlue,
				pureColorAlpha * sprite.scale);
	}

	public static SpriteBatch getBatch() {
		return batch;
	}

	/**
	 * Returns true only when the program actually changed, so callers know to upload uniforms such
	 * as the projection again; switching to a program other than the batch's own makes the batch
	 * draw what it holds first.
	 */
	public static boolean useProgram(ShaderProgram program) {
		if (program == currentProgram) {
			return false;
		}
		if (batch != null && program != batch.program) {
			batch.flush();
		}
		currentProgram = program;
		currentProgram.use();
		return true;
	}


	public static void setBlendEnabled(boolean argEnabled) {
		if (argEnabled == blendEnabled) {
			return;
		}
		// Sprites already batched keep the blend state they were queued under.
		flush();
		if (argEnabled) {
			GLES20.glEnable(GLES20.GL_BLEND);
		}
		else {
			GLES20.glDisable(GLES20.GL_BLEND);
		}
		blendEnabled = argEnabled;
	}

	/**
	 * Only reaches GL when the cached flag differs, so the cache must agree with GL, which init
	 * ensures.
	 */
	public static void setScissorEnabled(boolean argEnabled) {
		if (scissorEnabled == argEnabled) {
			return;
		}
		scissorEnabled = argEnabled;
		if (argEnabled) {
			GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
		}
		else {
			GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
		}
	}

	public static void setDefaultBlend() {
		// GL_ONE, GL_ONE_MINUS_SRC_ALPHA
		setBlendFunc(2, 6);
	}

	/**
	 * With the viewport at the origin only depth is cleared; otherwise scissoring is lifted so the
	 * whole framebuffer, including the margins outside the viewport, is cleared to opaque black,
	 * and scissoring is switched back on afterwards.
	 */
	public static void clearScreen() {
		if (viewportX == 0 && viewportY == 0) {
			GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
		}
		else {
			setScissorEnabled(false);
			setClearColor(0xFF000000);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
			setScissorEnabled(true);
		}
	}

	public static void bindTexture(int texture) {
		if (texture != boundTexture) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
			boundTexture = texture;
		}
	}

	public static int getBoundTexture() {
		return boundTexture;
	}

	public static void flushBatch() {
		batch.flush();
	}
	/**
	 * Turns off depth writes, the depth test and culling, and unbinds any array buffer so that
	 * glVertexAttribPointer calls given client-side buffers, as in QuadRenderer, read from memory
	 * rather than from a buffer object.
	 */
	public static void beginFrame() {
		    GLES20.glDepthMask(false);
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			GLES20.glDisable(GLES20.GL_CULL_FACE);
		    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	/**
	 * Sends the cached blend state to GL again, for a context that was recreated.
	 */
	public static void applyState() {
		if (blendEnabled) {
			GLES20.glEnable(GLES20.GL_BLEND);
		}
		else {
			GLES20.glDisable(GLES20.GL_BLEND);
		}
		GLES20.glBlendFunc(blendFactors[Display2.getSrcFactor()], blendFactors[Display2.getDstFactor()]);
	}

	/**
	 * Does nothing while no batch exists, whereas flushBatch needs one.
	 */
	public static void flush(){
		if(batch != null){
			batch.flush();
		}
	}

	/**
	 * Flushes first so queued sprites draw with the old factors; the arguments are codes into
	 * blendFactors, not GL enums, and nothing is cached, so GL is called every time.
	 */
	public static void setBlendFunc(int srcFactor, int dstFactor){
		GlState.flush();
		GLES20.glBlendFunc(blendFactors[srcFactor], blendFactors[dstFactor]);
	}

	/**
	 * Takes a top-left origin rectangle; one covering the whole view with the viewport at the
	 * origin just disables scissoring, otherwise y is flipped, e.g. viewHeight 480, viewportY 0, y
	 * 20 and h 100 give a GL bottom edge of 480 - 100 - 20 = 360.
	 */
	public static void setScissor(int x, int y, int w, int h) {
        if(viewportX == 0 && viewportY == 0 && x <= 0 && y <= 0 && w >= viewWidth && h >= viewHeight) {
            setScissorEnabled(false);
        } else {
            setScissorEnabled(true);
            GLES20.glScissor(viewportX + x, viewHeight - h - (y - viewportY), w, h);
        }
    }
	
	/**
	 * Projection has left 0, right w, bottom h, top 0 and depth -1024 to 1024, so (0,0) is the
	 * viewport's top-left corner and y grows downwards.
	 */
	public static void setViewport(int x, int y, int w, int h) {
        viewportX = x;
        viewportY = y;
        GLES20.glViewport(x, y, w, h);
        Matrix.orthoM(projectionMatrix, 0, 0, w, h, 0, -1024, 1024);
    }
	
	/**
	 * Unpacks ARGB bytes into GL's 0 to 1 floats; 0xFF000000 becomes red 0, green 0, blue 0, alpha
	 * 1.
	 */
	public static void setClearColor(int argb) {
        if(argb != clearColor) {
            clearColor = argb;
            float opacity = ((float) ((argb >> 24) & 0xFF)) / 255.0f;
            float red = ((float) ((argb >> 16) & 0xFF)) / 255.0f;
            float green = ((float) ((argb >> 8) & 0xFF)) / 255.0f;
            float blue = ((float) ((argb >> 0) & 0xFF)) / 255.0f;
            GLES20.glClearColor(red, green, blue, opacity);
        }
    }	

};
