/*
 * Draws the six-part player with fixed-function OpenGL ES 1, textured from one skin bitmap that
 * can be swapped from any thread. Setters on the UI thread write volatile fields that the GL
 * thread reads every frame. A new bitmap is only stored and flagged; the actual upload happens at
 * the start of the next onDrawFrame on the GL thread. Geometry buffers are built once in the
 * constructor and reused each frame. The texture object is created in onSurfaceCreated and stays
 * bound for the life of the context.
 */
package render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SkinRenderer implements GLSurfaceView.Renderer {
    public final PlayerModel model = new PlayerModel();
    private final FloatBuffer[] vertices = new FloatBuffer[6];
    private final FloatBuffer[] texCoords = new FloatBuffer[6];
    private volatile Bitmap skin;
    /**
     * Starts as true so the default bitmap is uploaded on the first frame.
     */
    private volatile boolean upload = true;
    private volatile int rotation;

    public SkinRenderer(Context context, int defaultTexture, boolean animated) {
        // Decoded on the calling thread; it remains the texture until setSkinBitmap supplies
        // another.
        skin = BitmapFactory.decodeResource(context.getResources(), defaultTexture);
        model.setAnimated(animated);
        for (int i = 0; i < 6; i++) {
            vertices[i] = buffer(PlayerModel.vertices(i));
            texCoords[i] = buffer(PlayerModel.texCoords(i));
        }
    }

    private static FloatBuffer buffer(float[] data) {
        // GL reads client arrays from native memory, so the buffer must be direct and in native
        // byte order, at 4 bytes per float. Setting the position to 0 makes drawing start at the
        // first value.
        FloatBuffer b = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(data).position(0);
        return b;
    }

    /** Uploaded on the next frame; null keeps the current texture. */
    public void setSkinBitmap(Bitmap bitmap) {
        if (bitmap == null) return;
        // The bitmap is written before the flag, so a GL thread that sees the flag also sees the
        // new bitmap.
        skin = bitmap;
        upload = true;
    }

    public void setRotation(int degrees) {
        rotation = degrees;
    }

    public int getRotation() {
        return rotation;
    }

    public void setSpeedUp(boolean speedUp) {
        model.setSpeedUp(speedUp);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0, 0, 0, 0);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        // Bitmaps upload premultiplied; the alpha test keeps clear pixels out of the depth buffer
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_ALPHA_TEST);
        gl.glAlphaFunc(GL10.GL_GREATER, 0);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        int[] texture = new int[1];
        gl.glGenTextures(1, texture, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
        // Non-mipmap filters are required because no mipmaps are built; the default minifying
        // filter would leave the texture incomplete. Nearest sampling also keeps each skin pixel a
        // sharp square.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
        upload = true; // a new context has lost the texture
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // A 45 degree vertical field with the model 55 units away shows about 46 units of height,
        // which leaves room for the 32-unit-tall player. Height is floored at 1 so the aspect
        // ratio never divides by zero.
        GLU.gluPerspective(gl, 45, (float) width / Math.max(height, 1), 1, 200);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (upload) {
            // The flag is cleared before uploading, so a bitmap set during the upload raises it
            // again and is picked up on the next frame.
            upload = false;
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, skin, 0);
        }
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();
        // These transforms apply to vertices in reverse order: the model is first lowered by 16,
        // half its 32-unit height, then turned about its own vertical centre line, then pushed 55
        // units into the screen.
        gl.glTranslatef(0, 0, -55);
        gl.glRotatef(rotation, 0, 1, 0);
        gl.glTranslatef(0, -16, 0);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // One timestamp per frame keeps all six parts in the same phase of the swing.
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 6; i++) {
            float pivot = PlayerModel.pivotY(i);
            // Push and pop keep each part's swing from carrying over into the next part.
            gl.glPushMatrix();
            // Rotating between two opposite pivot shifts turns the part about a horizontal line at
            // the pivot height rather than at the feet.
            gl.glTranslatef(0, pivot, 0);
            gl.glRotatef(model.angle(i, now), 1, 0, 0);
            gl.glTranslatef(0, -pivot, 0);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices[i]);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords[i]);
            gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 36);
            gl.glPopMatrix();
        }
    }
}
