package com.teltatra.rfnative.rflib;

import android.opengl.GLES20;

import com.teltatra.pool.Counters;
import com.teltatra.pool.Sprite;
import com.teltatra.pool.ViewState;
import com.teltatra.loader.UniformSetBuilder;
import com.teltatra.effects.scene.ItemQueue;
import com.teltatra.engine.core.ScreenSize;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Static GL drawing state. It caches the clip rectangle, tint and blend factors so that setting an
 * unchanged value makes no GL call.
 */
public class Display2 {

	public static int viewWidth;
	public static int viewHeight;

	private static int clipX, clipY;
	private static int clipWidth, clipHeight;

	private static int alphaMode = -8;
	private static int tint = 0xFFFFFF;

	private static boolean initialized;
	public static float[] clearColor = new float[4];

	static boolean ready = true;

	public static boolean isReady()
	{
		return Display2.ready;
	}

	/**
	 * ready stays false until UpdateTask runs on the scheduler thread about 100 ms later; callers
	 * poll isReady.
	 */
	public static void scheduleUpdate()
	{
		GlState.setBlendEnabled(false);
		GlState.setBlendEnabled(true);
		GlState.setDefaultBlend();

		ready = false;
		UpdateTask task = new UpdateTask();
		Display2.scheduler.schedule(task, 100, TimeUnit.MILLISECONDS);
	}

	private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

	/**
	 * Set to stop a pending UpdateTask between parts; the task clears it again.
	 */
	public static boolean cancelRequested = false;

	public static void resize(int width, int height)
	{
		// Counters.pendingCount and pendingLimit hold the view size that resetDefaults uses for
		// the viewport.
		GlState.viewWidth = width;
		Counters.pendingCount = width;
		GlState.viewHeight = height;
		Counters.pendingLimit = height;
		ScreenSize.width = width;
		ScreenSize.height = height;
		GlState.init();

		applyViewport();
		applyClip();
		GlState.applyState();
	}

	private static void applyViewport()
	{
		// After a resize, clearScreen forces the clear color opaque.
		alphaMode = -1;
		viewWidth = GlState.viewWidth;
		viewHeight = GlState.viewHeight;
		GlState.setViewport(0, 0, viewWidth, viewHeight);
	}

	private static void applyClip()
	{
		clipX = 0;
		clipY = 0;
		clipWidth = viewWidth;
		clipHeight = viewHeight;
		GlState.setScissor(0, 0, viewWidth, viewHeight);
	}

	public static UniformSetBuilder getState()
	{
		return null;
	}

	/**
	 * Resets the blend factors and the viewport to their default values.
	 */
	public static void resetDefaults()
	{
		// These are also the initial values of srcFactor and dstFactor.
		setSrcFactor(2);
		setDstFactor(6);

		GlState.setViewport(0, 0, Counters.pendingCount, Counters.pendingLimit);
	}

	/**
	 * Resets the internal scissor rectangle to the full screen.
	 */
	public static void resetClip()
	{
		setClipRect(0, 0, viewWidth, viewHeight);
	}

	/**
	 * Sets the internal scissor rectangle to specific values.
	 *
	 * @param x      Left edge.
	 * @param y      Top edge.
	 * @param width  Width in pixels.
	 * @param height Height in pixels.
	 */
	public static void setClipRect(int x, int y, int width, int height)
	{
		// Negative sizes are clamped to 0.
		if (width < 0) width = 0;
		if (height < 0) height = 0;

		// The scissor is updated only when the rectangle changes.
		if ((clipX != x) || (clipY != y) || (clipWidth != width) || (clipHeight != height))
		{
			clipX = x;
			clipY = y;
			clipWidth = width;
			clipHeight = height;

			GlState.setScissor(x, y, width, height);
		}
	}

	/**
	 * Clears the contents of the scene using the provided color.
	 */
	public static void clearScreen(int color)
	{
		// Example: 0x00336699 becomes 0xFF336699.
		if (alphaMode == -1) color |= 0xFF000000;

		Display2.resetClip();
		GlState.setClearColor(color);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}

	/**
	 * Sets the current tint.
	 *
	 * @param t Tint value.
	 */
	public static int setTint(int t)
	{
		if (tint != t)
		{
			// Pending drawing is flushed before the tint changes.
			GlState.flush();
			tint = t;

			// Channels come from 0xRRGGBB scaled to 0..1, so 0xFF8000 gives 1.0, about 0.502 and
			// 0.0, with alpha 1.
			clearColor[0] = (float) (tint >> 16 & 255) / 255.0F;
			clearColor[1] = (float) (tint >> 8 & 255) / 255.0F;
			clearColor[2] = (float) (tint & 255) / 255.0F;
			clearColor[3] = 1.0F;
		}

		return tint;
	}

	/**
	 * Sets the current source blend factor.
	 *
	 * @param f The source factor.
	 */
	public static void setSrcFactor(int f)
	{
		if (srcFactor != f)
		{
			srcFactor = f;
			GlState.setBlendFunc(srcFactor, dstFactor);
		}
	}

	private static int srcFactor = 2;

	/**
	 * Sets the current destination blend factor.
	 *
	 * @param f The destination factor.
	 */
	public static void setDstFactor(int f)
	{
		if (dstFactor != f)
		{
			dstFactor = f;
			GlState.setBlendFunc(srcFactor, dstFactor);
		}
	}

	private static int dstFactor = 6;

	public static void init()
	{
		// Resetting the tint first makes setTint see a change and fill clearColor.
		tint = 0;
		setTint(0xFFFFFF);

		GlState.init();
		initialized = true;
	}

	public static void ensureInitialized()
	{
		if (!initialized) {
			init();
		}
	}

	public static ItemQueue createRenderer()
	{
		// The renderer is stored for getRenderer and for UpdateTask.
		return renderer = (GLTextureManager) new GLTextureManager().build();
	}

	public static GLTextureManager getRenderer()
	{
		return Display2.renderer;
	}

	static GLTextureManager renderer;

	public static void drawSprite(Sprite sprite, float isFlippedX, float isFlippedY,
		float originX, float originY,
		float matrixA, float matrixB, float matrixC, float matrixD,
		float pixelPosX, float pixelPosY)
	{
		// Sprites without spriteData or payload are skipped without error.
		if ((sprite != null) && (sprite.spriteData != null) && (sprite.spriteData.payload != null))
		{
			GlState.drawSprite(sprite, matrixA, matrixB, matrixC, matrixD, pixelPosX, pixelPosY);
		}
	}


	public static void flush()
	{
	}

	/**
	 * Frees the GL textures of all header parts while the activity is inactive; their states are
	 * kept, so UpdateTask loads the parts again.
	 */
	public static void releaseAll()
	{
		if ((renderer != null) && (ViewState.config != null))
		{
			GlState.flush();
			for (int i = 0; i < ViewState.config.parts.length; i++)
			{
				renderer.unloadTexture(ViewState.config.parts[i]);
			}
		}
	}

	public static void flushBatch()
	{
		GlState.flushBatch();
	}

	public static void setEnabled(UniformSetBuilder state, boolean value)
	{
	}

	public static boolean isEnabled()
	{
		return true;
	}

	public static void setFilter(UniformSetBuilder state, boolean value)
	{
	}

	public static int getTint()
	{
		return tint;
	}

	public static int getSrcFactor()
	{
		return srcFactor;
	}

	public static int getDstFactor()
	{
		return dstFactor;
	}
}
