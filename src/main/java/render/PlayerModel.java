/*
 * Describes the player as six boxes in one fixed table and derives each part's triangles and
 * matching texture coordinates from it. Both are built face by face in the same order, so
 * vertices(part) and texCoords(part) line up vertex for vertex. SkinRenderer builds its buffers
 * once from these static methods and calls angle() every frame for the walking swing. The two
 * animation flags are the only instance state. They are volatile because the UI thread sets them
 * while the GL thread reads them.
 */
package render;

/**
 * A player made of six textured boxes from the 64x64 skin layout. Units are skin pixels, y up,
 * feet at y 0, front facing +z; the player's right side is at -x.
 */
public class PlayerModel {
    public static final int HEAD = 0, BODY = 1, RIGHT_ARM = 2, LEFT_ARM = 3, RIGHT_LEG = 4, LEFT_LEG = 5;
    public static final int TOP = 0, BOTTOM = 1, RIGHT = 2, FRONT = 3, LEFT = 4, BACK = 5;

    // Texture origin u, v, size w, h, d, box min corner x, y, z, pivot height
    private static final int[][] BOXES = {
            {0, 0, 8, 8, 8, -4, 24, -4, 24},
            {16, 16, 8, 12, 4, -4, 12, -2, 24},
            {40, 16, 4, 12, 4, -8, 12, -2, 22},
            {32, 48, 4, 12, 4, 4, 12, -2, 22},
            {0, 16, 4, 12, 4, -4, 0, -2, 12},
            {16, 48, 4, 12, 4, 0, 0, -2, 12},
    };
    // Per face, the corners at the texture's top-left, top-right, bottom-right, bottom-left;
    // each corner is x, y, z with 1 for the box's max side
    private static final int[][] CORNERS = {
            {0, 1, 0, 1, 1, 0, 1, 1, 1, 0, 1, 1},
            {0, 0, 1, 1, 0, 1, 1, 0, 0, 0, 0, 0},
            {0, 1, 0, 0, 1, 1, 0, 0, 1, 0, 0, 0},
            {0, 1, 1, 1, 1, 1, 1, 0, 1, 0, 0, 1},
            {1, 1, 1, 1, 1, 0, 1, 0, 0, 1, 0, 1},
            {1, 1, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0},
    };
    /**
     * Splits each face into two triangles, corners 0-1-2 and 0-2-3. That gives 6 vertices per face
     * and 36 per part.
     */
    private static final int[] QUAD = {0, 1, 2, 0, 2, 3};
    // Swing direction per part: arms against legs, left against right
    private static final int[] SIGNS = {0, 0, 1, -1, -1, 1};
    private static final float MAX_SWING = 40f;

    private volatile boolean animated;
    private volatile boolean speedUp;

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setSpeedUp(boolean speedUp) {
        this.speedUp = speedUp;
    }

    /** Texture rectangle of a face in skin pixels: x, y, width, height. */
    public static int[] faceRect(int part, int face) {
        int[] b = BOXES[part];
        int u = b[0], v = b[1], w = b[2], h = b[3], d = b[4];
        // Follows the skin's unfolded-box layout. For the head (u 0, v 0, every size 8), TOP is
        // 8,0,8,8, FRONT is 8,8,8,8 and BACK is 24,8,8,8.
        return switch (face) {
            case TOP -> new int[]{u + d, v, w, d};
            case BOTTOM -> new int[]{u + d + w, v, w, d};
            case RIGHT -> new int[]{u, v + d, d, h};
            case FRONT -> new int[]{u + d, v + d, w, h};
            case LEFT -> new int[]{u + d + w, v + d, d, h};
            default -> new int[]{u + 2 * d + w, v + d, w, h};
        };
    }

    /** Swing of a part about the x axis through its pivot, in degrees. */
    public float angle(int part, long timeMillis) {
        if (!animated) return 0;
        // At 0.008 rad/ms a full swing cycle takes about 785 ms; speed-up halves that to about 393
        // ms.
        double radPerMs = speedUp ? 0.016 : 0.008;
        // Head and body have sign 0 and never move. At the peak of the sine, the right arm is at
        // +40 degrees while the left arm and the right leg are at -40.
        return (float) (SIGNS[part] * MAX_SWING * Math.sin(timeMillis * radPerMs));
    }

    public static float pivotY(int part) {
        // This is the top of each limb, 22 for the arms and 12 for the legs, so arms swing from
        // the shoulder and legs from the hip.
        return BOXES[part][8];
    }

    /** Triangle vertices x, y, z, 36 per part. */
    public static float[] vertices(int part) {
        int[] b = BOXES[part];
        float[] out = new float[108];
        int n = 0;
        // CORNERS rows must stay in the order of the face constants, because texCoords walks faces
        // 0 to 5 through faceRect in that same order.
        for (int[] c : CORNERS) {
            for (int k : QUAD) {
                // Each corner picks the box's min or max on each axis. For the head's front
                // top-left corner, x = -4 + 0*8, y = 24 + 1*8 and z = -4 + 1*8, which gives -4,
                // 32, 4.
                out[n++] = b[5] + c[3 * k] * b[2];
                out[n++] = b[6] + c[3 * k + 1] * b[3];
                out[n++] = b[7] + c[3 * k + 2] * b[4];
            }
        }
        return out;
    }

    /** Texture coordinates matching vertices(part), divided by 64. */
    public static float[] texCoords(int part) {
        float[] out = new float[72];
        int n = 0;
        for (int face = 0; face < 6; face++) {
            int[] r = faceRect(part, face);
            for (int k : QUAD) {
                // Corners 1 and 2 lie on the right edge and corners 2 and 3 on the bottom edge,
                // matching the order in CORNERS. Dividing by 64 assumes a 64x64 skin, with v
                // growing downward as bitmap rows do.
                out[n++] = (r[0] + (k == 1 || k == 2 ? r[2] : 0)) / 64f;
                out[n++] = (r[1] + (k >= 2 ? r[3] : 0)) / 64f;
            }
        }
        return out;
    }
}
