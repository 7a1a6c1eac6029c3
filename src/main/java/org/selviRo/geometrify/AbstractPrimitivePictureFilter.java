package org.selviRo.geometrify;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * A class which has some methods which are relevant for the abstract process of applying a filter to a picture.
 * A primitiv is generated and through a {@link IPointGenerator} the point iterated through the existing primitiv
 * is determined.
 *
 */
public abstract class AbstractPrimitivePictureFilter implements IPrimitiveFilter {

    /**
     * Defines how {@link IPrimitive} are used to approximate the picture
     */
    protected IPointGenerator pointGenerator;

    /**
     * The generator is stored as passed, with no null check and no copy. Subclasses reach it
     * through the protected field, so a null passed here is not rejected when the filter is built.
     * One generator instance is shared by every call to apply on this filter.
     */
    public AbstractPrimitivePictureFilter(IPointGenerator pointGenerator) {
        this.pointGenerator = pointGenerator;
    }

    /**
     * Calculates the color of a given primitive
     *
     * @param pic       The BufferedImage that should be approximated
     * @param primitive The primitive
     * @return The filled color
     */
    protected abstract Color calculateColor(BufferedImage pic, IPrimitive primitive);

    /**
     * Applies the primitive to the picture
     *
     * @param pic        The BufferedImage that should be approximated
     * @param iterations The number of iterations
     * @param samples    The number of samples
     * @return The image after applying the filter
     */
    @Override
    public abstract BufferedImage apply(BufferedImage pic, int iterations, int samples);

    /**
     * Generates one primitive
     *
     * @return The generated primitive
     */
    protected abstract IPrimitive generatePrimitive();

    /**
     * Calculates the difference between a picture and its approximation
     *
     * @param pic        The BufferedImage that should be approximated
     * @param approximation Approximation of the picture
     * @param primitive  Value changed by calculating
     * @return The difference(the smaller the better the approximation)
     */
    protected abstract int calculateDifference(BufferedImage pic, BufferedImage approximation, IPrimitive primitive);

    /**
     * Adds a primitive to the picture
     *
     * @param pic       The BufferedImage that should be approximated
     * @param primitive the primitive to draw
     */
    protected abstract void addToImage(BufferedImage pic, IPrimitive primitive);

}
