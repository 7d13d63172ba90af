/*
 * Checks the grid reader. grid writes the given text to a file in a fresh temporary folder and
 * opens it by base URL and name. Each test then shows how header lines and value rows become
 * width, height, spacing and interpolated values, and how a missing file reads as empty.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job #26: grid reading, header values and the bilinear value. */
class GridTest {
    @TempDir
    Path tmp;

    parameterGrid grid(String text) throws IOException {
        Files.writeString(tmp.resolve("grid.txt"), text);
        return new parameterGrid(tmp.toUri().toURL(), "grid.txt");
    }

    @Test
    void headerAndBilinearValues() throws IOException {
        parameterGrid g = grid("# 3 by 2 points, 10 pixels apart\nSAMPLEPOINTS 3\nLINEPOINTS 2\n"
                + "SAMPLERESOLUTION 10\nLINERESOLUTION 10\n1 2 3\n4 5 6\n");
        assertEquals(3, g.width);
        assertEquals(2, g.height);
        assertEquals(10, g.dwidth);
        // The point 5, 5 lies midway among the values 1, 2, 4 and 5, whose mean is 3.
        assertEquals(3f, g.val(5, 5, 1, 1));
        // At 17.5, 5 the point is 1.75 columns and 0.5 rows in. The top row gives 2.75 and the
        // bottom row 5.75, which average to 4.25. At 25 the point lies past the last column and
        // gives 0.
        assertEquals(4.25f, g.val(17.5, 5, 1, 1));
        assertEquals(0f, g.val(25, 5, 1, 1));
    }

    @Test
    void spacingScalesTheCallersCoordinates() throws IOException {
        parameterGrid g = grid("SAMPLEPOINTS 3\nLINEPOINTS 2\nSAMPLERESOLUTION 10\nLINERESOLUTION 10\n"
                + "SAMPLESPACING 2\nLINESPACING 2\n1 2 3\n4 5 6\n");
        // The expected 3 is the value at 5, 5 in the test above, which fits 10, 10 being divided
        // by the spacing of 2.
        assertEquals(3f, g.val(10, 10, 1, 1));
    }

    @Test
    void aMissingGridIsEmpty() throws IOException {
        parameterGrid g = new parameterGrid(tmp.toUri().toURL(), "none.txt");
        assertTrue(g.empty);
        assertEquals(0f, g.val(5, 5, 1, 1));
    }
}
