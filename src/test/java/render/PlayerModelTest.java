/*
 * Checks PlayerModel's fixed face rectangles on the skin texture, four ints per face, and its limb
 * angle for a part at a time value. The angles are 0 at rest and swing in opposite pairs once the
 * model is animated.
 */
package render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayerModelTest {
    @Test
    public void faceRectsFollowTheSkinLayout() {
        assertArrayEquals(new int[]{8, 8, 8, 8}, PlayerModel.faceRect(PlayerModel.HEAD, PlayerModel.FRONT));
        assertArrayEquals(new int[]{20, 20, 8, 12}, PlayerModel.faceRect(PlayerModel.BODY, PlayerModel.FRONT));
        assertArrayEquals(new int[]{44, 16, 4, 4}, PlayerModel.faceRect(PlayerModel.RIGHT_ARM, PlayerModel.TOP));
        assertArrayEquals(new int[]{28, 52, 4, 12}, PlayerModel.faceRect(PlayerModel.LEFT_LEG, PlayerModel.BACK));
    }

    @Test
    public void limbsSwingOnlyWhenAnimated() {
        PlayerModel model = new PlayerModel();
        // Parts 0 to 5 cover all six parts, and before setAnimated each one gives exactly 0.
        for (int part = 0; part < 6; part++) assertEquals(0, model.angle(part, 200), 0);

        model.setAnimated(true);
        float arm = model.angle(PlayerModel.RIGHT_ARM, 200);
        assertTrue(arm > 0);
        // The right arm and left leg move together, opposite to the right leg and left arm. The
        // head never swings.
        assertEquals(-arm, model.angle(PlayerModel.RIGHT_LEG, 200), 0);
        assertEquals(-arm, model.angle(PlayerModel.LEFT_ARM, 200), 0);
        assertEquals(arm, model.angle(PlayerModel.LEFT_LEG, 200), 0);
        assertEquals(0, model.angle(PlayerModel.HEAD, 200), 0);
    }

    @Test
    public void speedUpSwingsFaster() {
        PlayerModel model = new PlayerModel();
        model.setAnimated(true);
        float slow = model.angle(PlayerModel.RIGHT_ARM, 50);
        model.setSpeedUp(true);
        // At the same time value 50, speed-up gives a larger angle than the normal swing.
        assertTrue(model.angle(PlayerModel.RIGHT_ARM, 50) > slow);
    }
}
