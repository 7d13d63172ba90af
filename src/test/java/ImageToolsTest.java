/*
 * Exercises the image tools on the loaded sample. It covers clicks that read a pixel, legend
 * value, position and area polygons, zoom, focus, hide and show, fixpoint adjustment, rectangle
 * statistics, distances and the log box. Clicks and drags go straight to the handlers at the
 * screen position of an image pixel. pixels checks what reached the screen with a Robot capture,
 * so these tests need a real display and wait for painting before looking.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs #14 to #22 on the shown sample image (stripes of 50 columns, land in the top left). */
class ImageToolsTest {
    @TempDir
    Path tmp;

    @Test
    void clickReadsPixelAndLegendValue() {
        try (Program p = new Program()) {
            p.loadSample();
            p.click(120, 100);
            assertEquals("PixVal: ff60a0e0", p.emi.dataPanel.get(3));
            // The legend turns that pixel's colour into 60.00; the land pixel at 5, 5 has no
            // legend value and reads undefined.
            assertEquals("ParVal: 60.00", p.emi.dataPanel.get(4));
            p.click(5, 5);
            assertEquals("PixVal: ffc8b48c", p.emi.dataPanel.get(3));
            assertEquals("ParVal: undefined", p.emi.dataPanel.get(4));
        }
    }

