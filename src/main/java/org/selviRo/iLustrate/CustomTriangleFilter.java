/*
 * Approximates a picture by drawing triangles one at a time on a canvas filled with the picture's
 * mean colour. In each iteration, apply samples triangles from the point generator and colours
 * each one with the mean of the picture beneath it. It scores each by how much it would change the
 * per-pixel distance to the picture, then draws the best and hands it and a snapshot to the
 * callback. The replay overloads rebuild the same canvas from the saved primitives, so redrawing n
 * primitives gives the image the run handed on after n steps. Every pixel walk goes through
 * forEachPoint over a bounding box.
 */
package org.selviRo.iLustrate;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.selviRo.geometrify.AbstractPrimitivePictureFilter;
import org.selviRo.geometrify.BoundingBox;
import org.selviRo.geometrify.IPointGenerator;
import org.selviRo.geometrify.IPrimitive;
import org.selviRo.geometrify.Triangle;

/**
 * Approximates a picture with triangles. Each iteration draws the best of the sampled triangles, coloured with
 * the mean colour of the picture beneath it, and hands it and a copy of the approximation on to the callback.
 */
public class CustomTriangleFilter extends AbstractPrimitivePictureFilter {

    private final FilterCallbackInterface callback;
    /**
     * Written by the filter thread and read from the event thread.
     */
    private volatile boolean running;

    /**
     * @param callback       Gets every best primitive and every new image.
     * @param pointGenerator Gives the corners of the triangles.
     */
    public CustomTriangleFilter(FilterCallbackInterface callback, IPointGenerator pointGenerator) {
        super(pointGenerator);
        this.callback = callback;
    }

    @Override
    public BufferedImage apply(BufferedImage pic, int iterations, int samples) {
        // The flag is set before the first callback, so callbacks see true in every step but the
        // last.
        running = true;
        BufferedImage canvas = startCanvas(pic);
        for (int i = 0; i < iterations; i++) {
            IPrimitive best = null;
            // The score starts at MAX_VALUE, so the first sampled candidate always wins. With zero
            // samples, best stays null and the step draws nothing.
            int bestDifference = Integer.MAX_VALUE;
            for (int j = 0; j < samples; j++) {
                IPrimitive candidate = generatePrimitive();
                candidate.setColor(calculateColor(pic, candidate));
                // A negative score means the candidate brings the canvas closer to the picture.
                // The strict less-than keeps the earliest of equal scores. The best candidate is
                // drawn whatever the sign of its score.
                int difference = calculateDifference(pic, canvas, candidate);
                if (difference < bestDifference) {
                    best = candidate;
                    bestDifference = difference;
                }
            }
            // The last step is handed on as stopped, so that it is shown without continuous updates too.
            running = i < iterations - 1;
            // best is null only when samples is zero or less.
            if (best != null) {
                addToImage(canvas, best);
                callback.newBestPrimitive(best);
            }
            // The callback gets a copy, so later drawing on the canvas cannot change images it
            // keeps; the canvas itself is returned at the end.
            callback.newImage(copy(canvas));
        }
        // This also clears the flag when iterations is zero or less and the loop never runs.
        running = false;
        return canvas;
    }

    /**
     * @return Whether apply is running.
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Replays a run: draws the first count primitives on the starting canvas and hands the image on.
     *
     * @param pic        The BufferedImage that was approximated
     * @param primitives The primitives of the run, in their order
     * @param count      The number of primitives to draw
     */
    public void apply(BufferedImage pic, ArrayList<IPrimitive> primitives, int count) {
        // A frames value of 1 always yields exactly one image, the canvas after min(count, size)
        // primitives.
        callback.newImage(apply(pic, primitives, count, 1).get(0));
    }

    /**
     * Replays a run and keeps the images of the last steps.
     *
     * @param pic        The BufferedImage that was approximated
     * @param primitives The primitives of the run, in their order
     * @param count      The last step, i.e. the number of primitives drawn in it
     * @param frames     The number of steps, up to and including step count
     * @return The images of the steps, oldest first; fewer when there are fewer steps
     */
    public ArrayList<BufferedImage> apply(BufferedImage pic, ArrayList<IPrimitive> primitives, int count, int frames) {
        // Clamps count to the list size, so asking beyond the run replays every primitive.
        int last = Math.min(count, primitives.size());
        BufferedImage canvas = startCanvas(pic);
        ArrayList<BufferedImage> images = new ArrayList<>();
        // Step 0 is the starting canvas, and step s adds primitive s-1. So step s matches the
        // image the run handed on after s iterations, as long as every iteration drew a primitive.
        for (int step = 0; step <= last; step++) {
            if (step > 0) {
                addToImage(canvas, primitives.get(step - 1));
            }
            // Keeps only the last frames steps. Count 5 with frames 3 keeps steps 3, 4 and 5.
            // Count 1 with frames 120 keeps steps 0 and 1, so fewer images come back.
            if (step > last - frames) {
                images.add(copy(canvas));
            }
        }
        return images;
    }

