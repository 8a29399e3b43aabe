// Stand-in for the outside printing library's J2Printer14: previews and prints to PostScript
// through the JDK's printing API.
package com.wildcrest.j2printerworks;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.print.StreamPrintServiceFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class J2Printer14 {
    private double left, right, top, bottom, scale = 1;
    private final List<Printable> pageables = new ArrayList<>();
    private JFrame parentFrame;
    // the pageable that printAll is on, and the page where it starts
    private int current, first;

    public void setLeftMargin(double inches) {
        left = inches;
    }

    public void setRightMargin(double inches) {
        right = inches;
    }

    public void setTopMargin(double inches) {
        top = inches;
    }

    public void setBottomMargin(double inches) {
        bottom = inches;
    }

    public void setPrintPreviewScale(double scale) {
        this.scale = scale;
    }

    public void addPageable(Printable pageable) {
        pageables.add(pageable);
    }

    public void setParentFrame(JFrame frame) {
        parentFrame = frame;
    }

    // Letter paper at 72 points an inch; the imageable area is the paper less the margins.
    private PageFormat pageFormat() {
        Paper paper = new Paper();
        paper.setSize(8.5 * 72, 11 * 72);
        paper.setImageableArea(left * 72, top * 72, (8.5 - left - right) * 72, (11 - top - bottom) * 72);
        PageFormat pageFormat = new PageFormat();
        pageFormat.setPaper(paper);
        return pageFormat;
    }

    // Prints the pageables' pages one after another; pages are asked for in order from 0.
    private int printAll(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
        if (pageIndex == 0) {
            current = first = 0;
        }
        for (; current < pageables.size(); current++, first = pageIndex) {
            if (pageables.get(current).print(g, pageFormat, pageIndex - first) == Printable.PAGE_EXISTS) {
                return Printable.PAGE_EXISTS;
            }
        }
        return Printable.NO_SUCH_PAGE;
    }

    public void showPrintPreviewDialog(JFrame owner) {
        PageFormat pageFormat = pageFormat();
        int width = (int) (pageFormat.getWidth() * scale);
        JPanel pages = new JPanel(new GridLayout(0, 1, 0, 10));
        try {
            for (int i = 0; ; i++) {
                BufferedImage image = new BufferedImage(width, (int) (pageFormat.getHeight() * scale),
                        BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                g.scale(scale, scale);
                if (printAll(g, pageFormat, i) == Printable.NO_SUCH_PAGE) {
                    break;
                }
                pages.add(new JLabel(new ImageIcon(image)));
            }
        } catch (PrinterException e) {
            throw new IllegalStateException(e);
        }
        JDialog dialog = new JDialog(owner, "Print Preview", true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.add(new JScrollPane(pages));
        dialog.setSize(width + 40, 700);
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }

    public void printToPS(String fileName) {
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            PrinterJob job = PrinterJob.getPrinterJob();
            job.setPrintService(StreamPrintServiceFactory
                    .lookupStreamPrintServiceFactories(null, "application/postscript")[0].getPrintService(out));
            job.setPrintable(this::printAll, pageFormat());
            job.print();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(parentFrame, e.toString(), "Print to PS", JOptionPane.ERROR_MESSAGE);
        }
    }
}
