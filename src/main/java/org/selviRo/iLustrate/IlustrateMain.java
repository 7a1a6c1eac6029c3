package org.selviRo.iLustrate;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.selviRo.geometrify.RandomPointGenerator;

/**
 * RunDialog reads the slider values, the image and its name through RunInterface, so the getters
 * must reflect the latest UI state.
 */
public class IlustrateMain implements RunInterface {

    private JLabel origImageLabel;
    private JLabel processedImageLabel;
    private BufferedImage imageToProcess;
    private String imageName;
    private int currentIterations;
    private int currentSamples;


    /**
     * Main method to create a new IlustrateMain object.
     *
     * @param args not needed, ilustrate is GUI
     */
    public static void main(String[] args) {
        new IlustrateMain();
    }

    /**
     * Initializes the whole UI
     */
    IlustrateMain() {
        // UI initializing
        initUIPreview(2000, 200);
    }

    public void initUIPreview(int maxIterations, int maxSamples) {
        SwingHelper.jFrame(400, 400, frame -> {
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            SwingHelper.panel(400, 200, frame, panel -> {
                panel.add(origImageLabel = SwingHelper.label(new Bounds(25, 25, 150, 150)));
                panel.add(processedImageLabel = SwingHelper.label(new Bounds(225, 25, 150, 150)));
            });
            SwingHelper.panel(400, 150, frame, panel -> {
                JLabel iterationsLabel = SwingHelper.label(new Bounds(10, 30, 130, 25));
                panel.add(iterationsLabel);
                JLabel samplesLabel = SwingHelper.label(new Bounds(10, 90, 130, 25));
                panel.add(samplesLabel);
                // SwingHelper.slider attaches the listener before setting the initial value. That
                // first change event already stores 100 in currentIterations and fills the label,
                // with no user input.
                panel.add(SwingHelper.slider(new Bounds(150, 25, 240, 50), 0, maxIterations, 100,
                        value -> iterationsLabel.setText("Iterations(" + (currentIterations = value) + ")")));
                // The same initial event stores 30 in currentSamples. The slider maximum is
                // maxSamples, here 200.
                panel.add(SwingHelper.slider(new Bounds(150, 85, 240, 50), 0, maxSamples, 30,
                        value -> samplesLabel.setText("Samples(" + (currentSamples = value) + ")")));
            });
            SwingHelper.panel(400, 50, frame, panel -> {
                panel.add(SwingHelper.button("Load", "Wähle ein geeignetes Bild aus",
                        new Bounds(75, 5, 100, 40), load()));
                panel.add(SwingHelper.button("Run", "Starte den Filter",
                        new Bounds(225, 5, 100, 40), run()));
            });
        });
        // Load default test image
        try {
            // The default image is loaded from the classpath. The preview below uses the same
            // image as the Run dialog.
            imageToProcess = ImageIO.read(this.getClass().getClassLoader().getResource("minitichy.png"));
            imageName = "minitichy.png";
            setOriginalImage(imageToProcess);
            generatePreview(imageToProcess, processedImageLabel);
        } catch (IOException e) {
            System.err.println("Default image not found");
        }
    }

    /**
     * Sets the original image preview.
     *
     * @param image The original image.
     */
    private void setOriginalImage(BufferedImage image) {
        origImageLabel.setIcon(new ImageIcon(resize(image, 150, 150)));
    }

    /**
     * Generates the processed image preview. It processes the original image.
     *
     * @param image     The original image.
     * @param imageView The image view.
     */
    private void generatePreview(BufferedImage image, JLabel imageView) {
        // The preview always works on a thumbnail of at most 150x150, with fixed 100 iterations
        // and 30 samples, independent of the sliders.
        BufferedImage previewThumbnail = resize(image, 150, 150);
        // Points are drawn from the thumbnail's size, not the original's, so they fall inside the
        // image being filtered.
        RandomPointGenerator rand = new RandomPointGenerator(previewThumbnail.getWidth(),
                previewThumbnail.getHeight());

        // The filter runs off the event thread. Each intermediate image is handed to the label
        // through invokeLater, because Swing components may only be changed on the event dispatch
        // thread. It is shown only while its image is still the loaded one, so that a preview still
        // running for an earlier image does not overwrite the new one.
        new Thread(() -> new CustomTriangleFilter(previewImage ->
                SwingUtilities.invokeLater(() -> {
                    if (image == imageToProcess) {
                        imageView.setIcon(new ImageIcon(previewImage));
                    }
                }),
                rand).apply(previewThumbnail, 100, 30)).start();
    }

