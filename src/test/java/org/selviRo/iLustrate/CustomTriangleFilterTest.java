/*
 * Runs the filter on a small half-red, half-blue picture with a recorder as callback, then checks
 * what the run handed on. The checks cover one primitive and one image per step, the running flag
 * at each image, and that the replay overloads rebuild the run's images exactly. The triangles are
 * random, so images are compared only with each other or by whether the result comes closer to the
 * picture.
 */
package org.selviRo.iLustrate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.selviRo.geometrify.IPrimitive;
import org.selviRo.geometrify.RandomPointGenerator;

class CustomTriangleFilterTest {

    /**
     * Takes what the filter hands on, as RunDialog does.
     */
    private static class Recorder implements FilterCallbackInterface {
        final ArrayList<IPrimitive> primitives = new ArrayList<>();
        final ArrayList<BufferedImage> images = new ArrayList<>();
        final ArrayList<Boolean> runningAtImage = new ArrayList<>();
        /**
         * Set after construction, because the filter needs the recorder first. It must be set
         * before apply, since newImage reads it.
         */
        CustomTriangleFilter filter;
        BufferedImage result;

        @Override
        public void newImage(BufferedImage image) {
            images.add(image);
            // Records isRunning at the moment each image arrives, so the test can see that the
            // last image came after the flag was cleared.
            runningAtImage.add(filter.isRunning());
        }

        @Override
        public void newBestPrimitive(IPrimitive primitive) {
            primitives.add(primitive);
        }
    }

    /**
     * A picture whose left half is red and right half blue.
     */
    private static final BufferedImage PIC = new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB);

    static {
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 24; x++) {
                // Columns 0 to 11 are red and 12 to 23 blue, so the mean colour of the starting
                // canvas is (127, 0, 127).
                PIC.setRGB(x, y, x < 12 ? 0xff0000 : 0x0000ff);
            }
        }
    }

    private static Recorder run(int iterations, int samples) {
        Recorder recorder = new Recorder();
        recorder.filter = new CustomTriangleFilter(recorder, new RandomPointGenerator(PIC.getWidth(), PIC.getHeight()));
        recorder.result = recorder.filter.apply(PIC, iterations, samples);
        return recorder;
    }

    /**
     * Sums the per-channel absolute differences over all pixels, the same measure the filter uses.
     * Zero means the RGB pixels are equal; b must be at least as large as a.
     */
    private static long distance(BufferedImage a, BufferedImage b) {
        long sum = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                int p = a.getRGB(x, y);
                int q = b.getRGB(x, y);
                sum += Math.abs((p >> 16 & 0xff) - (q >> 16 & 0xff)) + Math.abs((p >> 8 & 0xff) - (q >> 8 & 0xff))
                        + Math.abs((p & 0xff) - (q & 0xff));
            }
        }
        return sum;
    }

    private static BufferedImage replay(Recorder recorder, int count) {
        recorder.filter.apply(PIC, recorder.primitives, count);
        // The one-image overload hands its image to newImage, so the replay result is appended to
        // images and read back as the last one.
        return recorder.images.get(recorder.images.size() - 1);
    }

    @Test
    void runHandsOnOnePrimitiveAndImageAStepAndApproachesThePicture() {
        Recorder recorder = run(8, 20);

        // Eight steps with 20 samples each draw one best triangle per step, giving 8 primitives
        // and 8 images.
        assertEquals(8, recorder.primitives.size());
        assertEquals(8, recorder.images.size());
        recorder.primitives.forEach(primitive -> assertNotNull(primitive.getColor()));
        assertEquals(0, distance(recorder.result, recorder.images.get(7)));
        assertTrue(recorder.runningAtImage.get(0));
        assertFalse(recorder.runningAtImage.get(7), "the finished picture must arrive after the filter stopped");
        assertFalse(recorder.filter.isRunning());
        // replay(recorder, 0) is the bare starting canvas. At (127, 0, 127) against pure red or
        // blue, every pixel is 255 away, 97920 in all.
        assertTrue(distance(recorder.result, PIC) < distance(replay(recorder, 0), PIC));
    }

    @Test
    void replayOfNGivesTheImageTheRunHandedOnAfterN() {
        Recorder recorder = run(6, 10);
        BufferedImage afterThree = recorder.images.get(2);

        // Replaying 3 primitives gives the image handed on after the third step, which is index 2
        // since images count from 0.
        assertEquals(0, distance(replay(recorder, 3), afterThree));
        assertEquals(0, distance(replay(recorder, 6), recorder.result));
    }

    @Test
    void keyframesAreTheStepsUpToTheSliderOldestFirst() {
        Recorder recorder = run(6, 10);

        // Count 5 with 3 frames gives steps 3, 4 and 5, matching recorded images 2 to 4. Count 1
        // with 120 frames yields only steps 0 and 1.
        ArrayList<BufferedImage> frames = recorder.filter.apply(PIC, recorder.primitives, 5, 3);
        assertEquals(3, frames.size());
        assertEquals(0, distance(frames.get(0), recorder.images.get(2)));
        assertEquals(0, distance(frames.get(2), recorder.images.get(4)));
        assertEquals(2, recorder.filter.apply(PIC, recorder.primitives, 1, 120).size());
    }

    @Test
    void zeroSamplesHandsOnNoPrimitive() {
        // With no samples no triangle is drawn, but each of the 3 steps still hands on an image of
        // the starting canvas.
        Recorder recorder = run(3, 0);

        assertTrue(recorder.primitives.isEmpty());
        assertEquals(3, recorder.images.size());
        assertEquals(PIC.getWidth(), recorder.result.getWidth());
    }
}
