package jamaica;

/**
 * A <code>Range</code> object can describe a range or an arbitrary portion of an array, 
 * For example, you can easily specify the elements inside a row of a matrix  by only giving a <code>Range</code> object.
 *
 * <p>A <code>Range</code> object is characterized by its <em>first</em> (first ), 
 * <em>last</em> (last -1), <em>size</em>, <em>interval</em> (<em>stride</em>),. 
 * Every elements on Range can be accesed one by one.
 * <p>Range has the following three forms:
 * <ol>
 * <li> continous-forward: from small to big one by one, stride == 1;
 * <li> continous-reverse: from big to small one by one, stride == -1;
 * <li> unevenly-forward: range with stride > 1;
 * </ol>
 */  
public class Range implements Cloneable {
    
    private int number; //number of elements
    private int base;
    private int stride;
    
    /**
     * Set the range for inclusive range [<code>first</code>:<code>last</code>]
     *
     * <p>The stride is automatically detected as 1 or -1.</p>
     */
    public Range(int first, int last) {
	base = first;
	// The stride sign is taken from the direction; for example Range(5,2) gives 4 elements 5,4,3,2
	// with stride -1.
	number = last - base + 1;
	if(number <= 0) {
	    // last < first: the count is first - last + 1, that is 2 - (last - first + 1).
	    number = 2 - number;
	    stride = -1;
	} else stride = 1;
    }

    /**
     * Set the range for array [<code>first</code>:<code>last</code>:<code>stride</code>]
     *
     * @param first the first index of range
     * @param number number of element in array
     * @param stride stride between 2 consecutive indexes
     */
    public Range(int first, int number, int stride) {
	base = first;
	this.number = number;
	this.stride = stride;
    }
    
    /** Return the first index of present range. */
    final public int first() { return base; }
    
    /** Return the number of elements on present range. */ 
    final public int size()  { return number; }

    /** Return the last index of present range. */
    final public int last() { return base + (number-1) * stride; }

    /** Return the index following index n in present range. */
    final public int next(int n) { return n+stride; }
    
    /** Return the interval between 2 consecutive elements. */
    final public int interval() { return stride; }

    /** Test whether an index i is present in the represented range(<code>i==N*stride+base</code>). */
    final public boolean contain(int i) {
	// Works relative to base; for negative strides, members lie between 0 and number*stride,
	// excluding that bound.
	i -= base;
	if (stride >= 0) 
	    return  i >= 0 && (i < number*stride) && (0 == (i % stride));
	else
	    return  i <= 0 && (i > number*stride) && (0 == (-i % -stride));
    }

    /** Test whether the present range is inside the bounds (i:lowwer bound, j:upper bound) */
    final public boolean in(int i, int j) {
	// Checks both end points against the bounds [i, j], with the order of ends depending on the
	// stride sign.
	if (stride>=0)
	    return (base >=i && ( (number-1)*stride + base)<=j);
	else
	    return (base <=j && ( (number-1)*stride + base)>=i);
    }
    
    /** Return the minimum of actual values represented by present range. */
    public int inf() {
	if (stride>=0) return base;
	else return base + (number-1)*stride;
    }
    
    /** Return the maximum of actual values represented by present range. */
    public int sup() {
	if (stride<=0) return base;
	else return base + (number-1)*stride;
    }
    
    /** Test whether the present range contain any elements. */
    public boolean empty() { return (number <= 0); }
    
    /** Compute the intersection of two present range(no-order): the forward range of the indices
     *  held by both, with the least common multiple of the two strides' magnitudes as stride. */
    public Range intersect(Range x) {
	int a = Math.abs(stride), b = Math.abs(x.stride);
	int step = a / gcd(a, b) * b;
	int lo = Math.max(inf(), x.inf()), hi = Math.min(sup(), x.sup());
	// The common indices, if any, repeat every step, so the first one lies below lo + step.
	for (int i = lo; i <= hi && i < lo + step; i++)
	    if (contain(i) && x.contain(i))
		return new Range(i, (hi - i) / step + 1, step);
	return new Range(lo, 0, step);
    }
    
    /** Compute the union of two present range(no-order): the smallest forward range holding every
     *  index of both. */
    public Range unionClosure(Range x) {
	int lo = Math.min(inf(), x.inf()), hi = Math.max(sup(), x.sup());
	int step = gcd(gcd(Math.abs(stride), Math.abs(x.stride)), Math.abs(inf() - x.inf()));
	return new Range(lo, (hi - lo) / step + 1, step);
    }
    
    /** Substract present range by a given range x(no-order): the forward range, with this stride's
     *  magnitude, from the lowest to the highest index of this range that x does not hold. */
    public Range sub(Range x) { 
	int step = Math.abs(stride), lo = inf(), hi = sup();
	while (lo <= hi && x.contain(lo)) lo += step;
	while (hi > lo && x.contain(hi)) hi -= step;
	return new Range(lo, (hi - lo) / step + 1, step);
    }

    private static int gcd(int a, int b) { return (0 == b) ? a : gcd(b, a % b); }
    
    /** Describe the range */
    public String toString() {
	// Unit strides print as "first:last", or as a bare index for one element; others print as
	// "first:+stride:count" or "first:-stride:count".
	if (1 == stride) {
	    if (1 == number) {
		return Integer.toString(base);
	    }
	    return base + ":" + last();
	}
	return base + ":" + ((stride>=0) ? "+" + stride : "-" + (-stride)) + ":" + number;
    }
}
