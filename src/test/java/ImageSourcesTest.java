/*
 * Drives the whole program, built by Program in a visible window, over the sample tree in the
 * working directory. It covers the date selector's buttons, syncoffline and setdate reading day
 * lists, load showing a list entry, and "open file" of a .info file or of a zip holding a PNG with
 * XML metadata. Each test makes its own Program and closes it. Results are read from the north
 * panel's list, the data panel's rows and the image display, so the tests need a display and the
 * sample files.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Choice;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs #4 date selector, #5 setdate, #6 syncoffline, #8 load, #9 open .info, #10 open image .zip,
 * on the sample tree stubs/icemap/N (the tests' working directory).
 */
class ImageSourcesTest {
    /**
     * The sample day's .info, made absolute from the working directory. It is opened directly and
     * also serves as the template for infoNaming.
     */
    static final File DAY17 = new File("2026/12/17/20261217ice.info").getAbsoluteFile();

    @TempDir
    Path tmp;

    @Test
    void dateButtonsMoveTheDate() throws Exception {
        try (Program p = new Program()) {
            p.emi.dateselector.set("2026/12/17");
            Label label = (Label) p.emi.dateselector.getComponent(0);
            // Each step pairs an action command with the label text it must lead to. +m from
            // December rolls into January of the next year and -m rolls back, while the day stays
            // 18 through the month and year steps.
            String[][] steps = { { "+d", "2026 12 18" }, { "+m", "2027 01 18" }, { "+y", "2028 01 18" },
                    { "-d", "2028 01 17" }, { "-m", "2027 12 17" }, { "-y", "2026 12 17" } };
            for (String[] step : steps) {
                p.emi.dateselector.actionPerformed(new ActionEvent(p.emi, ActionEvent.ACTION_PERFORMED, step[0]));
                // The label may change later on the event thread, so it is polled every 20 ms for
                // up to about a second before the assertion.
                for (int i = 0; i < 50 && !label.getText().equals(step[1]); i++) Thread.sleep(20);
                assertEquals(step[1], label.getText(), step[0]);
            }
        }
    }

    @Test
    void syncofflineReadsTheDayListRelativeToTheWorkingDirectory() {
        try (Program p = new Program()) {
            p.emi.dateselector.set("2026/12/17");
            p.press("syncoffline");
            // A base of "file:" with nothing after it shows the day list was looked up relative to
            // the working directory.
            assertEquals("file:", p.emi.getMyBase().toString());
            assertEquals("Ice chart 20261217", p.imageList().getItem(0));
        }
    }

    @Test
    void loadShowsTheSelectedListEntry() {
        try (Program p = new Program()) {
            p.loadSample();
            assertEquals("Ice 17 December 2026", p.emi.ID.info.title);
            assertEquals("2026-12-17 12:00 UTC", p.emi.dataPanel.get(0));
            assertEquals(200, p.emi.ID.getimageWidth());
            assertEquals(150, p.emi.ID.getimageHeight());
            assertTrue(p.emi.legend.getParent() == p.emi.northPanel);
            assertTrue(p.emi.ruler.getParent() == p.emi.northPanel);
            assertTrue(p.emi.focusButton.isEnabled());
            p.click(99, 74);
            // Pixel 99, 74 is read at its centre, 74.5 and 99.5, as the next row shows; this
            // latitude and longitude are its position in the sample's projection.
            assertEquals("75.0228N 45.0882W", p.emi.dataPanel.get(1));
            assertEquals("74.5000 99.5000", p.emi.dataPanel.get(2));
        }
    }

    @Test
    void setdateReadsTheNewDayAndReloadsTheShownProductKeepingItsLayers() {
        try (Program p = new Program()) {
            p.loadSample();
            // toggle turns on the layer chosen in the list, Coast by default. The reload after
            // setdate must keep it: one static vector, titled Coast and on.
            p.press("toggle");
            // "+d" moves the selector to the 18th; setdate then reads that day's list and reloads
            // the shown product for it.
            p.emi.dateselector.actionPerformed(new ActionEvent(p.emi, ActionEvent.ACTION_PERFORMED, "+d"));
            p.press("setdate");
            assertEquals("Ice chart 20261218", p.imageList().getItem(0));
            assertEquals("Ice 18 December 2026", p.emi.ID.info.title);
            assertEquals("2026-12-18 12:00 UTC", p.emi.dataPanel.get(0));
            assertEquals(1, p.emi.noofstaticvectors);
            assertEquals("Coast", p.emi.staticvector[0].title);
            assertTrue(p.emi.staticvector[0].on);
        }
    }

    @Test
    void setdateForADayWithoutListKeepsThePreviousLists() {
        try (Program p = new Program()) {
            p.emi.dateselector.set("2026/12/17");
            p.press("syncoffline");
            // The 1st has no day list in the sample tree, so the list must stay as syncoffline
            // left it, with the single entry of the 17th.
            p.emi.dateselector.set("2026/12/01");
            p.press("setdate");
            Choice list = p.imageList();
            assertEquals(1, list.getItemCount());
            assertEquals("Ice chart 20261217", list.getItem(0));
        }
    }

