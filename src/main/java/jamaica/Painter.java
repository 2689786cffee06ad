package jamaica;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Matrix image painter
 * <p>
 * Painter paints a Matrix as an image.
 * Automatic scaling is achieved by linear transform from data max and 
 * min to rgb limit.
 * <br>
 * Color map can be created using colorMap() to draw 
 */
public class Painter extends JPanel {
    private static int[]  grayscale = null;
    private JFrame frame;
    private Image image = null;

    public static final int 
        CM_BLACKWHITE     = 0,
        CM_GRAYSCALE      = 1,
        CM_COLORS         = 2,
        CM_DARKCOLORS     = 3,
        CM_HOTCOLORS      = 4,
        CM_WARMCOLORS     = 5,
        CM_COLDCOLORS     = 6;

    public Painter (JFrame frame) {
        this.frame = frame;
    }
    
    /** convert to rgb */
    public static final int color (double r, double g, double b) {
        return ( (0xFF & (int) (b * 255.))        + 
                 ((0xFF & (int) (g * 255.)) << 8) +
                 ((0xFF & (int) (r * 255.)) << 16));
    }

    /** creates color map
     * @param type one of the CM_ color map constants
     */
    public static final int[] colorMap (int type) {
        int[] cm;
        switch (type) {
        case CM_BLACKWHITE:
            cm = new int[] { 0x000000, 0xFFFFFF };
            break;
        case CM_GRAYSCALE:
            cm = new int[256];
            for (int i = 0; i < 256; i++)
                cm[i] = ((i << 16) | (i << 8) | i);
            break;
        case CM_COLORS:
            // The ramps use 6-bit steps (0..63) shifted by 2 into the top of each 8-bit channel.
            // i<<18 is (i<<2) in red, i<<10 is green, i<<2 is blue.
            cm = new int[64*3];
            for (int i = 0; i < 64; i++)
                cm[i] = (i << 18) | ((63-i) << 10) | 0x0000FF;
            for (int i = 0; i < 64; i++)
                cm[i + 64] = (i << 10) | ((63-i) << 2) | 0xFF0000;
            for (int i = 0; i < 64; i++)
                cm[i + 128] = (i << 2) | ((63-i) << 18) | 0x00FF00;
            break;
        case CM_DARKCOLORS:
            cm = new int[64*3];
            for (int i = 0; i < 64; i++)
                cm[i] = (i << 18) | ((63-i) << 10);
            for (int i = 0; i < 64; i++) 
                cm[i + 64] = (i << 2) | ((63-i) << 18);
            for (int i = 0; i < 64; i++)
                cm[i + 128] = (i << 10) | ((63-i) << 2);
            break;
        case CM_HOTCOLORS:
            cm = new int[128];
            for (int i = 0; i < 64; i++)
                cm[i] = 0xFF0000 | (i << 10);
            for (int i = 0; i < 64; i++)
                cm[i+64] = 0xFFFF00 | (i << 2);
            break;
        case CM_WARMCOLORS:
            cm = new int[64];
            for (int i = 0; i < 64; i++) cm[i] = (0xFF00 | (i << 2));
            break;
        case CM_COLDCOLORS:
            cm = new int[32];
            for (int i = 0; i < 32; i++) cm[i] = ((63-i) << 18) | (i << 2);
            break;
        default:
            // An unknown type gives a single black entry, so every value is drawn black.
            cm = new int[] { 0x000000 };
        }
        return cm;
    }

    /** create color map from Matrix
     * @param map Matrix cm: real number matrix with (3 x n) elements, normalized to [0..1]
     */
    public static final int[] colorMap (Matrix map) {
        int n = map.width();
        int[] cm = new int[n];

        for (int i = 0; i < n; i++)
            cm[i] = Painter.color (map.get(2,i), map.get(1,i), map.get(0,i));
        return cm;
    }

