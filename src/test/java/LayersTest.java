/*
 * Covers the layer list of the east panel on the sample day. It checks the default layers and
 * their colours, toggle loading a layer on first use and then hiding and showing it, and a layer
 * whose file is missing. It also checks colorize taking the three scrollbars' colour and opening a
 * .vector file as a new layer. legendLine reads the legend on screen with a Robot, so these tests
 * need a display.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs #23 toggle layer, #24 colorize, #13 open vector layer, on the sample day. */
class LayersTest {
    @TempDir
    Path tmp;

    /** The layer list of the east panel, with the given layer chosen. */
    static Choice choose(Program p, int layer) {
        // The first Choice of the east panel is the layer list; null comes back when there is
        // none.
        for (Component c : p.emi.eastPanel.getComponents()) {
            if (c instanceof Choice) {
                ((Choice) c).select(layer);
                return (Choice) c;
            }
        }
        return null;
    }

    /** The colour of the legend panel's line for the m-th shown layer, once it is drawn. */
    static Color legendLine(Program p, int m, Color expected) throws Exception {
        Point at = p.emi.legendPanel.getLocationOnScreen();
        Color seen = null;
        for (int i = 0; i < 50 && !expected.equals(seen); i++) {
            Thread.sleep(20);
            // Shown layers' lines are 12 pixels apart in the legend. The colour is sampled at x 18
            // and polled every 20 ms for about a second until it matches.
            seen = new Robot().getPixelColor(at.x + 18, at.y + 5 + 12 * m);
        }
        return seen;
    }

    @Test
    void defaultLayersAreListedFirstDefinitionFirst() {
        try (Program p = new Program()) {
            p.loadSample();
            Choice list = choose(p, 0);
            // There are three default layers, in definition order, and none is loaded before it is
            // toggled.
            assertEquals(3, list.getItemCount());
            assertEquals("Coast", list.getItem(0));
            assertEquals("Fronts", list.getItem(1));
            assertEquals(Color.yellow, p.emi.layer[0].color);
            assertEquals(Color.red, p.emi.layer[1].color);
            assertFalse(p.emi.layer[0].loaded);
        }
    }

    @Test
    void toggleLoadsTheLayerThenHidesAndShowsIt() throws Exception {
        try (Program p = new Program()) {
            p.loadSample();
            choose(p, 1);
            p.press("toggle");
            Coastline fronts = p.emi.layer[1];
            assertTrue(fronts.loaded && fronts.on);
            assertEquals(3, fronts.cnt);
            // The first toggle reads the three points of Fronts and turns it on, so its red line
            // is the legend's first shown line.
            assertEquals(Color.red, legendLine(p, 0, Color.red));
            p.press("toggle");
            assertFalse(fronts.on);
            Color background = p.emi.legendPanel.getBackground();
            // Hidden, the layer leaves the legend's first line in the panel's background colour;
            // the next toggle shows it again.
            assertEquals(background, legendLine(p, 0, background));
            p.press("toggle");
            assertTrue(fronts.on);
        }
    }

    @Test
    void toggleOfALayerWhoseFileIsMissingSaysSo() {
        try (Program p = new Program()) {
            p.loadSample();
            choose(p, 2);
            String out = Program.stdout(() -> p.press("toggle"));
            // The third default layer has no file. toggle prints the message and leaves it
            // unloaded, and Coast can still be toggled afterwards.
            assertTrue(out.contains("Unable to load Missing from Missing"), out);
            assertFalse(p.emi.layer[2].loaded);
            choose(p, 0);
            p.press("toggle");
            assertTrue(p.emi.layer[0].on);
        }
    }

    @Test
    void colorizeGivesTheLayerTheScrollbarsColour() throws Exception {
        try (Program p = new Program()) {
            p.loadSample();
            choose(p, 0);
            p.press("toggle");
            p.emi.coastcolorrScrollbar.setValue(0);
            p.emi.coastcolorgScrollbar.setValue(128);
            p.emi.coastcolorbScrollbar.setValue(200);
            // colorize gives the chosen layer the colour of the red, green and blue scrollbars,
            // here 0, 128 and 200, and the legend redraws in it.
            p.press("colorize");
            assertEquals(new Color(0, 128, 200), p.emi.layer[0].color);
            assertEquals(new Color(0, 128, 200), legendLine(p, 0, new Color(0, 128, 200)));
        }
    }

    @Test
    void openVectorLayerAddsAGrayLayerNamedAfterTheFile() throws IOException {
        Path file = tmp.resolve("drift.vector");
        Files.writeString(file, "75 -45 1\n75.5 -45 2\n");
        try (Program p = new Program()) {
            p.loadSample();
            p.open(file.toFile());
            Coastline layer = p.emi.layer[p.emi.nooflayers - 1];
            // The file name without its extension titles the new layer, which is drawn in gray and
            // listed last.
            assertEquals("drift", layer.title);
            assertEquals(Color.gray, layer.color);
            assertEquals(2, layer.cnt);
            assertEquals("drift", choose(p, 0).getItem(p.emi.nooflayers - 1));
        }
    }
}
