/*
 * Keeps a quad whose height is scaled by the config's height/width ratio, and turns its four
 * corners into positions for a text surface. render takes scale, centre and angle from the current
 * config and passes them to updateMatrix. updateMatrix combines a horizontal mirror, the transform
 * given through setTransform, a translation, a rotation and a scale, and stores the resulting x,y
 * pairs as the only entry in matrices. setTransform must be given a 16-float matrix before the
 * first render. The class also holds two TextOutput references, which it queries for an id and
 * destroys.
 */
package unnamed;

import android.graphics.PointF;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextQuadRenderer {



    /**
     * Identity with the x scale negated, so every corner is mirrored left to right.
     */
    public final float[] baseMatrix = new float[16];

    public TextOutput primaryOutput;
    public TextOutput secondaryOutput;
    public FloatBuffer texCoordBuffer;
    public FloatBuffer vertexBuffer;
    public SurfaceConfig config;
    public float[] vertexData;
    List<float[]> matrices;
    public float width = 0.0f;
    public float height = 0.0f;
    public float aspectRatio;
    public Object lock = new Object();
    private boolean dirty = false;
    protected float[] transform;

    public TextQuadRenderer(SurfaceConfig aConfig, TextOutput aOutput) {
        matrices = Collections.synchronizedList(new ArrayList<float[]>());
        secondaryOutput = aOutput;
        config = aConfig;
        // For example, height 1080 over width 1920 gives 0.5625, so the quad spans y from -0.28125
        // to 0.28125.
        aspectRatio = config.height / config.width;

        // Corners as x,y pairs in the order top-left, bottom-left, bottom-right, top-right.
        float[] vertices = {
                -0.5f,  0.5f * aspectRatio,
                -0.5f, -0.5f * aspectRatio,
                0.5f, -0.5f * aspectRatio,
                0.5f,  0.5f * aspectRatio
        };
        ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
        // Direct buffer in native byte order, 4 bytes per float. The position is reset so readers
        // start at the first corner.
        bb.order(ByteOrder.nativeOrder());

        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).position(0);

        // The same corners stored as the four columns of a column-major 4x4 matrix, each (x, y, 0,
        // 1), so a single multiplyMM transforms all four at once.
        vertexData = new float[16];
        vertexData[0] = -0.5f;
        vertexData[1] = 0.5f * aspectRatio;
        vertexData[2] = 0.0f;
        vertexData[3] = 1.0f;

        vertexData[4] = -0.5f;
        vertexData[5] = -0.5f * aspectRatio;
        vertexData[6] = 0.0f;
        vertexData[7] = 1.0f;

        vertexData[8] = 0.5f;
        vertexData[9] = -0.5f * aspectRatio;
        vertexData[10] = 0.0f;
        vertexData[11] = 1.0f;

        vertexData[12] = 0.5f;
        vertexData[13] = 0.5f * aspectRatio;
        vertexData[14] = 0.0f;
        vertexData[15] = 1.0f;

        Matrix.setIdentityM(baseMatrix, 0);
        baseMatrix[0] = -1.0f;
        width = config.width;
        height = config.height;
    }

    /**
     * The monitor that clearMatrices holds while clearing. Readers of matrices can hold it too.
     */
    public Object getLock() {
        return lock;
    }

    /**
     * Only recomputes the corner positions; nothing is drawn here.
     */
    public void render() {
            updateMatrix(config.scaleX, config.scaleY, new PointF(config.centerX, config.centerY), config.angle);
    }

    public void updateMatrix(float scaleX, float scaleY, PointF surfaceCenter, float rotateAngle) {
        if (surfaceCenter == null) {
            return;
        }
        // Maps a 0..1 centre to -1..1 with y flipped. Centre (0.75, 0.25) gives translateX -0.5
        // and translateY 0.5, and the translation applied is then (+0.5, +0.5).
        float translateX = -((surfaceCenter.x * 2.0f) - 1.0f);
        float translateY = -(surfaceCenter.y * 2.0f) + 1.0f;


        float[] matrix = new float[16];
        float[] temp = new float[16];
        Matrix.setIdentityM(temp, 0);
        Matrix.translateM(temp, 0, -translateX, translateY, 0.0f);

        float[] mirrored = new float[16];
        // The final matrix is translate × mirror × transform × rotate × scale. Corners are
        // therefore scaled first, then rotated by rotateAngle degrees about z, then transformed
        // and mirrored, and moved last.
        Matrix.multiplyMM(mirrored, 0, baseMatrix, 0, transform, 0);
        Matrix.multiplyMM(matrix, 0, temp, 0, mirrored, 0);
        Matrix.rotateM(matrix, 0, rotateAngle, 0, 0, 1.0f);
        Matrix.scaleM(matrix, 0, 1.0f * scaleX, 1.0f * scaleY, 1.0f);
        // temp is reused as the output. Column i now holds the transformed corner i.
        Matrix.multiplyMM(temp, 0, matrix, 0, vertexData, 0);

        // keep the x and y of each transformed corner
        float[] data = new float[8];
        // Corner i occupies temp[4i..4i+3]; only its x and y are kept.
        for (int i = 0; i < 4; ++i) {
            data[i * 2] = temp[i * 4];
            data[i * 2 + 1] = temp[i * 4 + 1];
        }


        // Afterwards the list holds only this call's eight floats.
        matrices.clear();
        matrices.add(data);
    }

    /**
     * Rebuilds the quad, the corner matrix and the mirror for the new config, and resets dirty.
     * The stored corners are left unchanged until the next updateMatrix.
     */
    public void setConfig(SurfaceConfig config) {
        this.config = config;
        dirty = false;
        aspectRatio = this.config.height / this.config.width;

        float[] vertices = {
                -0.5f, 0.5f * aspectRatio,
                -0.5f, -0.5f * aspectRatio,
                0.5f, -0.5f * aspectRatio,
                0.5f, 0.5f * aspectRatio
        };
        ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
        bb.order(ByteOrder.nativeOrder());

        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).position(0);

        vertexData = new float[16];
        vertexData[0] = -0.5f; vertexData[1] = 0.5f * aspectRatio; vertexData[2] = 0.0f; vertexData[3] = 1.0f;

        vertexData[4] = -0.5f; vertexData[5] = -0.5f * aspectRatio; vertexData[6] = 0.0f; vertexData[7] = 1.0f;

        vertexData[8] = 0.5f; vertexData[9] = -0.5f * aspectRatio; vertexData[10] = 0.0f; vertexData[11] = 1.0f;

        vertexData[12] = 0.5f; vertexData[13] = 0.5f * aspectRatio; vertexData[14] = 0.0f; vertexData[15] = 1.0f;

        Matrix.setIdentityM(baseMatrix, 0);
        baseMatrix[0] = -1.0f;
        width = this.config.width;
        height = this.config.height;
    }

    public void clearMatrices() {
        synchronized (lock) {
            if (matrices != null) {
                matrices.clear();
            }
        }
    }

    public void setTransform(float[] transform) {
        this.transform = transform;
    }

    /**
     * The primary output is preferred, and -1 means neither output exists.
     */
    public int getTextOutId() {
        if (primaryOutput != null) {
            return primaryOutput.getTextOutID();

        } else if (secondaryOutput != null) {
            return secondaryOutput.getTextOutID();
        } else {
            return -1;
        }
    }

    /**
     * Both outputs are destroyed but the fields keep their references, so getTextOutId still reads
     * them afterwards.
     */
    public void destroyOutputs() {
        if (secondaryOutput != null) {
            secondaryOutput.destroy();
        }
        if (primaryOutput != null) {
            primaryOutput.destroy();
        }
    }

    /**
     * Clearing the field makes later calls skip this output.
     */
    public void releaseSecondary() {
        if (secondaryOutput != null) {
            secondaryOutput.destroy();
            secondaryOutput = null;
        }
    }
}
