package com.teltatra.render.sprite;

import com.teltatra.geom.Box;
import com.teltatra.geom.Vec2;
import com.teltatra.bootstrap.buffers.Mesh;
import com.teltatra.pool.Sprite;
import com.teltatra.pool.SpriteRenderer;

/**
 * Four-vertex textured quad for one sprite frame; initQuad must run before applyFlips or
 * setTransform, because both write through mesh.
 */
public class SpriteQuad {
	
	// The mesh used to render the sprite
	public Mesh mesh;
	
	// The sprite's bounds
	public Box bounds = Box.empty();
	
	public static SpriteQuad create(int frameId) {
		return new SpriteQuad().initQuad(frameId);
	}
	
	/*
	 * Rebuild the quad's vertex positions, optionally mirrored,
	 * with one edge shifted by flipOffset (flipMode 0-3 picks the edge)
	 * 
	 * @param flipX Whether to flip the X axis
	 * @param flipY Whether to flip the Y axis
	 */
	public final void applyFlips(int flipMode, float flipOffset, boolean flipX, boolean flipY) {
		
		// For each vertex...
		float vx=0, vy=0;
		for (int i = 0, m = 0; i < 4; ++i, m += 4) {
			boolean left = (i & 1) == 0;
			boolean top = (i & 2) == 0;
			// Bit 0 of i picks the left or right edge and bit 1 picks the top or bottom edge, so
			// vertices 0..3 run top-left, top-right, bottom-left, bottom-right.
			vx = left ? bounds.minX : bounds.maxX;
			vy = top ? bounds.minY : bounds.maxY;
			if (flipX) vx = -vx;
			if (flipY) vy = -vy;
			// The offset is applied after mirroring, so it shifts the already flipped coordinate;
			// any flipMode outside 0-3 leaves every vertex unshifted.
			if (flipMode ==0 && top) vx += flipOffset;
			if (flipMode ==1 && left) vy += flipOffset;
			if (flipMode == 2 && !top) vx += flipOffset;
			if (flipMode == 3 && !left) vy += flipOffset;
			
			// Each vertex takes a stride of 4 floats; only x and y are rewritten here, so the
			// texture coordinates written by initQuad are kept.
			mesh.vertices[0 + m] = vx;
			mesh.vertices[1 + m] = vy;
			
		}
		
		mesh.upload(0);
	}
	
	/*
	 * Set the transform information for the mesh
	 * 
	 */
	public final void setTransform(Vec2 pos, float rot, float scale, float alpha) {
		mesh.minX = pos.x;
		mesh.minY = pos.y;
		mesh.red = scale;
		mesh.green = scale;
		mesh.alpha = alpha;
		mesh.scale = rot;
		mesh.release(0);
	}
	
	/*
	 * Initialize the sprite
	 * 
	 */
	public final SpriteQuad initQuad(int frameId) {
		
		// Create a 4 vertex mesh
		mesh = Mesh.create(frameId, 4, 6);
		
		// Fill the index buffer with two triangles sharing a diagonal
		int[] indexBuffer = mesh.indices;
		// The two triangles (0,1,2) and (2,1,3) share the diagonal between vertices 1 and 2 and
		// use the corner order set by the vertex loop.
		indexBuffer[0] = 0;
		indexBuffer[1] = 1;
		indexBuffer[2] = 2;
		indexBuffer[3] = 2;
		indexBuffer[4] = 1;
		indexBuffer[5] = 3;
		
		// Compute the quad bounds around the sprite's anchor
		Sprite sprite = SpriteRenderer.getSprite(frameId);
		// The anchor is the sprite's x and y scaled by its size; with width 64 and x 0.5, px is
		// 32, so the box starts 32 units left of offsetX.
		float px = sprite.width * sprite.x;
		float py = sprite.height * sprite.y;
		bounds.setBounds(
				(sprite.offsetX - px),
				(sprite.offsetY - py),
				(sprite.offsetX + sprite.sourceWidth) - px,
				(sprite.offsetY + sprite.sourceHeight) - py
		);
		// Texture coordinates are normalised by the data size; sourceX 32 in data 128 wide gives
		// tx1 0.25.
		float tx1 = (float)sprite.sourceX / sprite.getDataWidth();
		float ty1 = (float)sprite.sourceY / sprite.getDataHeight();
		float tx2 = (float)(sprite.sourceX + sprite.sourceWidth) / sprite.getDataWidth();
		float ty2 = (float)(sprite.sourceY + sprite.sourceHeight) / sprite.getDataHeight();

		//Generate the vertices
		for (int i = 0, m = 0; i < 4; ++i, m += 4) {
			
			// The min edges are used as they stand, as in applyFlips, so the two methods give the
			// same positions for the same quad.
			float vx = (i & 1) == 0 ? bounds.minX : bounds.maxX;
			float vy = (i & 2) == 0 ? bounds.minY : bounds.maxY;
			float tx = (i & 1) == 0 ? tx1 : tx2;
			float ty = (i & 2) == 0 ? ty1 : ty2;
			
			// Generate vertices one by one
			mesh.vertices[0 + m] = vx;
			mesh.vertices[1 + m] = vy;
			mesh.vertices[2 + m] = tx;
			mesh.vertices[3 + m] = ty;

		}
	
		return this;
	}
}
