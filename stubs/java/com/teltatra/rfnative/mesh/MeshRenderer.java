/* Stand-in for the native mesh renderer of the "rflib" library (its code can't be had: no Java
 * member of the game is native and the library isn't shipped). A plain placeholder: it counts the
 * meshes it is asked to upload and draw, and draws nothing. */
package com.teltatra.rfnative.mesh;

import com.teltatra.bootstrap.buffers.Mesh;

public class MeshRenderer {
    public static int uploads, draws;

    public static void uploadBuffers(Mesh mesh, int context) {
        uploads++;
    }

    public static void draw(Mesh mesh, int context) {
        draws++;
    }
}