    /** Painter factory method */
    public static Painter create (String title, int width, int height) {
        try {
            /* Use an appropriate Look and Feel */
            UIManager.setLookAndFeel (UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (Exception ex) { }

        JFrame frame = new JFrame (title);
        Painter pane = new Painter (frame);
        frame.getContentPane().add (pane,BorderLayout.CENTER);
        
        // The count drops when the user closes a window; frameCount() reports how many are still
        // open.
        frame_counter.incrementAndGet(); // keep track of # frames
        frame.setDefaultCloseOperation (JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener (new WindowAdapter() {
                public void windowClosing (WindowEvent e) {
                    frame_counter.decrementAndGet();
                }});
        pane.newsize (width, height);
        frame.setLocationRelativeTo (null); // Center the window
        frame.setVisible(true);
        return pane;
    }

    /** resize image holder */
    void newsize (int width, int height) {
        setPreferredSize (new Dimension (width,height));
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        frame.pack();
    }

    /** paints a matrix image
     * @param mat matrix of numerical data
     * @param min lower bound for scaling
     * @param max upper bound for scaling
     * @param rgbtable RGB table for colormap
     * <br> A linear scale is applied for mapping values in the
     * interval from min to max to the range size of the rgb table
     */
    public void draw (Matrix mat, double min, double max, int[] rgbtable) {
        int[]              row;
        double             factor;
        int                n, m, k;

        n   = mat.width();
        m   = mat.height();
        // Three ints per pixel: red, green, blue.
        row = new int[n+n+n];

        newsize (n, m);

        WritableRaster raster = ((BufferedImage)image).getRaster();
        // Example: min 0, max 1 and a 256-entry table put 0.5 at index 128. If max <= min, every
        // value uses entry 0.
        factor  = (max > min) ? rgbtable.length / (max - min) : 0.;
        for (int i=0; i<m; i++) {
            for (int j = 0; j < n; j++) {
                k = (int) Math.round ((mat.get (i, j) - min) * factor);
                // Indices are clamped so values outside [min,max] take the end colors.
                if (k < 0) k = 0;
                if (k >= rgbtable.length) k = rgbtable.length - 1;
                row[j+j+j]        = (rgbtable[k] >> 16) & 0xFF;
                row[j+j+j+1] = (rgbtable[k] >>  8) & 0xFF;
                row[j+j+j+2] = rgbtable[k] & 0xFF;
            }
            raster.setPixels (0, i, n, 1, row);
        }
        repaint();
    }

    private int[] getGrayScale() { 
        // The grayscale table is built once and shared by all painters.
        if (null == grayscale) grayscale = Painter.colorMap (Painter.CM_GRAYSCALE);
        return grayscale;
    }

    /** paints a matrix image with the grayscale color table
     * @param mat matrix of numerical data
     * @param min lower bound for scaling
     * @param max upper bound for scaling
     * @see Painter#colorMap(int)
     */
    public void draw (Matrix mat, double min, double max) {
        draw (mat, min, max, getGrayScale());
    }

    /** draw with given colormap */
    public void draw (Matrix mat, int[] rgbtable) {
        // Scales to the data's own range, so the smallest element gets the first table entry.
        double min = mat.min(), max = mat.max();
        draw (mat, min, max, rgbtable);
    }

    /** draw with grayscale colortable */
    public void draw (Matrix mat) {
        double min = mat.min(), max = mat.max();
        draw (mat, min, max);
    }

    /** paints a matrix over the current image at the given offset
     * @param mat matrix of numerical data
     * @param bmk BitMask for sparse data picture only
     * @param min lower bound for scaling
     * @param max upper bound for scaling
     * @param rgbtable RGB table for colormap
     * @param x horizontal offset for the left upper corner
     * @param y vertical offset for the upper left corner
     */ 
    public void overdraw (Matrix mat, BitArray bmk, double min, double max, 
                          int[] rgbtable,
                          int x, int y) {
        int   n, m, k;
        double factor;
        int[] rgb = new int[3];
        WritableRaster raster = ((BufferedImage)image).getRaster();
        n   = mat.width();
        m   = mat.height();

        factor  = (max > min) ? rgbtable.length / (max - min) : 0.;
        for (int i = 0; i < m; i++) {
            for (int j = 0; j < n; j++) {
                // A null mask draws every element; otherwise only elements whose mask bit is set
                // are drawn.
                if (null == bmk || mat.getBitMask(bmk, i, j)) {
                    k = (int) Math.round ((mat.get (i, j) - min) * factor);
                    if (k < 0) k = 0;
                    if (k >= rgbtable.length) k = rgbtable.length - 1;
                    rgb[0] = (rgbtable[k] >> 16) & 0xFF;
                    rgb[1] = (rgbtable[k] >>  8) & 0xFF;
                    rgb[2] =  rgbtable[k]        & 0xFF;
                    raster.setPixel (x+j, y+i, rgb);
                }
            }
        }
        repaint();
    }

    /** sparse matrix with offset X, Y, bitmask */
    public void overdraw (Matrix mat, BitArray bmk, int[] rgbtable,
                          int x, int y) {
        double min = mat.min(), max = mat.max();
        overdraw (mat, bmk, min, max, rgbtable, x, y);
    }

    /** dense matrix with offset X, Y, no bitmask */
    public void overdraw (Matrix mat, int[] rgbtable,
                          int x, int y) {
        double min = mat.min(), max = mat.max();
        overdraw (mat, null, min, max, rgbtable, x, y);
    }

    /** sparse matrix with bitmask, no offset */
    public void overdraw (Matrix mat, BitArray bmk, int[] rgbtable) {
        double min = mat.min(), max = mat.max();
        overdraw (mat, bmk, min, max, rgbtable, 0, 0);
    }

    public void paintComponent (Graphics g) {
        super.paintComponent (g);
        Insets insets = getInsets();
        int width = getWidth() - insets.left - insets.right;
        int height = getHeight() - insets.top - insets.bottom;
        if (null != image) {
            // The image is stretched to the panel's inner size.
            g.drawImage (image, 0, 0, width, height, this);
	}
    }

    private static final AtomicInteger frame_counter = new AtomicInteger();
    public static int frameCount () {
        return frame_counter.get();
    }
    public static void main (String[] args) {
        // Swing is driven from the event thread, so no paint sees the image while it is replaced.
        SwingUtilities.invokeLater (() -> create ("test", 200, 200).draw (Matrix.random (128, 512)));
    }
}
