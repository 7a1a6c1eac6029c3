package org.selviRo.geometrify;

import java.awt.Point;

/**
 * A Class specifying a bounding box which is used in the {@link IPrimitive} class
 */
public class BoundingBox {
    /**
     * Upper left corner of the bounding box
     */
    private Point upperLeftCorner;

    /**
     * lower right corner of the bounding box
     */
    private Point lowerRightCorner;

    /**
     * Both corners are stored as passed, with no copy and no check that upperLeft really lies
     * above and left of lowerRight.
     */
    public BoundingBox(Point upperLeft, Point lowerRight) {
        upperLeftCorner = upperLeft;
        lowerRightCorner = lowerRight;
    }

    public Point getUpperLeftCorner() {
        return upperLeftCorner;
    }

    public Point getLowerRightCorner() {
        return lowerRightCorner;
    }
}
