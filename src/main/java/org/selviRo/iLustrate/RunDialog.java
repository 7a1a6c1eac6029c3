/*
 * Runs the triangle filter on the image from a RunInterface in its own window and lets the user
 * browse and save the progress. The constructor builds the UI, shows the start image, and then
 * starts the filter on a separate thread with this dialog as its callback. The filter thread
 * reports through newImage and newBestPrimitive, and both hand their Swing work to the event
 * dispatch thread. There the primitives are recorded and the slider follows their count. Once the
 * filter has stopped, moving the slider passes the recorded primitives and the chosen value back
 * to the filter.
 */
package org.selviRo.iLustrate;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.selviRo.geometrify.IPrimitive;
import org.selviRo.geometrify.RandomPointGenerator;

/**
 * Creates Dialog window showing the progress of the triangle filter on an image.
 *
 */
public class RunDialog implements FilterCallbackInterface {
    private RunInterface runIn;
    private JSlider slider;
    private JLabel sliderLabel;
    private JLabel imageView;

    /**
     * Written by whichever thread calls newImage and read by the save action, so it holds the
     * latest frame reported.
     */
    private BufferedImage currentImage;
    private CustomTriangleFilter triangleFilter;
    /**
     * Only changed and read inside event-thread code: newBestPrimitive's invokeLater, the slider
     * listener and the keyframe button.
     */
    private ArrayList<IPrimitive> trianglePrimitives = new ArrayList<>();
    /**
     * Starts true, so the first image shown by the constructor is displayed even before
     * triangleFilter is assigned.
     */
    private boolean continuousUpdates = true;

    /**
     * Creates a new dialog for the given processing parameters.
     *
     * @param runIn Reference to the processing main class.
     */
    RunDialog(RunInterface runIn) {
        this.runIn = runIn;

        initUI(runIn.getName(), runIn.getIterations(), runIn.getSamples());
        // Must run before the generator is built, because the generator takes its size from
        // currentImage.
        newImage(runIn.getImage());
        RandomPointGenerator rand = new RandomPointGenerator(currentImage.getWidth(), currentImage.getHeight());
        triangleFilter = new CustomTriangleFilter(this, rand);
        // The filter runs off the event thread so the window stays responsive while it works.
        new Thread(() -> this.triangleFilter.apply(runIn.getImage(), runIn.getIterations(), runIn.getSamples())).start();
    }


    /**
     * Initializes UI for the processing window.
     */
    public void initUI(String imageName, int iterations, int samples) {
        int w = 1024;
        // 868 is the sum of the three panel heights: 40 + 768 + 60.
        SwingHelper.jFrame(w, 868, frame -> {
            frame.setTitle(imageName + " (" + iterations + " iterations, " + samples + " samples)");
            SwingHelper.panel(w, 40, frame, panel -> {
                panel.add(SwingHelper.button("Save Keyframes for 120 previous frames", "Save keyframes",
                        new Bounds(w * 0.6, 5, w * 0.29, 30), saveKeyframes()));
                panel.add(SwingHelper.button("Save", "Save the current Snapshot",
                        new Bounds(w * 0.9, 5, w * 0.09, 30), save()));
                panel.add(SwingHelper.checkBox(new Bounds(5, 5, 30, 30), continuousUpdates, checkboxChanged()));
                panel.add(SwingHelper.label("Continuous Updates", new Bounds(40, 5, 130, 30)));
            });
            SwingHelper.panel(w, 768, frame, panel -> {
                panel.setBackground(Color.white);
                panel.add(imageView = SwingHelper.label(new Bounds(0, 0, w, 768)));
            });
            SwingHelper.panel(w, 60, frame, panel -> {
                panel.add(sliderLabel = SwingHelper.label(new Bounds(w * 0.85, 5, w * 0.10, 50)));
                // The slider range is 0 to the requested iteration count, so each recorded
                // primitive can be one step.
                slider = SwingHelper.slider(new Bounds(w * 0.1, 10, w * 0.7, 40), 0, runIn.getIterations(), 0, sliderUpdate());
                panel.add(slider);
            });
        });
    }

    /**
     * Action when slider is updated.
     *
     * @return What has to be done.
     */
    private Consumer<Integer> sliderUpdate() {
        return value -> {
            sliderLabel.setText("Snapshot(" + value + ")");
            // The slider fires while it is created inside initUI, before the constructor assigns
            // triangleFilter, so null must be allowed here. While the filter runs, slider moves
            // only update the label.
            if (triangleFilter != null && !triangleFilter.isRunning()) {
                triangleFilter.apply(runIn.getImage(), trianglePrimitives, value);
            }
        };
    }

    /**
     * Saves the current picture.
     *
     * @return Action when the saves function is triggered.
     */
    private Runnable save() {
        return () -> {
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setFileFilter(new FileNameExtensionFilter("png", "png"));
            fileChooser.setDialogTitle("Save the current Snapshot");
            int userSelection = fileChooser.showSaveDialog(null);

            if (userSelection == JFileChooser.APPROVE_OPTION) {
                try {
                    // The path is used exactly as chosen; no ".png" is appended.
                    ImageIO.write(currentImage, "png", new File(fileChooser.getSelectedFile().getAbsolutePath()));
                } catch (IOException e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(null, "The snapshot could not be saved: " + e.getMessage(),
                            "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        };
    }

    /**
     * Saves the keyframes.
     *
     * @return Action when the funciton is triggered.
     */
    private Runnable saveKeyframes() {
        return () -> {
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setFileFilter(new FileNameExtensionFilter("png", "png"));
            fileChooser.setDialogTitle("Save the current Snapshot");
            int userSelection = fileChooser.showSaveDialog(null);

            if (userSelection == JFileChooser.APPROVE_OPTION) {
                try {
                    // Runs on the event thread, so the window blocks until all frames are produced
                    // and written.
                    ArrayList<BufferedImage> imagesToSave = triangleFilter.apply(runIn.getImage(),
                            trianglePrimitives, slider.getValue(), 120);
                    for (int i = 0; i < imagesToSave.size(); i++) {
                        // A chosen path "out" yields "out 0.png", "out 1.png" and so on.
                        ImageIO.write(imagesToSave.get(i), "png",
                                new File(fileChooser.getSelectedFile().getAbsolutePath() + " " + i + ".png"));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(null, "The keyframes could not all be saved: " + e.getMessage(),
                            "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        };
    }

    /**
     * Handles event when checkbox is checked.
     *
     * @return Action when the checkbox was checked.
     */
    private Consumer<Boolean> checkboxChanged() {
        return value -> continuousUpdates = value;
    }

    @Override
    public void newImage(BufferedImage image) {
        currentImage = image;
        // Frames arriving while the filter runs with continuous updates off are skipped; once it
        // has stopped, every image is shown.
        SwingUtilities.invokeLater(() -> {
            if (continuousUpdates || !triangleFilter.isRunning()) {
                imageView.setIcon(new ImageIcon(image));
            }
        });
    }

    @Override
    public void newBestPrimitive(IPrimitive primitive) {
        SwingUtilities.invokeLater(() -> {
            // Adding on the event thread keeps the list confined to that thread. Setting the
            // slider to the new size, for example 5 after the fifth primitive, moves it to the
            // latest snapshot.
            trianglePrimitives.add(primitive);
            slider.setValue(trianglePrimitives.size());
        });
    }


}
