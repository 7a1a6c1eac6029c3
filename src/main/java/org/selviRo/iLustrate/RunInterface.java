package org.selviRo.iLustrate;

import java.awt.image.BufferedImage;

/**
 * Interface for the image
 */
public interface RunInterface {

    /**
     * @return Returns the amount of iterations.
     */
    int getIterations();


    /**
     * @return Returns the amount of samples.
     */
    int getSamples();


    /**
     * @return Returns the picture.
     */
    BufferedImage getImage();

    /**
     * @return Returns the name of the image.
     */
    String getName();
}
