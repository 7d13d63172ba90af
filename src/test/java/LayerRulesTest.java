/*
 * Checks how .layer text becomes a layer. Each test writes the text to a temporary file and opens
 * it over the sample through "open file". It then inspects the last layer added: its points in
 * image pixel coordinates, its draw codes m and the symbols in s. A fresh Program is made before
 * each test and closed after it.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The vector layer file rules, through "open file" of a .layer file over the sample image. */
class LayerRulesTest {
    @TempDir
    Path tmp;

    Program p;

    @BeforeEach
    void show() {
        p = new Program();
        p.loadSample();
    }

    @AfterEach
    void close() {
        p.close();
    }

    Coastline layer(String text) throws IOException {
        Path file = tmp.resolve("rules.layer");
        Files.writeString(file, text);
        p.open(file.toFile());
        // The opened file is appended as the last layer, so nooflayers - 1 indexes it.
        return p.emi.layer[p.emi.nooflayers - 1];
    }

    /** Where a point at lat/lon stands in the layer: image pixel coordinates. */
    float[] at(double lat, double lon) {
        p.emi.ID.info.projection.map(lat, lon);
        // Layer points lie half a pixel below the projection's s and l, so 0.5 is taken off each.
        return new float[] { (float) (p.emi.ID.info.projection.s() - 0.5), (float) (p.emi.ID.info.projection.l() - 0.5) };
    }

    float[] point(Coastline layer, int i) {
        return new float[] { layer.x[i], layer.y[i] };
    }

    @Test
    void plainLinesStartContinueAndEndWithAnArrowOrCarryALabel() throws IOException {
        Coastline layer = layer("FONTSIZE 14\n75 -45 1\n75.5 -45 2\n76 -45 3\n75 -40 1 22 Camp\n");
        assertEquals(14, layer.fontsize);
        assertEquals(4, layer.cnt);
        assertArrayEquals(new byte[] { 1, 2, 3, 1 }, Arrays.copyOf(layer.m, 4));
        assertArrayEquals(at(75, -45), point(layer, 0), 1e-3f);
        // Code 3 on the third point ends the line with an arrow whose second number is 1000 times
        // the last step in y. The step goes north to 76N, so y falls and the number is negative.
        int dy = (int) (1000d * (layer.y[2] - layer.y[1]));
        assertEquals(": ARROW 0 " + dy, layer.s[2].present());
        assertTrue(dy < 0);
        // The trailing "22 Camp" on the fourth point becomes its label symbol.
        assertEquals(": EMIlabel 22 Camp", layer.s[3].present());
    }

    @Test
    void symbolsWithAndWithoutTheirColour() throws Exception {
        // Each SYMBOL line sets the symbol for the points after it. SYMBOL OFF stops it, leaving
        // the fifth point plain with a null symbol.
        Coastline layer = layer("SYMBOL DOT 1 0 0\n75 -45 3\nSYMBOL VECTOR\n75 -45 0 20\nSYMBOL WINDSPEED\n75 -45 0 65\n"
                + "SYMBOL LABEL 0 0 1\n75 -45 \"Ice edge\" 12 22\nSYMBOL OFF\n75 -44 1\n");
        assertEquals(5, layer.cnt);
        assertEquals(": DOT 3", layer.s[0].present());
        assertEquals(": VECTOR 450 20", layer.s[1].present());
        assertEquals(": WINDSPEED 450 65", layer.s[2].present());
        assertEquals(": EMIlabel 22 Ice edge", layer.s[3].present());
        assertEquals(null, layer.s[4]);
        assertArrayEquals(at(75, -44), point(layer, 4), 1e-3f);
        // Both red and blue must appear when the layer is drawn, from the colours given on the
        // SYMBOL lines.
        int red = 0, blue = 0;
        for (int rgb : drawn(layer)) {
            if (rgb == Color.red.getRGB()) red++;
            if (rgb == Color.blue.getRGB()) blue++;
        }
        assertTrue(red > 0 && blue > 0, red + " red, " + blue + " blue");
    }

    @Test
    void aLabelWithoutTextDrawsNothing() throws Exception {
        // An empty quoted text still makes a label symbol, but drawing it must leave every pixel
        // black.
        Coastline layer = layer("75 -40 1 22 \"\"\n");
        assertEquals(": EMIlabel 22 ", layer.s[0].present());
        for (int rgb : drawn(layer)) assertEquals(Color.black.getRGB(), rgb);
    }

    /** The layer's pixels, drawn in white on black at zoom 1. */
    static int[] drawn(Coastline layer) throws Exception {
        BufferedImage img = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.white);
        // on the event thread, where painting the display sets the layer's fixpoint and zoom too
        EventQueue.invokeAndWait(() -> {
            layer.setfixpt(0, 0);
            layer.setzoom(1);
            layer.draw(g);
        });
        return img.getRGB(0, 0, 200, 150, null, 0, 200);
    }

    @Test
    void deltaLatLonCompressedStepsByTheResolution() throws IOException {
        // With RESOLUTION 0.5 each delta counts half degrees. The deltas 2 and -4 move 1 degree
        // north and 2 degrees west, from 75N 45W to 76N 47W.
        Coastline layer = layer("DELTALATLONCOMPRESSED\nRESOLUTION 0.5\n75 -45 1\n2 -4 2\n");
        assertArrayEquals(at(75, -45), point(layer, 0), 1e-3f);
        assertArrayEquals(at(76, -47), point(layer, 1), 1e-3f);
    }

    @Test
    void deltaCompressedStepsInImagePixelsFromTheFixpoint() throws IOException {
        // The first point, 0 0, sits at the fixpoint's position, pixel 98.5, 73.5. The step 5, -10
        // then moves x by 2 and y by -4, which is 0.4 pixel per unit here.
        Coastline layer = layer("DELTACOMPRESSED\nRESOLUTION 2\nFIXPOINT 0 0 75 -45\n0 0 1\n5 -10 2\n");
        assertArrayEquals(new float[] { 98.5f, 73.5f }, point(layer, 0), 1e-3f);
        assertArrayEquals(new float[] { 100.5f, 69.5f }, point(layer, 1), 1e-3f);
        assertArrayEquals(new byte[] { 1, 2 }, Arrays.copyOf(layer.m, 2));
    }
}
