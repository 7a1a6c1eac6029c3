/*
 * Test helper that works Swing windows from the test thread. Every read or change of a component
 * goes through onEdt, which runs a task on the event thread and blocks up to 10 seconds for its
 * result. await polls the showing windows until a matching component appears, and click, choose
 * and dismissMessage build on it. Clicks are queued without waiting, so the test thread stays free
 * to find a modal dialog the click opens.
 */
package org.selviRo.iLustrate;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Works the shown windows as a user does, for the tests that need a display.
 */
final class Ui {

    private Ui() {
    }

    static <T> T onEdt(Supplier<T> task) throws Exception {
        // The FutureTask carries the result or the exception back. get rethrows a failure as
        // ExecutionException and a timeout as TimeoutException.
        FutureTask<T> future = new FutureTask<>(task::get);
        SwingUtilities.invokeLater(future);
        return future.get(10, TimeUnit.SECONDS);
    }

    /**
     * @return The first shown component of the type that passes the test, once there is one.
     */
    static <T extends Component> T await(Class<T> type, Predicate<T> test) throws Exception {
        // Polls up to 1000 times with 10 ms sleeps, about 10 seconds plus the event-thread time of
        // each search.
        for (int i = 0; i < 1000; i++) {
            Optional<T> found = onEdt(() -> all(type).stream().filter(test).findFirst());
            if (found.isPresent()) {
                return found.get();
            }
            Thread.sleep(10);
        }
        // fail throws, so this return only gives the compiler its T.
        return fail("no " + type.getSimpleName() + " was shown");
    }

    static <T extends Component> List<T> all(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Window window : Window.getWindows()) {
            // Hidden or disposed windows are skipped, so closed dialogs are never found.
            if (window.isShowing()) {
                collect(window, type, found);
            }
        }
        return found;
    }

    /**
     * Searches depth first, parent before children, which decides which match counts as first.
     */
    private static <T extends Component> void collect(Component component, Class<T> type, List<T> found) {
        if (type.isInstance(component)) {
            found.add(type.cast(component));
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                collect(child, type, found);
            }
        }
    }

    static void click(String text) throws Exception {
        // The click is queued rather than run through onEdt, because a click that opens a modal
        // dialog would block until the dialog closes.
        SwingUtilities.invokeLater(await(JButton.class, button -> text.equals(button.getText()))::doClick);
    }

    static void choose(File file) throws Exception {
        // Takes whichever chooser is showing, so the test must have opened exactly the one it
        // means to answer.
        JFileChooser chooser = await(JFileChooser.class, shown -> true);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
    }

    /**
     * Closes the next message and returns its text.
     */
    static Object dismissMessage() throws Exception {
        JOptionPane pane = await(JOptionPane.class, shown -> true);
        return onEdt(() -> {
            // Setting the value closes the pane's dialog as if OK had been pressed.
            pane.setValue(JOptionPane.OK_OPTION);
            return pane.getMessage();
        });
    }

    static void closeAll() throws Exception {
        onEdt(() -> {
            for (Window window : Window.getWindows()) {
                // Disposes every window, shown or not, so the next test starts with none left
                // over.
                window.dispose();
            }
            return null;
        });
    }
}
