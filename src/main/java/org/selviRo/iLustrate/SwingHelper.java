package org.selviRo.iLustrate;

import java.awt.Dimension;
import java.util.function.Consumer;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

/**
 * This is a static factory holder and is never instantiated.
 */
final class SwingHelper {

    private SwingHelper() {
    }

    /**
     * Creates a new JFrame.
     *
     * @param width       The width of the frame.
     * @param height      The height of the frame.
     * @param frameAction What has to be done in the frame.
     */
    public static void jFrame(int width, int height, Consumer<JFrame> frameAction) {
        // The content pane stacks panels top to bottom in the order frameAction adds them.
        JFrame frame = new JFrame("iLlustrate");
        frame.setResizable(false);
        frame.setLayout(new BoxLayout(frame.getContentPane(), BoxLayout.Y_AXIS));
        frame.setSize(width, height);
        frameAction.accept(frame);
        // Centering happens after the contents are added and before showing, so the frame appears
        // centered at its fixed size.
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    /**
     * Creates a new JButton.
     *
     * @param text        The text of the button.
     * @param tooltipText The tooltip text of the button.
     * @param bounds      The bounds of the button.
     * @param action      What the button has to do.
     * @return The JButton with the specified parameter.
     */
    public static JButton button(String text, String tooltipText, Bounds bounds, Runnable action) {
        JButton button = new JButton(text);
        button.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
        button.setToolTipText(tooltipText);
        button.addActionListener(event -> action.run());
        return button;
    }

    /**
     * Creates new JLabel. The label does not get text values.
     *
     * @param bounds The bounds of the label.
     * @return The JLabel with the specified parameter.
     */
    public static JLabel label(Bounds bounds) {
        return label("", bounds);
    }

    /**
     * Creates a new JLabel.
     *
     * @param text   The text of the label.
     * @param bounds The bounds of the label.
     * @return The JLabel with the specified parameters.
     */
    public static JLabel label(String text, Bounds bounds) {
        JLabel label = new JLabel(text, SwingConstants.CENTER);
        label.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
        return label;
    }

    /**
     * Creates a new JPanel.
     *
     * @param width       The width of the JPanel.
     * @param height      The height of the JPanel
     * @param frame       The frame where the panel is added to.
     * @param panelAction What has to be done in the panel.
     */
    public static void panel(int width, int height, JFrame frame, Consumer<JPanel> panelAction) {
        // BoxLayout sizes children by preferred size. A null-layout panel reports none, so the
        // size is forced here.
        JPanel panel = new JPanel() {
            @Override
            public Dimension getPreferredSize() {
                return new Dimension(width, height);
            }
        };
        // With absolute positioning, every child must get explicit bounds, which the other
        // factories set.
        panel.setLayout(null);
        panelAction.accept(panel);
        frame.add(panel);
    }

    /**
     * Creates a new JCheckBox.
     *
     * @param bounds          The bounds of the checkbox.
     * @param initialSelected If the checkbox is selected by default.
     * @param checkBoxChanged Handles the change events of the checkbox.
     * @return The checkbox with the specified parameters.
     */
    public static JCheckBox checkBox(Bounds bounds, boolean initialSelected, Consumer<Boolean> checkBoxChanged) {
        JCheckBox checkBox = new JCheckBox();
        checkBox.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
        // The selection is set before the listener is attached, so the initial state is not
        // reported to checkBoxChanged.
        checkBox.setSelected(initialSelected);
        // This fires on both select and deselect, passing the new state.
        checkBox.addItemListener(event -> checkBoxChanged.accept(checkBox.isSelected()));
        return checkBox;
    }

    /**
     * Creates a new Slider object.
     *
     * @param bounds      The bounds of the slider.
     * @param min         The min value which can be choosen.
     * @param max         The max value which can be choosen.
     * @param initialValue The initial value of the slider.
     * @param sliderMoved Handles if the slider has moved.
     * @return The slider with the specified parameters.
     */
    public static JSlider slider(Bounds bounds, int min, int max, int initialValue, Consumer<Integer> sliderMoved) {
        JSlider slider = new JSlider();
        slider.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
        slider.setMinimum(min);
        slider.setMaximum(max);
        // With major spacing equal to max, only the minimum and maximum get major ticks and
        // labels. Minor ticks are every 20, whatever the range.
        slider.setMajorTickSpacing(max);
        slider.setMinorTickSpacing(20);
        slider.setPaintTicks(true);
        // The listener is attached before setValue. An initial value different from the slider's
        // current value therefore reaches sliderMoved immediately, during construction.
        slider.addChangeListener(event -> sliderMoved.accept(slider.getValue()));
        slider.setPaintLabels(true);
        slider.setValue(initialValue);
        return slider;
    }

}
