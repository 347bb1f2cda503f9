/*
 * Holds vertex, index and color data for one drawable item; create allocates the arrays through
 * init, upload passes the record to MeshRenderer, and release either draws it or retains its
 * handle by id.
 */
package com.teltatra.bootstrap.buffers;

import com.teltatra.pool.SpriteRenderer;
import com.teltatra.rfnative.mesh.MeshRenderer;

public class Mesh {
    public static Mesh create(int type, int elementCount, int stride) {
        return new Mesh().init(type, elementCount, stride);
    }

    public float[] vertices;
    public int[] indices;
    public int handle;
    public float red;
    public float green;
    public float alpha;
    public float minX;
    public float minY;
    public float scale;
    public Object texture;
    public Object shader;
    public Object material;
    public Object owner;

    public final Mesh init(int type, int elementCount, int stride) {
        this.handle = type;
        // Four floats per element: elementCount 6 gives 24 floats.
        this.vertices = new float[elementCount * 4];
        this.indices = new int[stride];
        this.alpha = 1.0f;
        this.red = 1.0f;
        this.green = 1.0f;
        return this;
    }

    public final void upload(int context) {
        MeshRenderer.uploadBuffers(this, context);
    }

    public final void release(int context) {
        // Handle 0 or an active animated handle is drawn; any other handle is retained instead.
        if(this.handle == 0 || SpriteRenderer.isActiveAnimated(this.handle)) {
            MeshRenderer.draw(this, context);
        } else {
            SpriteRenderer.retainById(this.handle);
        }
    }
}
