/*
 * Tests Plotter, which stores each drawn matrix as a curve of float triples, keeps x, y and
 * third-value bounds for range sets, and holds per-curve flags and colours. Draw, multidraw and
 * overdraw fill the curve slots; setStyle and useRange share the flag bits; painting tests count
 * coloured pixels in a 300*200 image.
 */
package jamaica;

import static jamaica.MatrixArithmeticTest.rows;
import static jamaica.PainterTest.rgb;
import static jamaica.PainterTest.shot;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** Needs a display: run under xvfb-run where there is none. */
class PlotterTest {
    /**
     * JUnit makes a new test instance per test, so each test starts with a fresh plotter.
     */
    final Plotter p = Plotter.create("plotter", 300, 200);

    /**
     * Counts the pixels of exactly the given RGB colour.
     */
    static int count(BufferedImage img, int colour) {
        int n = 0;
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                if (rgb(img, x, y) == colour) n++;
        return n;
    }

    @Test
    void drawKeepsTheCurveAndTheRangesOfItsColumns() {
        // Each row becomes an (x, y, 0) triple: x runs 0,2,4 and y 1,5,3.
        p.draw(rows(3, 2, 0, 1, 2, 5, 4, 3), 0xFF0000);
        assertArrayEquals(new float[] {0, 1, 0, 2, 5, 0, 4, 3, 0}, p.curve[0]);
        // A plain draw sets all four range sets: x bounds at 2*set, y bounds at 8 + 2*set.
        for (int set = 0; set < 4; set++) {
            assertEquals(0, p.range[set * 2]);
            assertEquals(4, p.range[set * 2 + 1]);
            assertEquals(1, p.range[8 + set * 2]);
            assertEquals(5, p.range[9 + set * 2]);
        }
        assertEquals(Plotter.FL_LINESTYLE, p.curve_flags[0]);
        assertNull(p.curve_color[0]);

        // With three columns the rows are stored as given, and the third value's bounds go to 16 +
        // 2*set, here 2 to 6.
        p.draw(rows(2, 3, 0, 1, 2, 4, 3, 6), 0xFF, new int[] {0x00FF00, 0x0000FF});
        assertArrayEquals(new float[] {0, 1, 2, 4, 3, 6}, p.curve[0]);
        assertEquals(2, p.range[16]);
        assertEquals(6, p.range[23]);
        // The int colours become a Color per point, held in curve_color.
        assertArrayEquals(new Color[] {Color.GREEN, Color.BLUE}, p.curve_color[0]);
    }

    @Test
    void multidrawAndOverdrawAddCurves() {
        double[] x = {3, 2, 1};
        // The shared x pairs with each column of y as its own curve, each with the next colour
        // from the array.
        p.multidraw(x, rows(3, 2, 1, -1, 2, -2, 3, -3), new int[] {0xFF, 0xFF00});
        assertArrayEquals(new float[] {3, 1, 0, 2, 2, 0, 1, 3, 0}, p.curve[0]);
        assertArrayEquals(new float[] {3, -1, 0, 2, -2, 0, 1, -3, 0}, p.curve[1]);
        // The x bounds are 1 to 3, y covers both curves from -3 to 3, and the zero third values
        // give a maximum of 0.
        assertEquals(1, p.range[0]);
        assertEquals(3, p.range[1]);
        assertEquals(-3, p.range[8]);
        assertEquals(3, p.range[9]);
        assertEquals(0, p.range[17]);
        assertEquals(new Color(0xFF00), p.def_color[1]);

        // Overdraw writes into slot 3 only, leaving curve 1 in place.
        p.overdraw(rows(2, 2, 0, 0, 1, 1), 0x123456, null, 3);
        assertArrayEquals(new float[] {0, 0, 0, 1, 1, 0}, p.curve[3]);
        assertNotNull(p.curve[1]);
        assertEquals(new Color(0x123456), p.def_color[3]);
        p.overdraw(rows(2, 1, 7, 8), 0, null, 3);  // a single column is rejected
        assertArrayEquals(new float[] {0, 0, 0, 1, 1, 0}, p.curve[3]);
    }

    @Test
    void styleAndRangeSelectionKeepEachOthersBits() {
        // Curve 2 selects range set 3 in its low flag bits.
        p.useRange(2, 3);
        p.setStyle(2, Plotter.FL_POINTSTYLE | 0x0F);
        // setStyle keeps the range bits, so the 0x0F passed in does not replace the 3.
        assertEquals(Plotter.FL_POINTSTYLE | 3, p.curve_flags[2]);
        // Index -1 applies the style to every curve; curve 15 has range set 0.
        p.setStyle(-1, Plotter.FL_LINESTYLE);
        assertEquals(Plotter.FL_LINESTYLE | 3, p.curve_flags[2]);
        assertEquals(Plotter.FL_LINESTYLE, p.curve_flags[15]);
        p.useRange(2, 1);
        assertEquals(Plotter.FL_LINESTYLE | 1, p.curve_flags[2]);
        // Sets y (axis 1) of range set 2 to -1..7, stored at 8*1 + 2*2 = 12 and 13.
        p.setRange(-1, 7, 1, 2);
        assertEquals(-1, p.range[12]);
        assertEquals(7, p.range[13]);
    }

    @Test
    void paintDrawsTheCurveWithinItsRangeSet() throws Exception {
        // The per-point colours are used, so the default red never appears.
        p.draw(rows(2, 3, 0, 0, 0, 1, 1, 1), 0xFF0000, new int[] {0x00FF00, 0x0000FF});
        BufferedImage img = shot(p, 300, 200);
        assertEquals(0xBBBB00, rgb(img, 63, 100));  // the left border
        assertEquals(0, count(img, 0xFF0000));  // the colour table wins over the default
        assertTrue(count(img, 0x0000FF) > 50);

        p.draw(rows(2, 2, 0, 0, 1, 1), 0xFF0000);
        assertTrue(count(shot(p, 300, 200), 0xFF0000) > 50);
        // Range set 2 gets x from 1 to 1, which is empty.
        p.setRange(1, 1, 0, 2);  // an empty x range in set 2 hides a curve that uses it
        // Switching curve 0 to set 2 hides it, so no red pixel remains.
        p.useRange(0, 2);
        assertEquals(0, count(shot(p, 300, 200), 0xFF0000));
    }
}
