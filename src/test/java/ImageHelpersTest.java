/*
 * Checks two image helpers through their pixels. makeColorTransparent must clear the alpha of
 * exactly the given colour. gammacorrection must map gray levels by the given gamma while keeping
 * black and white.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;

import org.junit.jupiter.api.Test;

/** Job #27: the image helpers. */
class ImageHelpersTest {
    static int[] pixels(Image image, int width) throws InterruptedException {
        int[] pix = new int[width];
        // grabPixels blocks until the first row of width pixels is copied into pix as ARGB ints.
        new PixelGrabber(image, 0, 0, width, 1, pix, 0, width).grabPixels();
        return pix;
    }

    @Test
    void makeColorTransparentClearsTheAlphaOfThatColourOnly() throws InterruptedException {
        BufferedImage im = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        im.setRGB(0, 0, 0xff102030);
        im.setRGB(1, 0, 0xff405060);
        int[] pix = pixels(interactive.makeColorTransparent(im, new Color(0x102030)), 2);
        assertEquals(0x00102030, pix[0]);
        assertEquals(0xff405060, pix[1]);
    }

    @Test
    void gammacorrectionMapsTheGrayLevels() throws InterruptedException {
        BufferedImage im = new BufferedImage(3, 1, BufferedImage.TYPE_INT_RGB);
        im.setRGB(0, 0, 3, 1, new int[] { 0x000000, 0x808080, 0xffffff }, 0, 3);
        BufferedImage shown = new BufferedImage(3, 1, BufferedImage.TYPE_INT_RGB);
        // The corrected image is drawn into a fresh RGB image so its pixels can be read with
        // getRGB; the mask drops the alpha byte that getRGB adds.
        shown.getGraphics().drawImage(interactive.gammacorrection(im, 2.2), 0, 0, null);
        assertEquals(0x000000, shown.getRGB(0, 0) & 0xffffff);
        // Mid gray 0x80 becomes 0x37 (55), just under 255 × (128/255)^2.2 ≈ 55.98.
        assertEquals(0x373737, shown.getRGB(1, 0) & 0xffffff);
        assertEquals(0xffffff, shown.getRGB(2, 0) & 0xffffff);
    }
}
