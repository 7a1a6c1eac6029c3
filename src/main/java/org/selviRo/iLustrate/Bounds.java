/*
 * Holds a component's position and size as ints. The cast truncates each double toward zero, so
 * 2.9 becomes 2 and -0.5 becomes 0.
 */
package org.selviRo.iLustrate;

/**
 * Position and size of a component, as passed to setBounds. Fractional values are truncated.
 */
class Bounds {
    final int x;
    final int y;
    final int width;
    final int height;

    Bounds(double x, double y, double width, double height) {
        this.x = (int) x;
        this.y = (int) y;
        this.width = (int) width;
        this.height = (int) height;
    }
}
