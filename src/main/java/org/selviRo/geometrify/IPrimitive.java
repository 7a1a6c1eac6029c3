package org.selviRo.geometrify;

import java.awt.Color;
import java.awt.Point;

/**
 * Represents a Primitive and provides some methods for a basic primitive
 */
public interface IPrimitive {

    /**
     * Checks if the given point is inside or the edge of the primitive
     * @param p the point to check
     * @return true if the point is inside the primitive, false otherwise
     */
    boolean isInsidePrimitive(Point p);

    /**
     * Gets the bounding box of the primitive i.e bounding box describing the maximum extent of the primitive
     * @return the bounding box of the primitive
     */
    BoundingBox getBoundingBox();

    /**
     * returns the color of the primitive
     * @return The color of the primitive
     */
    Color getColor();

    /**
     * Sets the color of the primitive
     * @param color The new color of the primitive
     */
    void setColor(Color color);
}
