/*
 * Starts a run from the main window with its start values and works the run dialog. Saving writes
 * the image being shown, and saving keyframes writes one file per step up to the slider. A path in
 * a missing folder makes each save raise a message.
 */
package org.selviRo.iLustrate;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JSlider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Needs a display.
 */
class RunDialogTest {

    @TempDir
    File dir;

    @AfterEach
    void closeWindows() throws Exception {
        Ui.closeAll();
    }

    /**
     * Runs the filter from the main window with its start values, 100 iterations, and waits for the last step.
     */
    private static JSlider run() throws Exception {
        Ui.onEdt(IlustrateMain::new);
        Ui.click("Run");
        // The run is finished once a slider with maximum 100 stands at 100.
        return Ui.await(JSlider.class, slider -> slider.getMaximum() == 100 && slider.getValue() == 100);
    }

    private static int[] pixels(BufferedImage image) {
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    @Test
    void saveWritesTheShownSnapshotAndReportsAPlaceThatCannotBeWritten() throws Exception {
        run();
        File file = new File(dir, "snapshot.png");
        Ui.click("Save");
        Ui.choose(file);
        // An empty task on the event thread returns only after events queued before it, such as
        // the save, have run.
        Ui.onEdt(() -> null);
        // The view is the label 1024 wide, and its icon must match the written file pixel for
        // pixel.
        JLabel view = Ui.await(JLabel.class, label -> label.getWidth() == 1024);
        assertArrayEquals(pixels((BufferedImage) ((ImageIcon) view.getIcon()).getImage()), pixels(ImageIO.read(file)));

        Ui.click("Save");
        // The folder does not exist, so the write fails and a message must appear.
        Ui.choose(new File(dir, "missing/snapshot.png"));
        Ui.dismissMessage();
    }

    @Test
    void saveKeyframesWritesTheStepsUpToTheSliderAndReportsAFailedWrite() throws Exception {
        JSlider slider = run();
        Ui.onEdt(() -> {
            slider.setValue(3);
            return null;
        });
        Ui.click("Save Keyframes for 120 previous frames");
        Ui.choose(new File(dir, "kf"));
        Ui.onEdt(() -> null);
        // With the slider at 3, files kf 0 to kf 3 appear, one per step, and none for step 4. Only
        // four steps exist, so far fewer than 120 files are written.
        for (int i = 0; i <= 3; i++) {
            assertTrue(new File(dir, "kf " + i + ".png").isFile());
        }
        assertFalse(new File(dir, "kf 4.png").exists());

        Ui.click("Save Keyframes for 120 previous frames");
        Ui.choose(new File(dir, "missing/kf"));
        Ui.dismissMessage();
    }
}
