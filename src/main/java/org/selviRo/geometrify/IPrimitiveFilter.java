package org.selviRo.geometrify;

import java.awt.image.BufferedImage;

/**
 *  Interface for a object which can apply filters
 */
public interface IPrimitiveFilter {

    /**
     * Filters an image
     *
     * @param pic        The BufferedImage that should be approximated
     * @param iterations The number of iterations
     * @param samples    The number of samples
     * @return The image after applying the filter
     */
    BufferedImage apply(BufferedImage pic, int iterations, int samples);

}
