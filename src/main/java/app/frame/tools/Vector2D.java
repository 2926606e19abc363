package app.frame.tools;

import android.graphics.PointF;

/**
 * A 2D vector, such as the span between the first two pointers of a gesture.
 */
public class Vector2D extends PointF {

    /**
     * Signed angle in degrees that turns from into to, in -180..180. With the screen's y axis
     * pointing down, a positive angle is clockwise, as in View.setRotation.
     */
    public static float getAngle(Vector2D from, Vector2D to) {
        double cross = from.x * to.y - from.y * to.x;
        double dot = from.x * to.x + from.y * to.y;
        return (float) Math.toDegrees(Math.atan2(cross, dot));
    }
}