    /** Pixels of the colour on screen in the top rows of the panel; their count and least x. */
    static int[] pixels(Component panel, int rows, Color color) throws Exception {
        // sync flushes pending drawing so the capture sees what the panel last painted.
        Toolkit.getDefaultToolkit().sync();
        Point at = panel.getLocationOnScreen();
        BufferedImage shot = new Robot().createScreenCapture(new Rectangle(at.x, at.y, panel.getWidth(), rows));
        // The least x starts at Integer.MAX_VALUE and stays there when no pixel has the colour.
        // Screen pixels carry full alpha, matching Color.getRGB of an opaque colour.
        int[] found = { 0, Integer.MAX_VALUE };
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                if (shot.getRGB(x, y) == color.getRGB()) {
                    found[0]++;
                    found[1] = Math.min(found[1], x);
                }
            }
        }
        return found;
    }

    @Test
    void aClickInsideAreaPolygonsShowsTheIceEggOrTheMeteoText() throws Exception {
        // One ring runs from 74.5N to 75.5N and from 48W to 42W. Code 1 starts it, each 2
        // continues it, and the last point closes it on the first.
        String ring = "74.5 -48 1\n75.5 -48 2\n75.5 -42 2\n74.5 -42 2\n74.5 -48 2\n";
        Path ice = tmp.resolve("ice.layer");
        Files.writeString(ice, "ICECHARTVALIDTIME 2026121712\nPOLYGON \"CT=92 CA=30 SA=87 FA=04\"\n" + ring);
        Path meteo = tmp.resolve("meteo.layer");
        // The meteo ring is the same ring moved 10 degrees east, to 38W through 32W, so the two
        // rings do not overlap.
        Files.writeString(meteo, "METEOVALIDTIME 2026121712\nPOLYGON \"Gale warning\"\n"
                + ring.replace("-48", "-38").replace("-42", "-32"));
        try (Program p = new Program()) {
            p.loadSample();
            p.open(ice.toFile());
            p.open(meteo.toFile());
            // Half a second lets the layers be painted before the egg panel is captured.
            Thread.sleep(500);
            assertEquals(0, pixels(p.emi.iceeggPanel, 100, Color.black)[0]);
            // Pixel 99, 74 is at 75.0228N 45.0882W, inside the ice ring, so the click prints the
            // polygon's text and draws the egg in black.
            String out = Program.stdout(() -> p.click(99, 74));
            assertTrue(out.contains("Info: CT=92 CA=30 SA=87 FA=04"), out);
            assertTrue(pixels(p.emi.iceeggPanel, 100, Color.black)[0] > 50);
            p.emi.ID.info.projection.map(75, -35);
            // map puts 75N 35W, inside the meteo ring, into s and l, and the casts to int give the
            // pixel holding that point.
            p.click((int) p.emi.ID.info.projection.s(), (int) p.emi.ID.info.projection.l());
            assertEquals("Gale warning", ((TextArea) p.emi.iceeggPanel.getComponent(0)).getText());
        }
    }

    static int[] rulerPixels(RulerPanel ruler) {
        // Paints the ruler into an offscreen image of its size, so it can be compared before and
        // after a zoom without a screen capture.
        BufferedImage img = new BufferedImage(ruler.getWidth(), ruler.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        ruler.paint(g);
        g.dispose();
        return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    }

    @Test
    void zoomDoublesAndHalvesWithinItsLimitsAndTheRulerFollows() {
        try (Program p = new Program()) {
            p.loadSample();
            int[] ruler = rulerPixels(p.emi.ruler);
            p.press("ZOOM");
            assertEquals(2, p.emi.ID.getZoom());
            assertFalse(Arrays.equals(ruler, rulerPixels(p.emi.ruler)));
            // Ten doublings from 2 would reach 2048, but the zoom stops at 64; twenty halvings
            // from 64 stop at 1/128.
            for (int i = 0; i < 10; i++) p.press("ZOOM");
            assertEquals(64, p.emi.ID.getZoom());
            for (int i = 0; i < 20; i++) p.press("zoom");
            assertEquals(1.0 / 128, p.emi.ID.getZoom());
        }
    }

    @Test
    void focusRecentresOnTheClickedPixel() {
        try (Program p = new Program()) {
            p.loadSample();
            p.press("focus");
            assertFalse(p.emi.focusButton.isEnabled());
            // While focus is armed its button is disabled; the next click moves the focus to that
            // pixel and enables the button again.
            p.click(150, 40);
            assertEquals(150, p.emi.ID.getFocusX());
            assertEquals(40, p.emi.ID.getFocusY());
            assertTrue(p.emi.focusButton.isEnabled());
            // At the new focus, pixel 150's screen x less half the zoom lands on the display's
            // middle, within one pixel.
            assertEquals(p.emi.ID.width / 2, (int) p.emi.ID.getScreenX(150) - p.emi.ID.getZoom() / 2, 1);
        }
    }

    @Test
    void hideAndShowTheImage() {
        try (Program p = new Program()) {
            p.loadSample();
            p.press("hide");
            assertTrue(p.emi.imagehidden);
            assertEquals("show", p.emi.hideimageButton.getLabel());
            p.press("show");
            assertFalse(p.emi.imagehidden);
            assertEquals("hide", p.emi.hideimageButton.getLabel());
        }
    }

    @Test
    void adjustFixpointShiftsByTheDifferenceOfTwoClicks() throws Exception {
        try (Program p = new Program()) {
            p.loadSample();
            p.press("toggle");
            Thread.sleep(500);
            // toggle turns the coast on in yellow, and its least x on screen is the reference for
            // the shift.
            int coastX = pixels(p.emi.ID, p.emi.ID.getHeight(), Color.yellow)[1];
            p.click(50, 50);
            String before = p.emi.dataPanel.get(1);
            int fixX = p.emi.ID.getFixX();
            // After "adjust FP" the first click marks a point and the second marks where it should
            // go. Moving from 50, 50 to 60, 55 gives dx 10 and dy 5, and the fixpoint's x grows by
            // 10.
            p.press("adjust FP");
            p.click(50, 50);
            p.click(60, 55);
            assertEquals(10, p.emi.ID.fixpointadjustdx);
            assertEquals(5, p.emi.ID.fixpointadjustdy);
            assertEquals(fixX + 10, p.emi.ID.getFixX());
            int shifted = 0;
            // Redrawing is polled every 40 ms for up to about two seconds, until the coast's least
            // x has moved the 10 pixels.
            for (int i = 0; i < 50 && shifted != coastX + 10; i++) {
                Thread.sleep(40);
                shifted = pixels(p.emi.ID, p.emi.ID.getHeight(), Color.yellow)[1];
            }
            assertEquals(coastX + 10, shifted);
            // Clicking where 50, 50 now lies gives the position read before the adjustment, while
            // line and sample read back as pixel 50, 50 at its centre.
            p.click(60, 55);
            assertEquals(before, p.emi.dataPanel.get(1));
            assertEquals("50.5000 50.5000", p.emi.dataPanel.get(2));
        }
    }

    @Test
    void statisticsOfTheDraggedRectangle() {
        try (Program p = new Program()) {
            p.loadSample();
            p.press("stat");
            // The drag spans 40..60 by 60..80, 20 by 20 pixels or 400 in all. Mean 128 and
            // standard deviation 32 are the asserted statistics of that rectangle.
            p.emi.mousePressed(p.mouse(MouseEvent.MOUSE_PRESSED, 40, 60));
            p.emi.mouseReleased(p.mouse(MouseEvent.MOUSE_RELEASED, 60, 80));
            assertEquals("Area: 20x20 N=400", p.emi.dataPanel.get(2));
            assertEquals("Mean: 128.000", p.emi.dataPanel.get(3));
            assertEquals("Sdev: 32.000", p.emi.dataPanel.get(4));
        }
    }

    @Test
    void distanceOfEachLegAndTheTotal() {
        try (Program p = new Program()) {
            p.loadSample();
            p.press("dist");
            assertEquals("end dist", p.emi.distanceButton.getLabel());
            p.click(50, 50);
            // Thirty pixels east give 150 km, which is 81.0 nm at 1.852 km per nautical mile. The
            // first row shows that leg and the fifth row the last clicked position.
            p.click(80, 50);
            assertEquals("81.0nm (150.0Km)", p.emi.dataPanel.get(0));
            assertEquals("From:", p.emi.dataPanel.get(1));
            assertEquals(p.emi.LatLontoString(p.emi.ID.getlastLat(), p.emi.ID.getlastLon()), p.emi.dataPanel.get(4));
            // The second leg, 40 pixels down, is 200 km or 108.0 nm.
            p.click(80, 90);
            assertEquals("108.0nm (200.0Km)", p.emi.dataPanel.get(0));
            p.press("end dist");
            assertEquals("dist", p.emi.distanceButton.getLabel());
            assertEquals("Total distance:", p.emi.dataPanel.get(0));
            // The total is 150 + 200 = 350 km, and 350 / 1.852 = 188.98 nm.
            assertEquals(" 188.98nm", p.emi.dataPanel.get(2));
            assertEquals(" 350.00Km", p.emi.dataPanel.get(3));
        }
    }

    @Test
    void logboxListsTheClickedPositions() {
        try (Program p = new Program()) {
            p.loadSample();
            p.press("logbox ON");
            assertEquals("logbox OFF", p.emi.logboxButton.getLabel());
            TextArea log = (TextArea) p.emi.iceeggPanel.getComponent(0);
            p.click(99, 74);
            p.click(99, 74);
            // Each click appends latitude and longitude to three decimals, then a running count.
            assertEquals("75.023 -45.088 1\n75.023 -45.088 2\n", log.getText());
            p.press("logbox OFF");
            assertEquals("logbox ON", p.emi.logboxButton.getLabel());
            // Turning the log box off removes its text area from the egg panel.
            assertEquals(0, p.emi.iceeggPanel.getComponentCount());
        }
    }
}
