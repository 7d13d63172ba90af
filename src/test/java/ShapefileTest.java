/*
 * Opens sample shapefiles through Program after loading the sample image, and inspects the layer
 * that each one adds: its title, colour, point count and the per-point codes in m. For the polygon
 * it also checks what a click inside or outside prints. Zipped input is checked with all parts
 * present, and again without the .dbf, where no layer may be added.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs #11 open .shp, #12 open shapefile .zip, over the shown sample image. */
class ShapefileTest {
    @TempDir
    Path tmp;

    /**
     * Looks the file up on the test class path under shp/ and turns the URL into a File, so the
     * samples must be plain files and not entries inside a jar.
     */
    static File resource(String name) {
        return new File(ShapefileTest.class.getResource("shp/" + name).getFile());
    }

    /**
     * Each open appends a layer, so the newest one is at index nooflayers - 1.
     */
    static Coastline lastLayer(Program p) {
        return p.emi.layer[p.emi.nooflayers - 1];
    }

    @Test
    void pointsBecomeLabelsFromTheFourthField() {
        try (Program p = new Program()) {
            p.loadSample();
            p.open(resource("points.shp"));
            Coastline layer = lastLayer(p);
            assertEquals("points", layer.title);
            // The title is the file name without its extension.
            assertEquals(Color.gray, layer.color);
            assertEquals(2, layer.cnt);
            assertTrue(layer.s[0].present().endsWith(" Station A"), layer.s[0].present());
            assertTrue(layer.s[1].present().endsWith(" Station B"), layer.s[1].present());
        }
    }

    @Test
    void polylinesStartANewLineAtEachShape() {
        try (Program p = new Program()) {
            p.loadSample();
            p.open(resource("lines.shp"));
            Coastline layer = lastLayer(p);
            assertEquals("lines", layer.title);
            assertEquals(6, layer.cnt);
            // There are two shapes of three points each: code 1 marks the first point of each
            // shape and 2 the points that follow. copyOf limits the check to the first six entries
            // of m.
            assertArrayEquals(new byte[] { 1, 2, 2, 1, 2, 2 }, Arrays.copyOf(layer.m, 6));
        }
    }

    @Test
    void aClickInsideAPolygonShowsItsFields() {
        try (Program p = new Program()) {
            p.loadSample();
            p.open(resource("icechart.shp"));
            Coastline layer = lastLayer(p);
            assertEquals(5, layer.cnt);
            // One ring of five points gives a single 1 followed by 2s.
            assertArrayEquals(new byte[] { 1, 2, 2, 2, 2 }, Arrays.copyOf(layer.m, 5));
            // stdout captures what the click prints; (99, 74) lies inside the polygon and (5, 5)
            // outside it.
            String out = Program.stdout(() -> p.click(99, 74));
            assertTrue(out.contains("Info: info  CT=92 CA=30 SA=87 FA=04"), out);
            assertTrue(out.contains("full10374"), out);
            out = Program.stdout(() -> p.click(5, 5));
            assertTrue(out.contains("No info"), out);
        }
    }

    @Test
    void zippedShapefileBecomesALayer() {
        try (Program p = new Program()) {
            p.loadSample();
            int layers = p.emi.nooflayers;
            p.open(resource("icechart.zip"));
            assertEquals(layers + 1, p.emi.nooflayers);
            assertEquals("icechart", lastLayer(p).title);
            assertEquals(5, lastLayer(p).cnt);
        }
    }

    @Test
    void zipWithoutItsDbfAddsNoLayerAndTheWindowStaysUsable() throws IOException {
        File zip = tmp.resolve("nodbf.zip").toFile();
        // Builds a zip holding only the .shp and .shx, without the .dbf.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String part : new String[] { "icechart.shp", "icechart.shx" }) {
                out.putNextEntry(new ZipEntry(part));
                out.write(Files.readAllBytes(resource(part).toPath()));
            }
        }
        try (Program p = new Program()) {
            p.loadSample();
            int layers = p.emi.nooflayers;
            p.open(zip);
            assertEquals(layers, p.emi.nooflayers);
            // A later open still adds a layer, which shows that the failed zip left the program
            // usable.
            p.open(resource("lines.shp"));
            assertEquals(layers + 1, p.emi.nooflayers);
        }
    }
}
