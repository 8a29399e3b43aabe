/*
 * Drives the J2Printer14PSTest Swing program through its own buttons and checks the results. The
 * program is started once, and the tests share its frame, so each test sees the document the one
 * before it left behind. Buttons are found by their position in the frame, and modal dialogs are
 * reached by polling the open windows. Printed output is judged by reading out.ps and counting its
 * page markers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.FileDialog;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The tests run in name order on one program, started once from the repository root.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class J2Printer14PSTestTest {
    /**
     * The path is relative, so the file is written and read in the working directory; it is the
     * file printedPages reads after pressing the print button.
     */
    static final Path OUT = Path.of("out.ps");

    @BeforeClass
    public static void start() {
        J2Printer14PSTest.main(new String[0]);
    }

    @After
    public void removeOut() throws Exception {
        // With the file deleted after each test, a later printedPages passes only if the click
        // wrote out.ps again; otherwise Files.readString throws.
        Files.deleteIfExists(OUT);
    }

    static JButton button(int index) {
        // Component 1 of the content pane must be the JPanel of buttons, in the order read file
        // (0), preview (1), print to PS (2); changing the frame's layout breaks every test.
        return (JButton) ((JPanel) J2Printer14PSTest.frame.getContentPane().getComponent(1)).getComponent(index);
    }

    static <T extends Window> T showing(Class<T> type) throws Exception {
        // This loop polls every 50 ms and has no limit of its own; the timeout on each test is
        // what ends a wait for a window that never appears.
        while (true) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    return type.cast(window);
                }
            }
            Thread.sleep(50);
        }
    }

    // Presses "Print to PS" and counts the pages in out.ps.
    static int printedPages() throws Exception {
        // The click runs on the test thread, so the file must be complete by the time doClick
        // returns.
        button(2).doClick();
        String ps = Files.readString(OUT);
        assertTrue(ps.startsWith("%!PS-Adobe"));
        // Splitting gives one more piece than there are markers: a header and two pages give 3
        // pieces, so the result is 2.
        return ps.split("%%Page:").length - 1;
    }

    // Presses "Read .HTML file" and ends its dialog with the given file; a null file cancels it.
    static void choose(String file) throws Exception {
        // The click gets its own thread because the file dialog is modal and blocks doClick until
        // it is hidden, while this thread finds the dialog and fills it in.
        Thread reader = new Thread(button(0)::doClick);
        reader.start();
        FileDialog dialog = showing(FileDialog.class);
        dialog.setDirectory("target/");
        dialog.setFile(file);
        dialog.setVisible(false);
        reader.join();
    }

    @Test
    public void test1Start() {
        assertTrue(J2Printer14PSTest.frame.isShowing());
        assertEquals("J2Printer14 printToPS test", J2Printer14PSTest.frame.getTitle());
        assertTrue(J2Printer14PSTest.pane.getText().contains("Printing test"));
    }

    @Test(timeout = 20000)
    public void test2PrintToPS() throws Exception {
        assertEquals(1, printedPages());
    }

    @Test(timeout = 20000)
    public void test3Preview() throws Exception {
        // The click goes through invokeLater because the preview dialog is modal; clicking here
        // would block the test until the dialog closed.
        SwingUtilities.invokeLater(button(1)::doClick);
        JDialog dialog = showing(JDialog.class);
        assertTrue(dialog.isModal());
        JScrollPane pages = (JScrollPane) dialog.getContentPane().getComponent(0);
        // The preview adds one component per page, so a count of 1 means the start text fits on
        // one page.
        assertEquals(1, ((JPanel) pages.getViewport().getView()).getComponentCount());
        dialog.dispose();
    }

    @Test(timeout = 20000)
    public void test4ReadFile() throws Exception {
        // The 200 extra paragraphs make the document longer than one sheet; the target/ folder
        // must already exist.
        Files.writeString(Path.of("target/long.html"), "<p>Long page</p>" + "<p>line</p>".repeat(200));
        choose("long.html");
        assertTrue(J2Printer14PSTest.pane.getText().contains("Long page"));
        assertTrue(printedPages() > 1);
        // Cancelling the dialog must keep the document that was loaded before.
        choose(null);
        assertTrue(J2Printer14PSTest.pane.getText().contains("Long page"));
    }

    @Test(timeout = 20000)
    public void test5ReadMissingFile() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The program reports a failed read on System.out, so the output is captured here and
        // restored in finally, even if choose throws.
        System.setOut(new PrintStream(printed, true));
        try {
            choose("missing.html");
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("Exception reading file:"));
        assertEquals(0, printedPages());
    }
}
