package org.selviRo.iLustrate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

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

    @Test
    void loadShowsThePictureAndWarnsOfAFileThatIsNoPicture() throws Exception {
        IlustrateMain main = Ui.onEdt(IlustrateMain::new);
        Ui.click("Load");
        Ui.choose(png("wide.png", 300, 100));
        Ui.await(JLabel.class, label -> label.getX() == 25 && label.getIcon().getIconHeight() == 50);
        assertEquals("wide.png", main.getName());
        assertEquals(300, main.getImage().getWidth());

        File notes = new File(dir, "notes.png");
        Files.writeString(notes.toPath(), "no picture");
        Ui.click("Load");
        Ui.choose(notes);
        Ui.dismissMessage();
        assertEquals("wide.png", main.getName());
    }
}
