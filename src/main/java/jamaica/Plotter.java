package jamaica;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A plotter for visualization purpose
 * 
 * <p> It provides a simple frame window to display curves with a coordinate system. </p>
 */
public class Plotter extends JPanel {

    /** Main frame of panel. */
    JFrame   frame;
    /** Font for tick labels. */
    Font     tick_font;
    /** Font for axis lable. */
    Font     label_font;
  
    /** Number of curves this panel can display. */
    static final int nr_curve = 16;

    /** Border width. */
    Insets border = new Insets(32, 64, 32, 64);
    /** Length of rulers on border. */
    int    tick_width = 6;
    /** Density of grid on plot area. */
    int    grid_density = 100;
    /** Density of ticks on border. */
    int    tick_density = 5;

    /** Color of tick. */
    Color tick_color   = new Color(0x555555);
    /** Color of grid. */
    Color grid_color   = new Color(0xaaaaaa);
    /** Color of border. */
    Color border_color = new Color(0xbbbb00);
    /** Default drawing color. */
    Color[] def_color = new Color[nr_curve];
  
    /** Label on x-axis. */
    String xlabel = null;
    /** Label on y-axis. */
    String ylabel = null;
    
    /** Range of curve in all dimensions. */
    float[]   range;
    /** Data of curve contain 3D points as (x,y,z) triples. */
    float[][] curve = new float[nr_curve][];
    /** Color assigned to points on curve according to value in z-axis. */
    Color[][] curve_color = new Color[nr_curve][];
    /** Setting of each curve. */
    int[]     curve_flags = new int[nr_curve];

    /** To indicate new line style is set. */
    static final int FL_STYLEMASK  = 0xf0;
    /** To indicate switch on connecting line. */
    static final int FL_LINESTYLE  = 0x80;
    /** To indicate switch on drawing points. */
    static final int FL_POINTSTYLE = 0x40;
    /** To indicate new coordinate range mask is set. */
    static final int FL_RANGEMASK  = 0x03;
    
    /**
     * Create a plotter placed in the given frame.
     */
    public Plotter(JFrame frame) {
	this.frame  = frame;
	tick_font   = new Font("Monospaced", Font.PLAIN, 10);
	label_font  = new Font(null,   Font.PLAIN, 12);
	// Three dimensions, each with four (min, max) range sets, make 24 floats; every range starts
	// out as [0,1].
	range = new float[24];
	for (int i=0; i<24; i+=2) {
	    range[i+0] = 0.0f;
	    range[i+1] = 1.0f;
	}
    }
    private static final AtomicInteger frame_counter = new AtomicInteger();

