package com.teltatra.rfnative.rflib;

/**
 * The GL texture a loaded SpriteState holds in its payload.
 */
public class TextureData {
	public int textureId;
	/**
	 * Taken from the bitmap's hasAlpha when the texture is loaded.
	 */
	public boolean premultiplied;

	public TextureData(int textureId, boolean premultiplied) {
		this.textureId = textureId;
		this.premultiplied = premultiplied;
	}
}
