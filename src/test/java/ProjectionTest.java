import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job #25: the lat/lon readout of a pixel of an .info image, per PROJECTION. Expected values come
 * from the textbook formulas (Snyder): tangent Lambert conic on the sphere, transverse Mercator on
 * the Hayford ellipsoid with k0 0.9996.
 */
class ProjectionTest {
    @TempDir
    Path tmp;

    String readout(String projection, String resolution, String fixpoint) throws IOException {
        Files.copy(new File("2026/12/17/20261217ice.png").toPath(), tmp.resolve("p.png"));
        Path info = tmp.resolve("p.info");
        Files.writeString(info, "TITLE \"p\"\nIMAGE \"p.png\"\nXRES " + resolution + "\nYRES " + resolution
                + "\nPROJECTION " + projection + "\nFIXPOINT 1 1 " + fixpoint + "\n");
        try (Program p = new Program()) {
            p.open(info.toFile());
            p.click(149, 99);
            assertEquals("99.5000 149.5000", p.emi.dataPanel.get(2));
            return p.emi.dataPanel.get(1);
        }
    }

    @Test
    void lambert() throws IOException {
        assertEquals("65.2431N 33.1955W", readout("4 60 -45", "5", "70 -50"));
    }

    @Test
    void utmTakesItsZoneFromTheParameters() throws IOException {
        assertEquals("69.0762N 18.7277E", readout("103 33 0", "1", "70 15"));
    }

    @Test
    void utmSouth() throws IOException {
        assertEquals("70.8386S 19.0561E", readout("103 33 1", "1", "-70 15"));
    }
}