    /**
     * Handles the different states of the load method, opens file dialog.
     *
     * @return What is has to do.
     */
    private Runnable load() {
        return () -> {
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setFileFilter(new FileNameExtensionFilter("Choose a png", "png"));
            int returnValue = fileChooser.showOpenDialog(null);
            if (returnValue == JFileChooser.APPROVE_OPTION) {
                Consumer<BufferedImage> success = image -> {
                    imageToProcess = image;
                    imageName = fileChooser.getSelectedFile().getName();
                    setOriginalImage(imageToProcess);
                    generatePreview(imageToProcess, processedImageLabel);
                };
                try {
                    // ImageIO gives null for a file that no reader can decode.
                    BufferedImage image = ImageIO.read(fileChooser.getSelectedFile());
                    if (image == null) {
                        JOptionPane.showMessageDialog(null, "This file is not a readable image.", "Warning",
                                JOptionPane.WARNING_MESSAGE);
                    } else {
                        checkImage(image, 1024, 768, success);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * Checks if the picture is too big. If so, asks whether it should be scaled down.
     *
     * @param image        The image which is checked.
     * @param width        The max width of the image.
     * @param height       The max height of the image.
     * @param checkSuccess The consumer who gets the image.
     */
    private void checkImage(BufferedImage image, int width, int height, Consumer<BufferedImage> checkSuccess) {
        // Only images larger than 1024x768 in either direction trigger the question. Smaller ones
        // pass through unchanged.
        if (image.getWidth() > width || image.getHeight() > height) {
            Object[] option = {"Continue", "Abort"};
            int reply = JOptionPane.showOptionDialog(null, "Your image is too big." +
                    " Should it be resized?", "Warning", JOptionPane.YES_NO_OPTION,
                    JOptionPane.PLAIN_MESSAGE, null, option, option[0]);
            // Reply 0 is the "Continue" button. "Abort" or closing the dialog drops the image and
            // keeps the previously loaded one.
            if (reply == 0) {
                checkSuccess.accept(resize(image, width, height));
            }
        } else {
            checkSuccess.accept(image);
        }
    }

    /**
     * Scales an image to the specific width and height.
     *
     * @param image  Image to be scaled.
     * @param width  Width of the scaled image.
     * @param height Height of the scaled image.
     * @return The scaled image
     */
    private BufferedImage resize(BufferedImage image, int width, int height) {
        // This keeps the aspect ratio and fits the image inside the box, with integer division
        // truncating. For example, 2000x1000 into 150x150 gives 150x75, and 1000x3000 gives
        // 50x150. An image that already fits is returned as the same object.
        if (image.getHeight() > height || image.getWidth() > width) {
            int scaledWidth = image.getWidth();
            int scaledHeight = image.getHeight();
            if (scaledWidth > width) {
                scaledWidth = width;
                scaledHeight = (scaledWidth * image.getHeight()) / image.getWidth();
            }
            // This second check catches images still too tall after the width step, for example
            // portrait images.
            if (scaledHeight > height) {
                scaledHeight = height;
                scaledWidth = (scaledHeight * image.getWidth()) / image.getHeight();
            }
            BufferedImage resizedImage = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = resizedImage.createGraphics();
            g.drawImage(image, 0, 0, scaledWidth, scaledHeight, null);
            g.dispose();
            return resizedImage;
        }
        return image;
    }

    /**
     * Opens the run dialog and runs the filter.
     *
     * @return Runnable to open the run dialog.
     */
    private Runnable run() {
        // Each click opens a separate dialog with its own filter thread, using the slider values
        // at that moment.
        return () -> new RunDialog(this);
    }

    @Override
    public int getIterations() {
        return currentIterations;
    }

    @Override
    public int getSamples() {
        return currentSamples;
    }

    @Override
    public BufferedImage getImage() {
        return imageToProcess;
    }

    @Override
    public String getName() {
        return imageName;
    }

}
