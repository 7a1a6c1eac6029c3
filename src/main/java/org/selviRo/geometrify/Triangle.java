/*
 * A triangle as a primitive. Containment tests the point against each of the three edges with the
 * sign of a cross product, and the bounding box spans the extremes of the corners. The colour
 * stays null until the filter sets it.
 */
package org.selviRo.geometrify;

import java.awt.Color;
import java.awt.Point;

/**
 * A triangle given by its three corners
 */
public class Triangle implements IPrimitive {

    private final Point a;
    private final Point b;
    private final Point c;
    private Color color;

    public Triangle(Point a, Point b, Point c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    /**
     * The point lies on the same side of all three edges, or on one of them
     */
    @Override
    public boolean isInsidePrimitive(Point p) {
        int ab = side(a, b, p);
        int bc = side(b, c, p);
        int ca = side(c, a, p);
        // A point is outside only when it lies strictly on one side of one edge and strictly on
        // the other side of another. Zero means the point is on an edge line, so edges and corners
        // count as inside in either winding.
        boolean left = ab < 0 || bc < 0 || ca < 0;
        boolean right = ab > 0 || bc > 0 || ca > 0;
        return !(left && right);
    }

    /**
     * @return the sign of the cross product of (to - from) and (p - from)
     */
    private static int side(Point from, Point to, Point p) {
        // The products are taken in long, so large coordinates cannot overflow int. For example,
        // from (0,0) to (10,0) with p at (2,2) this gives 10*2 - 0*2 = 20, so the sign is 1.
        return Long.signum((long) (to.x - from.x) * (p.y - from.y) - (long) (to.y - from.y) * (p.x - from.x));
    }

    @Override
    public BoundingBox getBoundingBox() {
        return new BoundingBox(new Point(Math.min(a.x, Math.min(b.x, c.x)), Math.min(a.y, Math.min(b.y, c.y))),
                new Point(Math.max(a.x, Math.max(b.x, c.x)), Math.max(a.y, Math.max(b.y, c.y))));
    }

    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public void setColor(Color color) {
        this.color = color;
    }
}