    /**
     * Declare a new frame containing a plotter of which size is set to <code>width * height</code>.
     */
    public static Plotter create(String title, int width, int height) {
	try {
	    // Look-and-feel errors are ignored, and the window opens with the default look.
	    UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
	} catch (Exception e) { }

	JFrame frame = new JFrame(title);
	Plotter pane = new Plotter(frame);
	frame.getContentPane().add(pane, BorderLayout.CENTER);
	frame_counter.incrementAndGet();
	frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	frame.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    // Counts open plot windows for frameCount; it falls only when the user closes a
		    // window.
		    frame_counter.decrementAndGet();
		}
	    });
	pane.newsize(width, height);
	frame.setLocationRelativeTo(null);
	frame.setVisible(true);
	return pane;
    }
    
    private void newsize(int width, int height) {
	setPreferredSize(new Dimension(width, height));
	frame.pack();
    }
    
    /** 
     * Copy data of a Matrix into a curve.
     *
     * <p><strong>Note</strong>: the hidden terms of Plotter is float, take care of precision problem.</p>
     *
     * @param mat  Matrix containing new data in curve. The columns hold x, y and optionally z
     *             coordinates. A single-column matrix is rejected.
     * @param idx  The index of curve in the plotter.
     */
    private boolean addData(Matrix mat, int idx) {
	int m = mat.height();
	int n = mat.width();
	// A single column has no y, so the curve is left unchanged and the caller stops.
	if (1 == n) return false;
	// Each point takes three floats (x, y, z); z stays 0 when the matrix has only two columns.
	curve[idx] = new float[m+m+m];
	for (int i=0; i<m; ++i) {
	    curve[idx][i+i+i]   = (float)mat.get(i, 0);
	    curve[idx][i+i+i+1] = (float)mat.get(i, 1);
	    if (n == 3) curve[idx][i+i+i+2] = (float)mat.get(i, 2);
	}
	return true;
    }
    
    /** 
     * Copy data of 1D Matrix into a series of curve.
     *
     * <p><strong>Note</strong>: the hidden terms of Plotter is float, take care of precision problem.</p>
     *
     * @param x    the abscissa corresponding to data series.
     * @param mat  Matrix containing new data in curve. The number of column specifies the curve
     *             to create.
     * @param idx  The beginning index of curve in the plotter.
     */
    private boolean addData(double[] x, Matrix mat, int idx) {
	int m = mat.height();
	int n = mat.width();
	for (int j=0; j<n; ++j) {
	    // Columns are stored from idx onward; idx + width must stay within nr_curve, and x must
	    // hold at least height values.
	    curve[idx+j] = new float[m+m+m];
	    for (int i=0; i<m; ++i) {
		curve[idx+j][i+i+i]   = (float)x[i];
		curve[idx+j][i+i+i+1] = (float)mat.get(i, j);
	    }
	}
	return true;
    }
    
    /** 
     * Specify a table for value-color mapping.
     *
     * @param colortbl an array of RGB values, one color per entry; <code>null</code> removes
     *                 the table.
     * @param idx  The index of curve in the plotter 
     */
    private void addColorTable(int[] colortbl, int idx) {
	if (null != colortbl) {
	    curve_color[idx] = new Color[colortbl.length];
	    for (int i=0; i<colortbl.length; ++i) {
		curve_color[idx][i] = new Color(colortbl[i]);
	    }
	} else {
	    curve_color[idx] = null;
	}
    }

    /**
     * Add a set of data as a new curve.
     *
     * @param mat       Matrix contains data;
     * @param def_color Default Color of curve;
     * @param colortbl  an array of RGB values, one color per entry, mapped onto the z range.
     * @param idx       The index of curve in the plotter 
     */
    public void overdraw(Matrix mat, int def_color, int[] colortbl, int idx) {
	if (!addData(mat, idx)) return;
	addColorTable(colortbl, idx);
	this.def_color[idx] = new Color(def_color);
	// Resets the style to lines only and the range set to 0, overwriting any earlier setStyle for
	// this index.
	curve_flags[idx] = FL_LINESTYLE;
	repaint();
    }
    
     /**
      * Add a set of data as a new curve.
      *
      * @param mat       Matrix contains data.
      * @param rgs       Range values.
      * @param def_color Default Color.
      * @param colortbl  an array of RGB values, one color per entry, mapped onto the z range.
      */
     public void draw(Matrix mat, double[] rgs, int def_color, int[] colortbl) {
	 removeAllCurve();
	 setAllRanges((float)rgs[0], (float)rgs[1], 0);
	 setAllRanges((float)rgs[2], (float)rgs[3], 1);
	 // The z range is only set when a z column exists; otherwise it keeps its earlier value.
	 if (mat.width() >= 3)
	     setAllRanges((float)rgs[4], (float)rgs[5], 2);
	 overdraw(mat, def_color, colortbl, 0);
     }

     /**
      * Add a set of data as a new curve.
      *
      * @param mat       Matrix contains data.
      * @param def_color Default Color.
      */
     public void draw(Matrix mat, int def_color, int[] colortbl) {
	 double[] rgs = new double[6];
	 int   n = mat.width();
	 // Ranges are taken from the first three columns at most; with two columns, rgs[4] and rgs[5]
	 // stay 0.
	 if (n > 3) n = 3;
	 for (int i=0; i<n; ++i) {
	     rgs[i+i]   = mat.min(i);
	     rgs[i+i+1] = mat.max(i);
	 }
	 draw(mat, rgs, def_color, colortbl);
     }

     /**
      * Add a set of data as a new curve.
      *
      * @param mat       Matrix contains data.
      * @param rgs       Range values.
      * @param def_color Default Color.
      */
     public void draw(Matrix mat, double[] rgs, int def_color) {
	 draw(mat, rgs, def_color, null);
     }

    /**
     * Add a set of data as a new curve.
     *
     * @param mat       Matrix contains data.
     * @param def_color Default Color.
     */
    public void draw(Matrix mat, int def_color) {
	draw(mat, def_color, null);
    }
    
    /**
     * Plot each column of y as the next curve.
     * <ul>
     * <li> line shape of the curve is default
     * <li> Range in x axis is set to the span of the abscissa
     * <li> Range in y axis is set as specified
     * <li> Range in z axis is cleared
     * </ul>
     *
     * <p> The y-values of the same column are paint with the same color.</p> 
     *
     * @param x  abscissa.
     * @param y  ordinates specifying the value-column relation of curves.
     * @param min  inf value of the range.
     * @param max  sup value of the range.
     * @param colors  array containing RGB values specifying colors of curves.
     */
    public void multidraw(double[] x, Matrix y, double min, double max, int[] colors) {
	removeAllCurve();
	if (!addData(x, y, 0)) return;
	// The abscissa may run in either direction; the x range is always stored as ascending.
	if (x[0] < x[x.length-1])
	    setAllRanges((float)x[0], (float)x[x.length-1], 0);
	else
	    setAllRanges((float)x[x.length-1], (float)x[0], 0);
	setAllRanges((float)min, (float)max, 1);
	// A zero-width z range turns off color tables in paintCurve.
	setAllRanges(0f, 0f, 2);
	for (int i=0; i<y.width(); ++i) {
	    def_color[i] = new Color(colors[i]);
	    addColorTable(null, i);
	    curve_flags[i] = FL_LINESTYLE;
	}
	repaint();
    }
    
    /** Plot each column of y as the next curve, using the minimum and maximum of y as range. */
    public void multidraw(double[] x, Matrix y, int[] colors) {
	multidraw(x, y, y.min(), y.max(), colors);
    }

    /** 
     * Set the curve symbol for a curve,
     * or a flags indicating which ornament of each curve to be displayed.
     *
     * @param idx   index of curve, set to -1 for all curves
     * @param flags FL_LINESTYLE, FL_POINTSTYLE. Line and point can be used together
     */
    public void setStyle(int idx, int flags) {
	if (idx < 0) {
	    for (int i=0; i<nr_curve; ++i) {
		curve_flags[i] &= ~FL_STYLEMASK;
		// Only the style bits change; the range-set bits of each flag are kept.
		curve_flags[i] |= flags & FL_STYLEMASK;
	    }
	    return;
	}
	curve_flags[idx] &= ~FL_STYLEMASK;
	curve_flags[idx] |= flags & FL_STYLEMASK;
    }

    /** Specify a range by its boundary values. */ 
    final void setRange(float min, float max, int dimid, int rangeid) {
	// Dimension dimid owns range[dimid*8 .. dimid*8+7], and range set rangeid uses the pair at
	// rangeid*2; rangeid must be 0..3.
	range[dimid*8 + rangeid*2]     = min;
	range[dimid*8 + rangeid*2 + 1] = max;
    }

    /** Select a set of range to be used. */
    final void useRange(int idx, int rangeid) {
	curve_flags[idx] &= ~FL_RANGEMASK;
	curve_flags[idx] |= rangeid & FL_RANGEMASK;
    }
    
    private void removeAllCurve() {
	for (int i=0; i<nr_curve; ++i) {
	    curve[i] = null;
	    curve_color[i] = null;
	}
    }
    
    /** Set a range for all curve. */
    private final void setAllRanges(float min, float max, int dimid) {
	// Sets all four range sets of one dimension to the same bounds.
	range[dimid*8 + 6] = range[dimid*8 + 4] = range[dimid*8 + 2] = range[dimid*8 + 0] = min;
	range[dimid*8 + 7] = range[dimid*8 + 5] = range[dimid*8 + 3] = range[dimid*8 + 1] = max;
    }
    
    private static final double log10 = Math.log(10.0);
    private static final int closestUnit(double x) {
	double y = Math.log(x)/log10;
	int    order = (int)Math.floor(y);
	y -= order;
	// Picks a 1, 2 or 5 step of the same decade from the mantissa of log10(x); for example x=0.03
	// gives order -2 and mantissa 0.477, hence step 5e-2. The step digit sits in the low byte and
	// the order in the upper bits.
	if (y < 0.1) return (order<<8) + 1;
	if (y < 0.4) return (order<<8) + 2;
	if (y < 0.8) return (order<<8) + 5;
	// A mantissa of 0.8 or more rounds up to 1 of the next decade, so 0.07 becomes 1e-1.
	return ((order+1)<<8) + 1;
    }
    private static final double decimalToDouble(int n, int order) {
	return n * Math.pow(10.0, order);
    }

    /** Return the string of a fixed point number in form <code>pppE-ppp[.ppp]</code> */
    private static final String decimalToString(int n, int order) {
	if (0 == n) return "0";
	// Trailing zeros move into the exponent, so 120 with order -3 prints as "0.12".
	while (0 == n%10) { n /= 10; ++order; }
	StringBuffer str = new StringBuffer(64);
	// Orders above 4 switch to E notation, so 5 with order 6 prints "5E6".
	if (order > 4) {
	    str.append(n).append('E').append(order);
	} else if (order >= 0) {
	    str.append(n);
	    for (int i=0; i<order; ++i) str.append('0');
	} else { // order < 0
	    str.append(Math.abs(n));
	    int j = str.length();
	    // With more digits than decimal places the point goes inside, so 125 with order -1 gives
	    // "12.5".
	    if (j > -order) {
		str.insert(j+order, '.');
	    } else if (j > -order-3) {
		for (;j<-order; ++j) str.insert(0,'0');
		str.insert(0,"0.");
	    } else {
		if (j > 1) str.insert(1,".");
		str.append('E').append(order+j-1);
	    }
	    // The sign is added last because the digits were appended as an absolute value.
	    if (n < 0) str.insert(0,'-');
	}
	return str.toString();
    }
	
    /** Paint rulers along a horizontal or vertical axis. */
    private void paintRulers(Graphics g,       // GC
			     int x, int y,     // the position of axis
			     int length,
			     int breath,
			     int breath_extend,
			     double min,
			     double max,
			     double density,
			     boolean is_vert,  // true if the axis direction is vertical
			     boolean with_label) 
    {
	FontMetrics fm = g.getFontMetrics();
	int label_ypos;
	if (is_vert)
	    label_ypos = (fm.getAscent() - fm.getDescent()) / 2;
	else if (breath > 0)
	    label_ypos = breath_extend + (fm.getAscent());
	else
	    label_ypos = breath_extend - (fm.getDescent());

	// Pixels per data unit; density/factor is the data span covered by density pixels, which sets
	// the tick step.
	double factor = length/(max - min);
	int    unit   = closestUnit(density / factor);
	int order  = unit >> 8;
	// Only the low four bits are kept, enough for the step digit 1, 2 or 5.
	int lsd    = unit & 0xf;
	int larger1,larger2;
	// A step of 5 gets medium ticks every 2 steps and long ticks every 10; steps 1 and 2 get
	// medium ticks every 5 steps.
	if (5 == lsd) {
	    larger1 = 2; larger2 = 10;
	} else {
	    larger1 = 5; larger2 = 10;
	}

	double dt = decimalToDouble(lsd, order);
	// Starts at the first multiple of the step at or above min, so the tick index i gives the
	// label as i*lsd in units of 10^order.
	int i = (int)Math.ceil(min/dt);
	for (double t=i*dt; t<=max; t+=dt,++i) {
	    int offset = (int)Math.round((t - min)*factor);
	    int ext = 0;
	    int pe=0, ne=0;
	    // Only long ticks are labeled.
	    if (0 == i % larger2) {
		ext = breath_extend;
		if (with_label) {
		    String label = decimalToString(i*lsd, order);
		    if (is_vert) {
		    	int w;
		    	// Labels go left of the axis when ticks point outward to the left, and 2 pixels
		    	// right otherwise.
		    	if (breath_extend < 0) w = -fm.stringWidth(label) - 1; else w = 2;
		    	g.drawString(label, 
		    		     x + breath_extend + w,
		    		     y + length - 1 - offset + label_ypos);
		    } else
		    	g.drawString(label, 
		    		     x + offset - (fm.stringWidth(label)>>1),
		    		     y + label_ypos);
		}
	    } else if (0 == i % larger1) {
		ext = (breath_extend + breath)/2;
	    } else {
		ext = breath;
	    }
	    if (is_vert) {
		// Vertical offsets count up from the bottom of the axis, because screen y grows downward.
		int y1 = y + length - 1 - offset;
	    	g.drawLine(x, y1, x + ext, y1);
	    } else {
	    	g.drawLine(x + offset, y, x + offset, y + ext);
	    }
	}
    }

    /** Paint the rectangle border. */
    private void paintBorder(Graphics g, int win_width, int win_height) {
	int x0 = border.left - 1;
	int x1 = win_width - border.right;
	int y0 = border.top - 1;
	int y1 = win_height - border.bottom;
	g.drawLine(x0, y0, x1, y0);
	g.drawLine(x1, y0, x1, y1);
	g.drawLine(x1, y1, x0, y1);
	g.drawLine(x0, y1, x0, y0);
    }

    /** Paint a single curve. */
    private void paintCurve(Graphics g, 
			    float[] curve,
			    Color[] color, 
			    Color def_color,
			    int width, int height, 
			    int flags)
    {
	// each range set occupies a (min, max) pair within a dimension
	int idx = (flags & FL_RANGEMASK) << 1;
	// Each dimension owns 8 floats (four min/max pairs), so x uses range[idx..idx+1], y uses
	// idx+8..idx+9 and z uses idx+16..idx+17; an empty or inverted x or y range skips the curve to
	// avoid dividing by zero.
	if (range[idx]    >= range[idx+1] 
	    || range[idx+8]>=range[idx+9]) return;

	double xfactor = width/(range[idx+1] - range[idx]);
	double yfactor = height/(range[idx+9] - range[idx+8]); 
	double zfactor = 0;
	if (null != color) {
	    // A z range that is empty or inverted drops the color table, and the curve is drawn in its
	    // default color only.
	    if (range[idx+17] <= range[idx+16]) {
		color = null;
	    } else {
		// Maps the z range onto table slots; for example 8 colors over z in [0,4] give zfactor 2,
		// so z=1.3 lands on slot 3 after rounding.
		zfactor = color.length/(range[idx+17] - range[idx+16]);
	    }
	}

	g.setColor(def_color);
	// plot the first point
	int x = border.left + (int)Math.round((curve[0] - range[idx])*xfactor);
	// screen y grows downwards, so the value axis is inverted
	int y = border.top + (height - 1) - (int)Math.round((curve[1] - range[idx+8])*yfactor);
	if (0 != (flags & FL_POINTSTYLE))
	    g.drawArc(x-1, y-1, 2,2,0,360);

	// Stops before the last triple would be read past the end; a curve with a single point draws
	// only that first point.
	for (int i=3; i<curve.length-2; i+=3) {
	    int x1 = border.left + (int)Math.round((curve[i] - range[idx])*xfactor);
	    int y1 = border.top + (height - 1) - (int)Math.round((curve[i+1] - range[idx+8])*yfactor);
	    double z;
	    if (0 != (flags & FL_POINTSTYLE)) {
		z = curve[i+2];
	    } else {
		// With lines only, a segment is colored by the mean z of its two end points; with points,
		// by the z of the new point.
		z = 0.5*(curve[i+2] + curve[i-1]);
	    }
	    if (null != color) {
		int ci = (int)Math.round((z - range[idx+16])*zfactor);
		// Clamps z values outside the range to the first or last color.
		if (ci < 0) ci = 0; else if (ci >= color.length) ci = color.length-1;
		g.setColor(color[ci]);
	    }
	    // draw the segment to the next point if appropriate
	    if (0 != (flags & FL_LINESTYLE)) {
		g.drawLine(x, y, x1, y1);
	    }
	    if (0 != (flags & FL_POINTSTYLE)) {
		g.drawArc(x1-1, y1-1, 2,2,0,360);
	    }
	    x = x1; y = y1;
	}
    }

    /**
     * Refresh the plotter.
     *
     * <p> It scans each elements and paints them.</p> 
     *
     * @param g GUI Graphic context.
     */
    public void paintComponent(Graphics g) {
	super.paintComponent(g);
	Insets insets   = getInsets();
	int    win_width = getWidth() - insets.left - insets.right;
	int    win_height = getHeight() - insets.top - insets.bottom;
	int    width = win_width - border.left - border.right;
	int    height = win_height - border.top - border.bottom;
	g.setColor(border_color);
	paintBorder(g, win_width, win_height);

	g.setColor(tick_color);
	g.setFont(tick_font);
	// The top and bottom rulers read range set 1 and 2 of x, and the left and right rulers read
	// range set 2 and 1 of y, each pair in the 8-float block of its dimension.
	paintRulers(g, border.left, border.top - 1,  width, -tick_width, -2*tick_width, range[2], range[3], 
		    tick_density, false, true);
	paintRulers(g, border.left, win_height - border.bottom,  width,  tick_width, 2*tick_width, range[4], range[5], 
		    tick_density, false, true);
	paintRulers(g, border.left - 1, border.top,  height, -tick_width, -2*tick_width, range[12], range[13], 
		    tick_density, true, true);
	paintRulers(g, win_width  - border.right , border.top,  height, tick_width, 2*tick_width, range[10], range[11], 
		    tick_density, true, true);
	Shape clip = g.getClip();
	// The grid and curves are clipped to the plot area, and the previous clip is restored
	// afterwards.
	g.setClip(border.left, border.top, width, height);
	g.setColor(grid_color);
	paintRulers(g, border.left, border.top, 
		    width, height, height, 
		    range[0], range[1], grid_density, false,false);
	paintRulers(g, border.left, border.top, 
		    height, width, width,
		    range[8], range[9], grid_density, true,false);

	for (int i=0; i<nr_curve; ++i) {
	    if (null == curve[i]) continue;
	    paintCurve(g, curve[i], curve_color[i], def_color[i], width, height, curve_flags[i]);
	}
	g.setClip(clip);
    }

    /** Get how many frames are still alive. */
    public static int frameCount() { return frame_counter.get(); }
    
    /** Unit test.*/
    public static void main(String args[]) {
	Matrix mat = new Matrix(128, 3);
	double x[] = new double[128];
	for (int i=0; i<128; ++i) {
	    x[i] = 0.01*i-0.5;
	    mat.set(i, 0, Math.sin(0.1*i)*1.0);
	    mat.set(i, 1, Math.sin(0.115*i)*0.75 + 10);
	    mat.set(i, 2, Math.sin(0.02*i)*2.0 + 5);
	}
	// The window is made and drawn on the event thread, where Swing expects it.
	SwingUtilities.invokeLater(() -> {
	    Plotter p = Plotter.create("test", 512, 384);
	    p.multidraw(x, mat, -12.0, 12.0, new int[]{0, 0xff, 0xff00});
	    p.setStyle(1, FL_LINESTYLE | FL_POINTSTYLE);
	    p.overdraw(mat, 0x678910, null, 3);
	});
    }
}
