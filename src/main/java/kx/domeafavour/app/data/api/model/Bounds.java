/*
 * A pair of coordinate arrays for the top-left and bottom-right corners of a rectangle, stored as
 * given.
 */
package kx.domeafavour.app.data.api.model;

public class Bounds {
    public final double[] topLeft;
    public final double[] bottomRight;

    public Bounds(double[] topLeft, double[] bottomRight) {
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
    }
}