    @Test
    void openInfoShowsItsImageFromTheWorkingDirectory() {
        try (Program p = new Program()) {
            p.open(DAY17);
            assertEquals("Ice 17 December 2026", p.emi.ID.info.title);
            assertEquals(200, p.emi.ID.getimageWidth());
            // The list then shows the opened file's name without .info as its selected entry.
            assertEquals("20261217ice", p.imageList().getSelectedItem());
            p.click(99, 74);
            assertEquals("75.0228N 45.0882W", p.emi.dataPanel.get(1));
        }
    }

    /** A copy of the sample day's .info in the temporary folder, naming another image. */
    Path infoNaming(String image) throws IOException {
        Path info = tmp.resolve(image + ".info");
        // Only the image path inside the text changes, so the copy keeps the sample's projection
        // and times but names another image.
        Files.writeString(info, Files.readString(DAY17.toPath()).replace("2026/12/17/20261217ice.png", image));
        return info;
    }

    @Test
    void openInfoFindsItsImageNextToIt() throws IOException {
        Path info = infoNaming("near.png");
        // The 18th's image is copied under the new name beside the .info, so the pixel read below
        // comes from that file.
        Files.copy(new File("2026/12/18/20261218ice.png").toPath(), tmp.resolve("near.png"));
        try (Program p = new Program()) {
            p.open(info.toFile());
            assertEquals(200, p.emi.ID.getimageWidth());
            p.click(10, 10);
            assertEquals("PixVal: fff0f0ff", p.emi.dataPanel.get(3));
        }
    }

    @Test
    void openInfoWithAMissingImageSaysSoAndTheWindowStaysUsable() throws IOException {
        Path info = infoNaming("gone.png");
        try (Program p = new Program()) {
            String out = Program.stdout(() -> p.open(info.toFile()));
            // Opening a .info whose image is absent must print a FileNotFoundException naming the
            // file and leave no image. A following open of the sample must still show its
            // 200-pixel-wide image.
            assertTrue(out.contains("FileNotFoundException") && out.contains("gone.png"), out);
            assertEquals(null, p.emi.ID.getImage());
            p.open(DAY17);
            assertEquals(200, p.emi.ID.getimageWidth());
        }
    }

    /**
     * A zipped image: the PNG entry, then the XML metadata with the given srs and details; with
     * details null, the srs stands outside a productDetails element.
     */
    File zip(String srs, String details) throws IOException {
        // The file name joins the srs with the length of details ("null" counts 4), so the cases
        // of one test never write the same zip.
        File zip = tmp.resolve("product" + srs + String.valueOf(details).length() + ".zip").toFile();
        // The title is expected as productIMSID and productName joined by a space, and
        // validDateTime as the first data row. The resolution and any corner lines sit in
        // productDetails beside the srs.
        String xml = "<?xml version=\"1.0\"?><product><sourceProductDetails><productIMSID>IMS" + srs
                + "</productIMSID><productName>zipped ice</productName><validDateTime>2026-12-17T06:00Z"
                + "</validDateTime></sourceProductDetails><productFile><filename>ice.png</filename></productFile>"
                + (details == null ? "<srs>" + srs + "</srs>"
                        : "<productDetails><resolution>5000</resolution>" + details + "<srs>" + srs + "</srs></productDetails>")
                + "</product>";
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The PNG entry comes first and the XML second; the 17th's sample image gives the
            // 200-pixel width asserted below.
            out.putNextEntry(new ZipEntry("ice.png"));
            out.write(Files.readAllBytes(new File("2026/12/17/20261217ice.png").toPath()));
            out.putNextEntry(new ZipEntry("ice.xml"));
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        return zip;
    }

    @Test
    void openImageZipShowsItWithTheProjectionOfItsSrs() throws IOException {
        // The corner ties pixel 0, 0 to 80N 60W, in place of the pole at the image centre.
        String corner = "<ulx>0</ulx><uly>0</uly><ullat>80</ullat><ullong>-60</ullong>";
        // srs, details, pixel x and y, and its readout; without a corner the pole is at the centre,
        // without productDetails the pixels are 1000 m
        String[][] cases = { { "3413", "", "100", "85", "89.5126N 42.2737W" },
                { "3995", "", "100", "85", "89.5126N 2.7263E" }, { "3031", "", "100", "85", "89.5141S 177.2737E" },
                { "3413", corner, "20", "10", "79.7628N 54.4805W" },
                { "3413", null, "100", "85", "89.9025N 42.2737W" } };
        // Pixel 100, 85 sits near the pole at the centre. The second srs reads a longitude 45
        // degrees east of the first (42.2737W against 2.7263E), and the third reads near the south
        // pole. Without productDetails, the 1000 m pixels put the same pixel nearer the pole:
        // 89.9025N against 89.5126N at 5000 m.
        for (String[] c : cases) {
            // Each case opens its zip in a fresh Program.
            try (Program p = new Program()) {
                p.open(zip(c[0], c[1]));
                assertNotNull(p.emi.ID.info.projection, c[0]);
                assertEquals("IMS" + c[0] + " zipped ice", p.emi.ID.info.title);
                assertEquals("2026-12-17T06:00Z", p.emi.dataPanel.get(0));
                assertEquals(200, p.emi.ID.getimageWidth());
                p.click(Integer.parseInt(c[2]), Integer.parseInt(c[3]));
                assertEquals(c[4], p.emi.dataPanel.get(1), c[0] + c[1]);
            }
        }
    }
}
