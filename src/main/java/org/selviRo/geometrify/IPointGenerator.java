package org.selviRo.geometrify;

import java.awt.Point;

/**
 * Interface for Point iterating through the picture for approximation
 */
public interface IPointGenerator {

    /**
     * Generates the next Point for an iteration of {@link IPrimitive}
     *
     * @return the coordinates of the next point
     */
    Point nextPoint();
}
