/*
 * Checks the projection classes two ways. End to end, it writes an .info file beside a copy of a
 * PNG, opens it in a Program and reads the lat/lon row of the data panel after a click. Directly,
 * it projects a lat/lon to x/y, compares with expected values and projects back. The last test
 * adds the step between projection x/y and image line and sample.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job #25: the lat/lon readout of a pixel of an .info image, per PROJECTION. Expected values come
 * from cs2cs (Debian's proj-bin) with the classes' own constants: the sphere R=6370997 for Lambert
 * and polar stereographic, ellps=intl with k0 0.9996 for UTM, whose southern northing is
 * 20,000,000 - N.
 */
class ProjectionTest {
    @TempDir
    Path tmp;

    String readout(String projection, String resolution, String fixpoint) throws IOException {
        // The image path is relative to the working directory; the .info names the image p.png, so
        // the copy has to sit beside p.info.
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

    /**
     * Forward and then inverse: x and y must match to 0.01 and the round trip must return lat and
     * lon to 1e-8 degrees, so each case tests both directions.
     */
    static void assertProjects(Projection p, double[] par, double lat, double lon, double x, double y) {
        p.setParameters("test", par);
        p.ll2xy(lat, lon);
        assertEquals(x, p.x, 0.01);
        assertEquals(y, p.y, 0.01);
        p.xy2ll(p.x, p.y);
        assertEquals(lat, p.lat, 1e-8);
        assertEquals(lon, p.lon, 1e-8);
    }

    @Test
    void utmZonesAndHemispheres() {
        // Longitude 15 is the central meridian of zone 33, hence an easting of exactly 500000.
        assertProjects(new UTMProjection(), new double[] { 33, 0 }, 60, 15, 500000.00, 6651566.70);
        assertProjects(new UTMProjection(), new double[] { 32, 0 }, 45, 12, 736457.01, 4987422.43);
        // With 1 as the second parameter the southern form applies: N is 20,000,000 -
        // 16,348,213.25 = 3,651,786.75.
        assertProjects(new UTMProjection(), new double[] { 32, 1 }, -33, 10, 593421.85, 16348213.25);
    }

    @Test
    void polarStereographicNorthAndSouth() {
        assertProjects(new PolarStereographicProjection(), new double[] { -45, 90, 70 }, 75, -30, 421081.00, -1571495.69);
        assertProjects(new PolarStereographicProjection(), new double[] { 0, -90, -71 }, -70, 30, 1092777.03, 1892745.34);
    }

    @Test
    void lambertConic() {
        assertProjects(new LambertProjection(), new double[] { 60, 10 }, 65, 20, 470033.01, -3085995.41);
        // polar angles beyond 90 degrees, north and south
        assertProjects(new LambertProjection(), new double[] { 60, 10 }, 60, 130, 3570227.61, 885066.32);
        // Negating the first parameter gives the same x and the negated y.
        assertProjects(new LambertProjection(), new double[] { -60, 10 }, -60, 130, 3570227.61, -885066.32);
    }

    @Test
    void mapAndWorldGoThroughTheFixpointAndPixelSpacing() {
        Projection p = new PolarStereographicProjection();
        p.setParameters("test", new double[] { -45, 90, 70 });
        p.setFixpoint(100, 75, 75, -45);
        p.setPixelspacing(5000, 5000);
        p.map(75, -30);
        assertEquals(75 + 421081.0016 / 5000, p.s, 1e-5);
        // The line number grows as y falls: l = 100 - (-1571495.6921 + 1626932.0576) / 5000 ≈
        // 88.9127, while s = 75 + 84.2162 ≈ 159.2162.
        assertEquals(100 - (1626932.0576 - 1571495.6921) / 5000, p.l, 1e-5);
        p.world(p.l, p.s);
        assertEquals(75, p.lat, 1e-8);
        assertEquals(-30, p.lon, 1e-8);
    }
}
