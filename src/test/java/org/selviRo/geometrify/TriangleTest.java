/*
 * Checks Triangle containment on a right triangle with legs of 10, given in both windings, so the
 * sign test must accept either orientation.
 */
package org.selviRo.geometrify;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;

import org.junit.jupiter.api.Test;

class TriangleTest {

    @Test
    void insideAndOnTheEdgeButNotOutsideInEitherWinding() {
        Point a = new Point(0, 0);
        Point b = new Point(10, 0);
        Point c = new Point(0, 10);
        for (Triangle triangle : new Triangle[] {new Triangle(a, b, c), new Triangle(a, c, b)}) {
            assertTrue(triangle.isInsidePrimitive(new Point(2, 2)));
            // (5,5) lies on the hypotenuse, where x + y = 10 and side returns 0, so it counts as
            // inside. (6,5) sums to 11 and falls just outside.
            assertTrue(triangle.isInsidePrimitive(new Point(5, 5)), "on the edge");
            assertTrue(triangle.isInsidePrimitive(new Point(10, 0)), "a corner");
            assertFalse(triangle.isInsidePrimitive(new Point(6, 5)));
            assertFalse(triangle.isInsidePrimitive(new Point(-1, 3)));
        }
    }
}
