/*
 * Randomized self-test of Matrix slicing, arithmetic, comparison and error reporting, run by main
 * over a grid of sizes. Each test builds random matrices, computes one result in two different
 * ways, and hands both to compareMatrix. compareMatrix checks each matrix's storage bounds through
 * verifyMatrix, then counts the elements that differ beyond 1e-10 and throws TestError if the
 * count is not the expected one. A test returns null on success, or a message for a failure it
 * finds itself. randRange writes the shared fields xr and yr, so testSlicing calls it before
 * reading them.
 */
package jamaica;

public class MatrixTest {
    /**
     * Written only by randRange; testSlicing reads them right after calling it.
     */
    static Range xr, yr;

    /**
     * Math.random lies in [0,1), so the result is in 0..n-1; n=5 gives 0..4, and n=0 gives 0.
     */
    final static int rand (int n) {
        return (int) Math.floor (Math.random() * n);
    }

    /**
     * The start f is in 0..n-2 and the second Range argument is in 1..n-f, so the range ends
     * inside the matrix. When n is 1, rand(0) gives f=0 and rand(1)+1 gives 1, the single column.
     */
    final static void randRange (int m, int n) {
        int f = rand (n-1);
        xr = new Range (f, rand (n - f) + 1, 1);
        f = rand (m-1);
        yr = new Range (f, rand (m - f) + 1, 1);
    }

    /**
     * An element's array index is r + i*ms + j*ns, which is linear in i and j, so its smallest and
     * largest values occur at the four corners. If every corner lies inside a, every element does,
     * whatever the signs of the strides. For example, 3*2 with r=0, ms=1, ns=3 gives corners 0, 2,
     * 3, 5 in an array of length 6.
     */
    public static void verifyMatrix (Matrix x, int m, int n) {
        int[] pt;
        if (m != x.m || n != x.n) {
            throw new TestError ("Invalid dimensions: "+x.m+"*"+x.n
                                 +" [should be "+m+"*"+n+" ]");
        }
        if (x.a == null) {
            throw new TestError ("Null data");
        }
        pt = new int[4];
        pt[0] = x.r;
        pt[1] = x.r + (m-1) * x.ms;
        pt[2] = x.r + (n-1) * x.ns;
        pt[3] = x.r + (m-1) * x.ms + (n-1) * x.ns;
        for (int i = 0; i<4; i++) {
            if (pt[i] < 0 || pt[i] >= x.a.length) {
                throw new TestError ("Boundary error: "+x.m+"*"+x.n
                         +", length="+x.a.length+", r="+x.r
                         +", ms="+x.ms+", ns="+x.ns);
            }
        }
    }

    public static void compareMatrix (Matrix x, Matrix y, int numdif) {
        int dn, dd;
        verifyMatrix (x, x.height(), x.width());
        verifyMatrix (y, y.height(), y.width());
        // ne and eq are counted separately and both must match, so an element that falls in
        // neither mask, or in both, is also caught.
        dn = (x.ne (y, 1e-10)).count();
        dd = (x.eq (y, 1e-10)).count();
        if (dn == numdif && dd == x.height() * x.width() - numdif)
            return;
        System.out.println ("X = ");
        x.print (10, 4, 2);
        System.out.println ("Y = ");
        y.print (10, 4, 2);
            // Prints the mask whose count went wrong: the ne bits if the difference count is off,
            // otherwise the eq bits.
            BitArray ba = (dn != numdif) ? (x.ne(y, 1e-10)) : (x.eq (y, 1e-10));
            System.out.print (dn != numdif ? "  NE: " : "  EQ: ");
            for (int i=0; i<ba.length();i++)
                System.out.print (ba.get(i) ? "1" : "0");
            System.out.println ();
        throw new TestError ("Two matrices are different: "+dn+" diff ("+dd+" same)"
                             +" [should be "+numdif+" diff ("
                             + (x.height() * x.width() - numdif)+" same)");
    }
    
    /**
     * The checks expect C, built from A, to follow later writes to A, while copy() stays detached
     * from its source. After A.refer(D), the single write through A makes A differ from the
     * earlier copy of D in exactly one element.
     */
    public static String testConstructor (int m, int n) {
        Matrix A = new Matrix (m, n);
        verifyMatrix (A, m, n);
        Matrix B = new Matrix (m, n, 3.);
        verifyMatrix (B, m, n);
        Matrix C = new Matrix (A);
        verifyMatrix (C, m, n);
        Matrix D = Matrix.random (m, n);
        verifyMatrix (D, m, n);
        A.assign (B);
        compareMatrix (C, B, 0);
        C.assign (3.);
        compareMatrix (A, B, 0);
        A.assign (D);
        compareMatrix (C, D, 0);
        compareMatrix (D, D.copy(), 0);
        A.refer (D);
        C.refer (D.copy());
        A.set (m / 2, n / 2, 0.73);
        compareMatrix (A.copy(), C, 1);
        return null;
    }
    