    @Override
    protected Color calculateColor(BufferedImage pic, IPrimitive primitive) {
        // Corners count as inside, so at least one pixel of the box is averaged and the mean never
        // divides by zero here.
        return meanColor(pic, primitive.getBoundingBox(), primitive::isInsidePrimitive);
    }

    @Override
    protected IPrimitive generatePrimitive() {
        // The three points are drawn independently and may coincide or be collinear. The bounding
        // box then limits the walk to a line or a single pixel.
        return new Triangle(pointGenerator.nextPoint(), pointGenerator.nextPoint(), pointGenerator.nextPoint());
    }

    /**
     * Drawing the primitive changes only the pixels beneath it, so only there is the distance to the picture
     * measured: the result is how much it grows (negative when it shrinks) with the primitive drawn.
     */
    @Override
    protected int calculateDifference(BufferedImage pic, BufferedImage approximation, IPrimitive primitive) {
        // For example, a red pixel of the picture now painted blue, with a red candidate, adds 0 -
        // 510 = -510 for that pixel.
        int color = primitive.getColor().getRGB();
        // A one-element array lets the lambda add to the sum, since a lambda can only read
        // effectively final locals.
        int[] difference = new int[1];
        forEachPoint(primitive.getBoundingBox(), primitive::isInsidePrimitive, p -> {
            int original = pic.getRGB(p.x, p.y);
            difference[0] += distance(original, color) - distance(original, approximation.getRGB(p.x, p.y));
        });
        return difference[0];
    }

    @Override
    protected void addToImage(BufferedImage pic, IPrimitive primitive) {
        // The same inside test as in scoring decides which pixels are painted, so the drawn area
        // always matches the scored one.
        int color = primitive.getColor().getRGB();
        forEachPoint(primitive.getBoundingBox(), primitive::isInsidePrimitive, p -> pic.setRGB(p.x, p.y, color));
    }

    /**
     * @return A canvas of the picture's size in the picture's mean colour.
     */
    private static BufferedImage startCanvas(BufferedImage pic) {
        BufferedImage canvas = new BufferedImage(pic.getWidth(), pic.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = canvas.createGraphics();
        // A box over the whole picture with an always-true test averages every pixel. The box's
        // lower-right corner is inclusive, hence width - 1 and height - 1.
        g.setColor(meanColor(pic, new BoundingBox(new Point(0, 0),
                new Point(pic.getWidth() - 1, pic.getHeight() - 1)), p -> true));
        g.fillRect(0, 0, pic.getWidth(), pic.getHeight());
        g.dispose();
        return canvas;
    }

    private static BufferedImage copy(BufferedImage image) {
        // copyData(null) makes a new raster holding the pixels, so the copy shares no pixel
        // storage with the canvas.
        return new BufferedImage(image.getColorModel(), image.copyData(null), image.isAlphaPremultiplied(), null);
    }

    private static Color meanColor(BufferedImage pic, BoundingBox box, Predicate<Point> inside) {
        // Holds the red, green and blue sums and the pixel count, in long and in an array so the
        // lambda can add to them.
        long[] sum = new long[4];
        forEachPoint(box, inside, p -> {
            int rgb = pic.getRGB(p.x, p.y);
            sum[0] += rgb >> 16 & 0xff;
            sum[1] += rgb >> 8 & 0xff;
            sum[2] += rgb & 0xff;
            sum[3]++;
        });
        // Integer division truncates each mean: red 255 and 0 over 2 pixels gives 127. A count of
        // zero would throw ArithmeticException.
        return new Color((int) (sum[0] / sum[3]), (int) (sum[1] / sum[3]), (int) (sum[2] / sum[3]));
    }

    /**
     * @return The sum of the differences of the red, green and blue parts.
     */
    private static int distance(int rgb, int other) {
        // Ranges from 0 to 765, and alpha is ignored. Red 0xff0000 against blue 0x0000ff gives 255
        // + 0 + 255 = 510.
        return Math.abs((rgb >> 16 & 0xff) - (other >> 16 & 0xff)) + Math.abs((rgb >> 8 & 0xff) - (other >> 8 & 0xff))
                + Math.abs((rgb & 0xff) - (other & 0xff));
    }

    /**
     * Hands each point of the box that is inside to the action. One Point serves every call, so it is not kept.
     */
    private static void forEachPoint(BoundingBox box, Predicate<Point> inside, Consumer<Point> action) {
        Point p = new Point();
        // Both corners are inclusive, so a box from (0,0) to (2,1) visits 6 points, row by row.
        for (p.y = box.getUpperLeftCorner().y; p.y <= box.getLowerRightCorner().y; p.y++) {
            for (p.x = box.getUpperLeftCorner().x; p.x <= box.getLowerRightCorner().x; p.x++) {
                if (inside.test(p)) {
                    action.accept(p);
                }
            }
        }
    }
}
