package com.teltatra.rfnative.rflib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.teltatra.effects.scene.ChangeListener;
import com.teltatra.effects.scene.ItemQueue;
import com.teltatra.effects.scene.Linkable;
import com.teltatra.pool.ErrorReporter;
import com.teltatra.pool.SpriteState;
import com.teltatra.rfnative.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import com.teltatra.rfnative.rflib.threading.BackgroundRunner;

/**
 * Loads sprite textures into GL and frees them again. A promoted state (2) is loaded and set to 1;
 * a demoted state (3) is freed and set to 0. The texture is kept in the state's payload.
 */
public class GLTextureManager extends ItemQueue implements ChangeListener {

	/**
	 * Image data handed in off the GL thread, kept until the pump loads the state on the GL thread.
	 */
	private final HashMap<SpriteState, byte[]> pendingData = new HashMap<SpriteState, byte[]>();

	public final ItemQueue build() {
		return self();
	}

	/**
	 * Texture files are named like the object files: 16 becomes "00000010.png".
	 */
	static String getTextureFileName(int resourceId) {
		// %08x pads to eight lowercase hex digits: 255 becomes "000000ff.png".
		return String.format("%08x.png", resourceId);
	}

	/**
	 * Index 1 states are read from MutableFileCache, all others from the assets.
	 */
	static byte[] readTexture(SpriteState state) {
		if (state.index == 1) {
			return MutableFileCache.load(state.turn);
		}
		InputStream stream = null;
		try {
			stream = MainActivity.instance.openAsset(getTextureFileName(state.turn));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[64 * 1024];
			int readcount;
			// Reads 64 KB at a time until read returns -1 at the end of the asset.
			while ((readcount = stream.read(buffer, 0, buffer.length)) > 0) {
				out.write(buffer, 0, readcount);
			}
			return out.toByteArray();
		} catch (IOException e) {
			ErrorReporter.logWarning("Loading texture failed. Id: " + state.turn, "RFLib.GLTextureManager");
			// Returns null, which makes loadTexture set the state back to 0 and inactive.
			return null;
		} finally {
			// Closed on both paths. A failure to close is ignored, since the data is already in
			// hand or already lost.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e2) {
				}
			}
		}
	}

	/**
	 * Decodes the image and uploads it; must run on the GL thread. Null or undecodable data
	 * leaves the state unloaded.
	 */
	public void loadTexture(SpriteState state, byte[] data) {
		// Off the GL thread the data is parked and the state is queued. onPromoted on the GL
		// thread picks the data up.
		if (!BackgroundRunner.isMainThread()) {
			// Both threads touch pendingData, so every access holds its lock.
			synchronized (pendingData) {
				pendingData.put(state, data);
			}
			requestLoad(state);
			return;
		}
		if (data == null) {
			// A failed load leaves the queue when the pump next sees it; a later promote tries again.
			state.setState(0);
			state.setActive(false);
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Keeps the image at its stored pixel size instead of letting Android scale it for screen
		// density.
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap == null) {
			ErrorReporter.logWarning("Decoding texture failed. Id: " + state.turn, "RFLib.GLTextureManager");
			state.setState(0);
			state.setActive(false);
			return;
		}
		// Deletes any earlier texture before creating the new one, so a reload does not keep two
		// textures alive.
		unloadTexture(state);

		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		// Draws batched quads before the bound texture changes.
		GlState.flush();
		GlState.bindTexture(ids[0]);
		// Linear filtering both ways. Clamped edges keep sampling at the border from wrapping to
		// the far side.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		// Android uploads bitmaps with premultiplied alpha.
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		// Read before recycle, since the bitmap cannot be used after it is recycled.
		boolean premultiplied = bitmap.hasAlpha();
		// GL holds its own copy after the upload, so the bitmap's pixels can be freed.
		bitmap.recycle();

		state.payload = new TextureData(ids[0], premultiplied);
		// The state is marked loaded only after payload holds the texture.
		state.setState(1);
	}

	public void unloadTexture(SpriteState state) {
		if (state.payload instanceof TextureData) {
			TextureData texture = (TextureData) state.payload;
			GlState.flush();
			// Unbinds a texture that is about to be deleted so GlState does not keep a deleted id
			// bound.
			if (GlState.getBoundTexture() == texture.textureId) {
				GlState.bindTexture(0);
			}
			GLES20.glDeleteTextures(1, new int[] {texture.textureId}, 0);
		}
		// Cleared even when the payload was not a texture.
		state.payload = null;
	}

	/**
	 * Marks the state as wanted and queues it; the pump loads it on the GL thread.
	 */
	public void requestLoad(SpriteState state) {
		state.setActive(true);
		// A pinned state is marked active but is not reset or queued again.
		if (!state.isPinned()) {
			state.setState(0);
			append(state);
		}
	}

	/**
	 * Off the GL thread the state is put back, so the pump on the GL thread takes it up again.
	 */
	@Override
	public void onPromoted(Linkable item) {
		SpriteState state = (SpriteState) item;
		if (!BackgroundRunner.isMainThread()) {
			state.setState(0);
			return;
		}
		byte[] data;
		synchronized (pendingData) {
			data = pendingData.remove(state);
		}
		// Data handed in from another thread takes precedence. Otherwise the texture is read here,
		// on the GL thread.
		loadTexture(state, data != null ? data : readTexture(state));
	}

	@Override
	public void onDemoted(Linkable item) {
		SpriteState state = (SpriteState) item;
		// Off the GL thread the demotion is undone: the state goes back to 1 with its texture
		// kept.
		if (!BackgroundRunner.isMainThread()) {
			state.setState(1);
			return;
		}
		unloadTexture(state);
		state.setState(0);
	}

	/**
	 * A loaded state whose frame changed is loaded again.
	 */
	@Override
	public void onAdded(SpriteState state) {
		// Only a state that holds a payload reloads. An unloaded one waits to be promoted.
		if (state.payload != null) {
			loadTexture(state, readTexture(state));
		}
	}

	@Override
	public void onChanged(SpriteState state) {
		onAdded(state);
	}

	@Override
	public void onRemoved(SpriteState state) {
		// Removal frees the texture and returns the state to 0.
		unloadTexture(state);
		state.setState(0);
	}
}
