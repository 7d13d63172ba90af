/*
 * Runs IcemapServer on a free port and points the JVM's http.proxyHost and http.proxyPort at it,
 * so the program's http URLs stay as written but are answered from local files. Each test sets a
 * date, presses synconline and load, and checks the base URL, the image list, the loaded image and
 * the click readout. This is done for both poles and for a day the server has no list for.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Button;
import java.awt.Component;
import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** Job #7: synconline and N/S, through the image server stand-in as the HTTP proxy. */
class SynconlineTest {
    /**
     * Shared by the start and stop hooks; one server serves every test in the class.
     */
    static HttpServer server;

    @BeforeAll
    static void startServer() throws IOException {
        // Port 0 lets the system pick a free port. The root is the parent of the working
        // directory, under which request paths such as /N/... are looked up.
        server = IcemapServer.start(0, Path.of("..").toAbsolutePath().normalize());
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @AfterAll
    static void stopServer() {
        // Clearing the proxy properties keeps later tests in the same JVM from sending HTTP to a
        // stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    static Program synconline(String date) {
        Program p = new Program();
        p.emi.dateselector.set(date);
        p.press("synconline");
        return p;
    }

    @Test
    void synconlineReadsTheDayListAndImageFromTheServer() {
        try (Program p = synconline("2026/12/17")) {
            assertEquals("http://www.icemap.example/N/", p.emi.getMyBase().toString());
            assertEquals("Ice chart 20261217", p.imageList().getItem(0));
            p.press("load");
            assertEquals("Ice 17 December 2026", p.emi.ID.info.title);
            assertEquals(200, p.emi.ID.getimageWidth());
            assertEquals(20, p.emi.legend.img.getWidth(null));
            p.click(99, 74);
            assertEquals("ParVal: 35.00", p.emi.dataPanel.get(4));
        }
    }

    @Test
    void poleButtonSwitchesToTheSouth() {
        try (Program p = new Program()) {
            Button pole = null;
            for (Component c : p.emi.northPanel.getComponents()) {
                // The pole button is found by its label, because the label changes on each press.
                if (c instanceof Button && ((Button) c).getLabel().equals("N")) pole = (Button) c;
            }
            p.press(pole.getLabel());
            assertEquals("S", pole.getLabel());
            p.emi.dateselector.set("2026/12/17");
            p.press("synconline");
            assertEquals("http://www.icemap.example/S/", p.emi.getMyBase().toString());
            assertEquals("Antarctic ice 20261217", p.imageList().getItem(0));
            p.press("load");
            p.click(99, 74);
            assertEquals("69.9776S 0.0655W", p.emi.dataPanel.get(1));
        }
    }

    @Test
    void aDayTheServerHasNoListForKeepsThePreviousLists() {
        try (Program p = synconline("2026/12/17")) {
            p.emi.dateselector.set("2026/12/01");
            // setdate for a day with no list on the server must leave the earlier day's list in
            // place.
            p.press("setdate");
            assertEquals(1, p.imageList().getItemCount());
            assertEquals("Ice chart 20261217", p.imageList().getItem(0));
        }
    }
}