    public static String testReadWrite (int m, int n) {
        Matrix A = new Matrix (m, n);
        Matrix B = Matrix.random (m, n);
        for (int j = 0; j<n;j++)
            for (int i=0; i<m; i++)
                A.set (i, j, B.get (i, j));
        for (int j = 0; j<n;j++)
            for (int i=0; i<m; i++)
                if (A.get (i, j) != B.get (i, j))
                    return "Read/Write failed";
        compareMatrix (A, B, 0);
        for (int j = 0; j<n;j++)
            for (int i=0; i<m; i++){
                // Adding A's own value doubles A, and B is also doubled, so the two stay equal.
                // Subtracting B then leaves A equal to a newly built zero matrix.
                A.setAdd (i, j, A.get (i, j));
                B.setMul (i, j, 2.);}
        compareMatrix (A, B, 0);
        for (int j = 0; j<n;j++)
            for (int i=0; i<m; i++)
                A.setSub (i, j, B.get (i, j));
        compareMatrix (A, new Matrix (A.m, A.n), 0);
        return null;
    }

    public static String testSlicing (int m, int n) {
        Matrix A = Matrix.random (m, n);
        randRange (m, n);
        // A slice must match the transpose of the transposed matrix sliced with the row and column
        // ranges swapped.
        compareMatrix (A.slice (yr, xr), 
                       (A.transpose()).slice (xr, yr).transpose(),
                       0);
        compareMatrix ((A.transpose()).copy().slice (xr, yr),
                       (A.copy()).slice (yr, xr).transpose(), 0);
        Matrix B = A.copy();
        // Writing through a slice must change exactly xr.size()*yr.size() elements of A, which
        // shows the slice shares A's storage.
        A.slice (yr, xr).assign (3.4);
        compareMatrix (A, B, xr.size() * yr.size());
        // Assigning -3.4 and then negating leaves 3.4 in the block, so B matches A again.
        B.transpose().slice (xr, yr).assign (-3.4).selfneg();
        compareMatrix (A, B, 0);
        B.slice (yr, xr).assign (0.);
        compareMatrix (A, B, xr.size() * yr.size());
        for (int i=xr.first(); i<=xr.last(); i++)
            for (int j=yr.first(); j<=yr.last(); j++)
                if (B.get (j, i) != 0.)
                    return ("Wrong result [" +j+","+i+ "] = "
                            + B.get (j, i) + " should be 0.");
        return null;
    }
    
    public static String testArithmetic (int m, int n) {
        Matrix A = Matrix.random (m, n);
        Matrix B = A.uminus();
        compareMatrix (A.selfneg(), B, 0);
        compareMatrix (A, B.assign (1.23), m*n);
        B = A.copy();
        // B holds 2A after the first line and 4A after the second, which matches A + 3A.
        B.selfadd (A);
        B.selfadd (B);
        compareMatrix (A.plus (A.times (3.)), B, 0);
        // B - (B - A) gives back A; multiplying elementwise by 3 then gives 3A, which is A -
        // (-2A).
        B.selfsub (B.minus (A));
        compareMatrix (A, B, 0);
        B.selfemul (new Matrix (m,n,3.));
        compareMatrix (A.minus (A.times (2.).uminus()), B, 0);
        /* ********* test Strassen product ********** */
        B = Matrix.random (n, rand (m + n) + 1); /* compatible */
        // to doubles until it reaches max. For m=3, n=5 and width 6, max 6 becomes 8. Zero padding
        // keeps A*B in the top-left block of the padded product.
        int max = Math.max (Math.max (m, n), B.width()), to = 1;
        while (to < max) to <<= 1;
        max = to;
        /* make max 2^k */
        Matrix A1 = new Matrix (max, max);
        Matrix B1 = new Matrix (max, max);
        A1.slice (new Range (0, m, 1), new Range (0, n, 1)).assign (A);
        B1.slice (new Range (0, n, 1), new Range (0, B.width(), 1)).assign (B);
        // C copies the transpose before selfrmul overwrites A, so B^T*A^T, transposed, can be
        // checked against the same product.
        Matrix C = A.transpose().copy();
        compareMatrix (A.selfrmul (B), 
                       A1.strassen (B1) 
                       .slice (new Range (0, m, 1), new Range (0, B.width(), 1)),
                       0);
        compareMatrix (C.selflmul (B.transpose()).transpose(),
                       (B1.transpose().strassen (A1.transpose()))
                       . slice (new Range (0, B.width(), 1), new Range (0, m, 1))
                       . transpose(),
                       0 );
        return null;
    }
    
    public static String testInversion (int m, int n) {
        Matrix B = Matrix.random (m, n);
        Matrix A = Matrix.random (m, m); 
        // Expects A times B.ldivide(A) to reproduce B within the 1e-10 tolerance.
        compareMatrix (B, 
                       (A.times (B.ldivide (A))),
                       0);
        return null;
    }
    
