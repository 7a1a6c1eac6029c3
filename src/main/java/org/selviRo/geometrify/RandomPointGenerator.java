/*
 * Hands out random points for whatever asks an IPointGenerator for corners. Each call draws x and
 * then y from one shared Random, bounded by the size fixed at construction.
 */
package org.selviRo.geometrify;

import java.awt.Point;
import java.util.Random;

/**
 * Generates random points inside a picture of the given size.
 */
public class RandomPointGenerator implements IPointGenerator {

    private final Random random = new Random();
    private final int width;
    private final int height;

    /**
     * @param width  The width of the picture, points get x in [0, width)
     * @param height The height of the picture, points get y in [0, height)
     */
    public RandomPointGenerator(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Point nextPoint() {
        // nextInt throws IllegalArgumentException for a bound of zero or less, so the picture must
        // be at least one pixel wide and high.
        return new Point(random.nextInt(width), random.nextInt(height));
    }
}
