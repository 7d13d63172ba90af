/*
 * Starts a Program and checks its first window. It then presses the test and version buttons
 * through their action commands and inspects what they print and how the test button changes.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

/** Jobs #1 start, #2 test button, #3 version button. */
class StartTest {

    @Test
    void startShowsTheWindowWithImageToolsGreyed() {
        try (Program p = new Program()) {
            assertTrue(p.emi.jf.isShowing());
            // The order of the labels in the north panel is checked exactly; the test button is
            // also in that panel, but it is not among these labels.
            assertEquals(List.of("N", "synconline", "syncoffline", "open file"), Program.labels(p.emi.northPanel));
            assertTrue(p.emi.testButton.getParent() == p.emi.northPanel);
            // With no image open, each of these tools must be disabled; the tool's label goes into
            // the failure message.
            for (HardButton tool : new HardButton[] { p.emi.focusButton, p.emi.zoominButton, p.emi.zoomoutButton,
                    p.emi.hideimageButton, p.emi.fixpointadjustButton, p.emi.statisticsButton, p.emi.distanceButton,
                    p.emi.logboxButton }) {
                assertFalse(tool.isEnabled(), tool.getLabel());
            }
            assertTrue(Program.labels(p.emi.southPanel).containsAll(List.of("setdate", "v16.120sa")));
        }
    }

    @Test
    void testButtonPrintsTheSystemReportAndSwapsIconAndCommand() {
        try (Program p = new Program()) {
            String report = Program.stdout(() -> p.press(p.emi.testButton.getActionCommand()));
            assertTrue(report.contains("Java API version:"), report);
            // Each press flips the command between test and test1 and the icon between penguin and
            // polar bear, so two presses bring it back to the start.
            assertEquals("test1", p.emi.testButton.getActionCommand());
            assertTrue(((ImageIcon) p.emi.testButton.getIcon()).getDescription().endsWith("images/penguin.png"));
            p.press(p.emi.testButton.getActionCommand());
            assertEquals("test", p.emi.testButton.getActionCommand());
            assertTrue(((ImageIcon) p.emi.testButton.getIcon()).getDescription().endsWith("images/polarbear.png"));
        }
    }

    @Test
    void versionButtonPrintsHelp() {
        try (Program p = new Program()) {
            assertTrue(Program.stdout(() -> p.press(p.emi.Version)).contains("Help!"));
        }
    }
}
