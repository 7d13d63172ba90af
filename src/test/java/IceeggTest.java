/*
 * Pins the ice egg's decoding rules. Strip pulls a two-character code after a tag, whether the tag
 * is written with "=" or run together with its codes. Ccode, Scode and Fcode turn codes into egg
 * text, giving "" for codes outside their tables. draw prints the decoded parts while painting
 * into an offscreen image.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** The ice egg's decoding rules (area info, job #15). */
class IceeggTest {
    final Iceegg egg = new Iceegg();

    @Test
    void stripReadsTaggedAndUntaggedCodes() {
        assertEquals("92", egg.Strip("CT=92 CA=30", "CT", 2));
        assertEquals("30", egg.Strip("CT=92 CA=30", "CA", 2));
        assertEquals("--", egg.Strip("CT=92 CA=30", "CA", 4));
        // Without "=" the codes follow the tag back to back, and the third argument picks the pair
        // ending at that offset. For "CA304050" the offsets 2, 4 and 6 give 30, 40 and 50. An
        // absent tag gives "--", and "CA30" at 4, past its end, gives "0".
        assertEquals("40", egg.Strip("CT92 CA304050", "CA", 4));
        assertEquals("50", egg.Strip("CT92 CA304050", "CA", 6));
        assertEquals("--", egg.Strip("CT92 CA304050", "CB", 2));
        assertEquals("0", egg.Strip("CA30", "CA", 4));
    }

    @Test
    void concentrationCodes() {
        assertEquals("10", egg.Ccode("92"));
        assertEquals("9+", egg.Ccode("91"));
        assertEquals("<1", egg.Ccode("01"));
        assertEquals("4-6", egg.Ccode("46"));
        assertEquals("", egg.Ccode("33"));
        assertEquals("", egg.Ccode("--"));
    }

    @Test
    void stageOfDevelopmentCodes() {
        assertEquals("7", egg.Scode("87"));
        assertEquals(" ", egg.Scode("80"));
        assertEquals("4.", egg.Scode("93"));
        assertEquals("", egg.Scode("99"));
        assertEquals("", egg.Scode("42"));
        assertEquals("", egg.Scode("--"));
    }

    @Test
    void formOfIceCodes() {
        assertEquals("4", egg.Fcode("04"));
        assertEquals("~3", egg.Fcode("13"));
        assertEquals("LEVEL ICE", egg.Fcode("21"));
        assertEquals("X", egg.Fcode("99"));
        assertEquals("", egg.Fcode("50"));
        assertEquals("", egg.Fcode("--"));
    }

    @Test
    void drawDecodesEachPartOfTheEgg() {
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        // The tags here are lower case, yet the output still carries 10, 3 and 2 among the decoded
        // parts, so draw must match tags whatever their case.
        String out = Program.stdout(() -> egg.draw(img.getGraphics(), 100, 50, "ct=92 ca=30 sa=87 fa=04 cb=20 sb=85"));
        assertEquals("10 3 2  7 5  4   \nfull1032754", out.strip());
    }
}
