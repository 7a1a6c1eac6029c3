/*
 * Drives the main window through Ui on a real display. Loading a picture shows it scaled and
 * named. A file that cannot be read as a picture raises a message and leaves the previous picture
 * in place. Loading a second picture while the first one's preview is still running must leave the
 * preview showing only the second picture.
 */
package org.selviRo.iLustrate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Needs a display.
 */
class IlustrateMainTest {

    @TempDir
    File dir;

    @AfterEach
    void closeWindows() throws Exception {
        Ui.closeAll();
    }

    private File png(String name, int width, int height) throws IOException {
        File file = new File(dir, name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * Finds a shown label by its x position; the test finds the original at 25 and the preview at
     * 225.
     */
    private static JLabel label(int x) throws Exception {
        return Ui.await(JLabel.class, label -> label.getX() == x);
    }

    @Test
    void loadShowsThePictureAndWarnsOfAFileThatIsNoPicture() throws Exception {
        IlustrateMain main = Ui.onEdt(IlustrateMain::new);
        Ui.click("Load");
        Ui.choose(png("wide.png", 300, 100));
        // The 300 by 100 picture appears as an icon 50 high in the label at x 25.
        Ui.await(JLabel.class, label -> label.getX() == 25 && label.getIcon().getIconHeight() == 50);
        assertEquals("wide.png", main.getName());
        assertEquals(300, main.getImage().getWidth());

        // The file has a .png name but holds text, so only its content keeps it from being read as
        // a picture.
        File notes = new File(dir, "notes.png");
        Files.writeString(notes.toPath(), "no picture");
        Ui.click("Load");
        Ui.choose(notes);
        Ui.dismissMessage();
        // The name still belongs to the first picture, so the failed load changed nothing.
        assertEquals("wide.png", main.getName());
    }

    @Test
    void aPreviewStillRunningForAnEarlierPictureDoesNotOverwriteTheNewOne() throws Exception {
        Ui.onEdt(IlustrateMain::new);
        JLabel original = label(25);
        JLabel preview = label(225);
        boolean[] secondShown = new boolean[1];
        List<Integer> previewHeights = new ArrayList<>();
        // The second picture is 40 by 20, so an original icon 20 high marks when it is shown. From
        // then on, every preview icon height is recorded.
        original.addPropertyChangeListener("icon", event -> secondShown[0] = original.getIcon().getIconHeight() == 20);
        preview.addPropertyChangeListener("icon", event -> {
            if (secondShown[0]) {
                previewHeights.add(preview.getIcon().getIconHeight());
            }
        });

        Ui.click("Load");
        Ui.choose(png("first.png", 150, 150));
        Ui.click("Load");
        Ui.choose(png("second.png", 40, 20));
        // Joins every thread with a default Thread- name, so any late preview of the first picture
        // has finished before the check.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Thread-")) {
                thread.join();
            }
        }
        // Reads the list on the event thread, where the listeners add to it. All heights 20 means
        // no preview of the 150-high first picture appeared after the second was shown.
        List<Integer> heights = Ui.onEdt(() -> previewHeights);
        assertFalse(heights.isEmpty());
        assertTrue(heights.stream().allMatch(height -> height == 20), heights.toString());
    }
}
