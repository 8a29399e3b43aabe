// Stand-in for the outside printing library's J2TextPrinter: prints a JTextPane's document
// through the JDK's printing API.
package com.wildcrest.j2printerworks;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JTextPane;

public class J2TextPrinter implements Printable {
    private JTextPane pane;
    private boolean cloningUsed;
    private Printable printable;

    public J2TextPrinter(JTextPane pane) {
        this.pane = pane;
    }

    public void setPane(JTextPane pane) {
        this.pane = pane;
    }

    // Only recorded: the pane itself is always printed.
    public void setCloningUsed(boolean cloningUsed) {
        this.cloningUsed = cloningUsed;
    }

    public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
        // Each print run starts at page 0 and lays the pane's current document out anew.
        if (pageIndex == 0) {
            printable = pane.getPrintable(null, null);
        }
        return printable.print(g, pageFormat, pageIndex);
    }
}
