package org.selviRo.iLustrate;

import java.awt.image.BufferedImage;

import org.selviRo.geometrify.IPrimitive;

/**
 * Interface for the gui which should be notified if there is an update for the showed image
 */
public interface FilterCallbackInterface {
    /**
     * Notifies the Gui about a new image.
     *
     * @param image The new image.
     */
    void newImage(BufferedImage image);

    /**
     * Notifies the Gui about a new best primitive.
     *
     * @param primitive The new best primitive.
     */

    default void newBestPrimitive(IPrimitive primitive) {
    }

}