    public static String testRelational (int m, int n) {
        Matrix A = Matrix.random (m, n);
        A.set (0, n-1, 0.5); // ensure one relation
        // gt and ge masks differ only where an element equals 0.5, and the expected count of 1
        // relies on the single value set above.
        compareMatrix (A.copy().assign (A.gt (0.5), 1.),
                       A.copy().assign (A.ge (0.5), 1.), 1);
        compareMatrix (A.copy().assign (A.lt (0.5), 1.),
                       A.copy().assign (A.le (0.5), 1.), 1);
        // eq and ne are complements, so filling each with 10 yields matrices that differ in all
        // m*n elements.
        compareMatrix (A.copy().assign (A.eq (0.5), 10.),
                       A.copy().assign (A.ne (0.5), 10.), m*n);
        Matrix B = A.copy();
        // Clearing gt and lt leaves only the 0.5 element nonzero; in the three-times copy the eq
        // and ne masks together clear everything.
        B.assign (A.gt (0.5), 0.);
        B.assign (A.lt (0.5), 0.);
        compareMatrix (B, new Matrix (m, n), 1);
        B = A.times (3.);
        B.assign (A.eq (0.5), 0.);
        B.assign (A.ne (0.5), 0.);
        compareMatrix (B, new Matrix (m, n), 0);
// matrix v.s. matrix
        B = Matrix.random (m, n);
        // The one shared value makes not-gt and lt differ in exactly that element.
        B.set (m/2, n/2, A.get (m/2, n/2));
        compareMatrix (B.copy().assign (B.gt (A).not(), -1.),
                       B.copy().assign (B.le (A), -1.),
                       0);
        compareMatrix (B.copy().assign (B.gt (A).not(), -1.),
                       B.copy().assign (B.lt (A), -1.),
                       1);
        compareMatrix (B.copy().assign (B.ge (A).not(), -1.),
                       B.copy().assign (B.lt (A), -1.),
                       0);
        compareMatrix (B.copy().assign (B.ne (A).not(), -1.),
                       B.copy().assign (B.eq (A), -1.),
                       0);
        compareMatrix (B.copy().assign (B.ne (A, 0.1).not(), -1.),
                       B.copy().assign (B.eq (A, 0.1), -1.),
                       0);
        return null;
    }
    
    public static String testException (int m, int n) {
        // O is (2m+1) square, an odd size, which case 4 expects Strassen's method to reject.
        Matrix A = Matrix.random (m, n), O = Matrix.random (m + m + 1, m + m + 1);
        String[] want = {"Dimensions not match", "Dimensions not match", "Dimensions not match",
                         "Invalid range", "Strassen's algorithm is not applicable",
                         "Invalid dimensions", "Singular", "Illegal data type"};
        // Each k triggers one error, whose message must begin with want[k]; a case that throws
        // nothing leaves got null and fails.
        for (int k = 0; k < want.length; k++) {
            String got = null;
            java.io.File f = null;
            try {
                switch (k) {
                case 0: A.plus (new Matrix (m + 1, n)); break;
                case 1: A.times (new Matrix (n + 1, m)); break;
                case 2: A.assign (new Matrix (m, n + 1)); break;
                case 3: A.slice (new Range (0, m + 1, 1), new Range (0, n, 1)); break;
                case 4: O.strassen (O); break;
                case 5: new Matrix (m, m + 1).det(); break;
                case 6: new Matrix (m, m).solve (new Matrix (m, n)); break;
                default:
                    f = java.io.File.createTempFile ("jamaica", ".bin");
                    A.save (f.getPath(), 0);
                }
            } catch (Exception e) {
                got = e.getMessage();
            } finally {
                // The temporary file is removed whether or not save throws.
                if (f != null) f.delete();
            }
            if (got == null || !got.startsWith (want[k]))
                return "No \"" + want[k] + "\" error, got: " + got;
        }
        return null;
    }
    
    public static void main (String[] args) {
        // Each step adds 1 up to the current value, so a size at most doubles, for example from 2
        // to 3 or 4; n restarts at 1 for each m. A TestError thrown by compareMatrix is not caught
        // here and ends the run.
        for (int m = 1; m<100; m += rand(m)+1)
            for (int n = 1; n<100; n += rand(n)+1) {
                System.out.println ("Test "+m+"*"+n+"...");
                String r;
                r = testConstructor (m, n);
                if (r != null) System.out.println (r);
                r = testReadWrite (m, n);
                if (r != null) System.out.println (r);
                r = testSlicing (m, n);
                if (r != null) System.out.println (r);
                r = testArithmetic (m, n);
                if (r != null) System.out.println (r);
                r = testInversion (m, n);
                if (r != null) System.out.println (r);
                r = testRelational (m, n);
                if (r != null) System.out.println (r);
                r = testException (m, n);
                if (r != null) System.out.println (r);
            }
    }       
}
