/*
 * Tests Painter, which draws a matrix as one pixel per element through a colour map. Each test
 * paints the panel into an image on the event thread and checks single pixels: scaling to the
 * data's range or to a given one, colour maps built from a matrix, and masked overdraw at an
 * offset.
 */
package jamaica;

import static jamaica.MatrixArithmeticTest.rows;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Needs a display: run under xvfb-run where there is none. */
class PainterTest {
    /** Paints the panel at the given size into an image, on the event thread. */
    static BufferedImage shot(JPanel panel, int width, int height) throws Exception {
        // The image is exactly the matrix's size, so pixel (x,y) shows column x and row y.
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Sizing and painting run on the Swing event thread, and the call waits until the image is
        // done.
        SwingUtilities.invokeAndWait(() -> {
            panel.setSize(width, height);
            panel.paint(img.getGraphics());
        });
        return img;
    }

    /**
     * Masks off the alpha byte so pixels compare as plain 0xRRGGBB.
     */
    static int rgb(BufferedImage img, int x, int y) { return img.getRGB(x, y) & 0xFFFFFF; }

    final Matrix mat = rows(2, 3, 0, 1, 2, 3, 4, 5);

    @Test
    void drawScalesEachElementIntoTheColourMap() throws Exception {
        Painter p = Painter.create("painter", 50, 50);
        // Without explicit bounds, the values 0 to 5 span the whole grey map.
        p.draw(mat, Painter.colorMap(Painter.CM_GRAYSCALE));
        BufferedImage img = shot(p, 3, 2);
        assertEquals(0x000000, rgb(img, 0, 0));
        assertEquals(0x333333, rgb(img, 1, 0));  // 1 * 256/5 rounds to 51
        assertEquals(0xFFFFFF, rgb(img, 2, 1));  // the end of the scale takes the last entry

        // With bounds 2 and 4, the value 1 falls below and maps to black, 3 sits midway as
        // 0x808080, and 5 above maps to white.
        p.draw(mat, 2, 4);
        img = shot(p, 3, 2);
        assertEquals(0x000000, rgb(img, 1, 0));
        assertEquals(0x808080, rgb(img, 0, 1));
        assertEquals(0xFFFFFF, rgb(img, 2, 1));
    }

    @Test
    void colorMapFromAMatrixTakesItsRowsAsBlueGreenRed() throws Exception {
        Painter p = Painter.create("painter", 50, 50);
        // Rows give blue, green and red and columns give entries: the second entry has blue 1 as
        // 0xFF, green 0.5 as 0x7F and red 0.
        int[] cm = Painter.colorMap(rows(3, 2, 0, 1, 0, 0.5, 0, 0));
        assertArrayEquals(new int[] {0x000000, 0x007FFF}, cm);
        // Values from 0 to 1 map across the two entries, so 0 is black and 1 is 0x007FFF.
        p.draw(mat, 0, 1, cm);
        BufferedImage img = shot(p, 3, 2);
        assertEquals(0x000000, rgb(img, 0, 0));
        assertEquals(0x007FFF, rgb(img, 1, 0));
        // An unknown map number gives a one-entry black map.
        assertArrayEquals(new int[] {0}, Painter.colorMap(99));
    }

    @Test
    void overdrawPaintsOnlyTheMaskedElementsAtTheOffset() throws Exception {
        Painter p = Painter.create("painter", 50, 50);
        int[] grey = Painter.colorMap(Painter.CM_GRAYSCALE);
        // An all-zero 4*5 background paints black everywhere.
        p.draw(new Matrix(4, 5), grey);
        // Only elements above 2 are painted, shifted one column right and two rows down, on the
        // scale 0 to 5.
        p.overdraw(mat, mat.gt(2), 0, 5, grey, 1, 2);
        BufferedImage img = shot(p, 5, 4);
        assertEquals(0x000000, rgb(img, 1, 2));  // masked out
        assertEquals(0x000000, rgb(img, 0, 3));  // left of the offset
        assertEquals(0x9A9A9A, rgb(img, 1, 3));  // 3 * 256/5 rounds to 154
        assertEquals(0xFFFFFF, rgb(img, 3, 3));
    }
}
