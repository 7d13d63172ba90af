import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * The program built as interactive.main builds it, in a visible window, driven through its own
 * handlers.
 */
class Program implements AutoCloseable {
    final interactive emi = new interactive();

    Program() {
        emi.start();
        emi.jf = new JFrame("Interactive");
        emi.jf.getContentPane().add(emi);
        emi.jf.setBounds(10, 10, emi.totalappletwidth, emi.totalappletheight);
        emi.jf.setVisible(true);
        settle();
    }

    /** A button press: the handler gets the button's action command. */
    void press(String command) {
        emi.actionPerformed(new ActionEvent(emi, ActionEvent.ACTION_PERFORMED, command));
        settle();
    }

    /** "open file", with the file chooser answering the given file. */
    void open(File file) {
        emi.fc = new JFileChooser() {
            @Override
            public int showOpenDialog(Component parent) {
                return APPROVE_OPTION;
            }

            @Override
            public File getSelectedFile() {
                return file;
            }
        };
        press("open file");
    }

    /** The sample day from the list of the sample tree, loaded through syncoffline and load. */
    void loadSample() {
        emi.dateselector.set("2026/12/17");
        press("syncoffline");
        press("load");
    }

    /** A click on image pixel (x, y) where the display shows it; at zoom 1 it reads line y+0.5, sample x+0.5. */
    void click(int x, int y) {
        emi.pixelstuff((int) emi.ID.getScreenX(x), (int) emi.ID.getScreenY(y));
    }

    /** A mouse event of the given id on the image display, at image pixel (x, y). */
    MouseEvent mouse(int id, int x, int y) {
        return new MouseEvent(emi.ID, id, System.currentTimeMillis(), 0, (int) emi.ID.getScreenX(x),
                (int) emi.ID.getScreenY(y), 1, false);
    }

    /** The image list the north panel shows. */
    Choice imageList() {
        for (Component c : emi.northPanel.getComponents()) {
            if (c instanceof Choice) return (Choice) c;
        }
        return null;
    }

    /** Waits until the event queue has run what is pending (layout, paint). */
    static void settle() {
        try {
            EventQueue.invokeAndWait(() -> { });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The labels of the buttons a panel shows, in order. */
    static List<String> labels(Container panel) {
        List<String> labels = new ArrayList<>();
        for (Component c : panel.getComponents()) {
            if (c instanceof Button) labels.add(((Button) c).getLabel());
        }
        return labels;
    }

    /** What the action printed on standard output. */
    static String stdout(Runnable action) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            action.run();
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    @Override
    public void close() {
        emi.jf.dispose();
    }
}
