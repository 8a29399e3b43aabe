/*
 * Demo window that loads an HTML file into a JTextPane and lets the user preview it or print it to
 * a PostScript file. The four static fields are shared state: main builds the printer, pane and
 * text printer, then loads test.html, then builds the frame and buttons. readFile uses both pane
 * and textPrinter, so they must exist before the first load. The Read button goes through openFile
 * to readFile, which swaps in a fresh document and hands the pane to the text printer again.
 */
import com.wildcrest.j2printerworks.J2Printer14;
import com.wildcrest.j2printerworks.J2TextPrinter;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

class J2Printer14PSTest {
    static J2Printer14 printer;
    static JFrame      frame;
    static JTextPane   pane;
    static J2TextPrinter textPrinter;

    public static void main(String[] args) {
        // On Mac OS X only a warning is shown, and the program then carries on as on any other
        // system; frame is still null here, so the dialog has no owner window.
        if (System.getProperty("os.name").startsWith("Mac")) {
            JOptionPane.showMessageDialog(frame,
                    "The J2PrinterWorks print-to-Postscript feature\n" +
                    "does not currently work under Mac OS X\n" +
                    "due to a bug in the current JDK.\n\n" +
                    "Throws ArrayIndexOutOfBoundsException for\n" +
                    "most documents containing formatted text.\n\n" +
                    "Use printToPDF method instead.", "Not supported under Mac OS X",
                    JOptionPane.WARNING_MESSAGE);
        }

        printer = new J2Printer14();
        printer.setLeftMargin(.25);
        printer.setRightMargin(.25);
        printer.setTopMargin(.25);
        printer.setBottomMargin(.25);
        printer.setPrintPreviewScale(1.0); // preview the page at 100%

        pane  = new JTextPane();
        textPrinter = new J2TextPrinter(pane);

        // This runs before the frame is built, and a failure is only logged, so the window still
        // opens.
        readFile("test.html");

        textPrinter.setCloningUsed(false);
        printer.addPageable(textPrinter);

        frame = new JFrame("J2Printer14 printToPS test");

        // Must come after the frame is created, since the field was null until the line above.
        printer.setParentFrame(frame);

        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(new JScrollPane(pane), BorderLayout.CENTER);

        JPanel panel = new JPanel();

        JButton read = new JButton("Read .HTML file");
        JButton preview = new JButton("Print Preview");
        JButton print   = new JButton("Print to PS");

        panel.add(read);
        panel.add(preview);
        panel.add(print);

        frame.getContentPane().add(panel, BorderLayout.SOUTH);

        frame.setBounds(25,25, 550, 700);
        frame.setVisible(true);

        // choose and load an HTML file
        read.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    openFile();
                }
            }
        );

        // preview the page
        preview.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    printer.showPrintPreviewDialog(frame);
                }
            }
        );

        // print the document to out.ps
        print.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // The relative name puts out.ps in the process working directory, overwriting
                    // each time the button is pressed.
                    printer.printToPS("out.ps");
                }
            }
        );

        // exit when the window is closed
        frame.addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent we) {
                    System.exit(0);
                }
            }
        );
    }

    /**
     * Starts at the working directory and changes only after a dialog that returns both a
     * directory and a file, so cancelling keeps the last folder used.
     */
    static String rememberDir = ".";

    private static void openFile() {

        // use an AWT FileDialog so we can access the directory
        // and file name separately and recall the directory.

        FileDialog fd = new FileDialog(frame);
        fd.setDirectory (rememberDir);
        fd.setFile("*.html; *.htm");
        fd.setTitle("Open HTML file");
        fd.setVisible(true);

        String dirname  = fd.getDirectory();
        String filename = fd.getFile();

        // A cancelled dialog returns a null file name, which leaves the current document and
        // rememberDir untouched.
        if (filename != null && dirname != null) {
            // load the file if we have one.
            rememberDir = dirname;
            readFile(dirname + filename);
            frame.repaint();
        }
    }

    private static void readFile(String fileName) {
       // Note: Use HTMLDocument Async Load priority so that entire page will
       // be loaded before we print it.
       pane.setEditorKit(new HTMLEditorKit() {
                            // Per HTMLDocument, a negative load priority makes loading
                            // synchronous, so setPage returns only once the whole page is parsed.
                            public Document createDefaultDocument() {
                                Document doc = super.createDefaultDocument();
                                 ((HTMLDocument) doc).setAsynchronousLoadPriority(-1);
                                return doc;
                            }
                        });
       // Because the installed kit already reports text/html, this keeps the custom kit instead of
       // replacing it with a default one.
       pane.setContentType("text/html");
       try {
           URL page = new File(fileName).toURL();
           // If this throws, the failure is only printed and the method still reaches setPane
           // below.
           pane.setPage(page);
       } catch (Exception ioe) {
           System.out.println("Exception reading file: " + ioe);
           ioe.printStackTrace();
       }

       // A new editor kit means a new Document, so the text printer is given the pane again after
       // every load, failed or not.
       textPrinter.setPane(pane);
    }
}
