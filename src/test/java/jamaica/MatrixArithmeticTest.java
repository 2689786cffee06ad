/*
 * Tests element-wise arithmetic, matrix products, size checks and min/max on Matrix. It also
 * provides the rows and assertMatrix helpers that the other test classes import statically.
 */
package jamaica;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Element-wise arithmetic, products, and the extremes. */
class MatrixArithmeticTest {
    /**
     * Builds an m*n matrix whose values v are listed row by row.
     */
    static Matrix rows(int m, int n, double... v) { return new Matrix(m, n, v, true); }

    /** Fails, through the self-test's own comparison, unless the sizes and all elements agree. */
    static void assertMatrix(Matrix want, Matrix got) {
        assertEquals(want.height(), got.height());
        assertEquals(want.width(), got.width());
        // A tolerance of 0 is passed to MatrixTest's comparison, so elements are expected to match
        // it with no slack.
        MatrixTest.compareMatrix(want, got, 0);
    }

    @Test
    void elementWiseOperationsAndTheirSelfForms() {
        Matrix a = rows(2, 2, 1, 2, 3, 4), b = rows(2, 2, 2, 4, 8, 16);
        assertMatrix(rows(2, 2, 3, 6, 11, 20), a.plus(b));
        assertMatrix(rows(2, 2, -1, -2, -5, -12), a.minus(b));
        assertMatrix(rows(2, 2, 2, 8, 24, 64), a.etimes(b));
        assertMatrix(rows(2, 2, .5, .5, .375, .25), a.edivide(b));
        assertMatrix(rows(2, 2, 3, 6, 9, 12), a.times(3));
        assertMatrix(rows(2, 2, -1, -2, -3, -4), a.uminus());
        Matrix c = a.copy();
        // Each self-operation returns the same object, so they chain: [1,2,3,4] + b = [3,6,11,20],
        // - a = b, * a = [2,8,24,64], / b = [1,2,3,4], * 2 = [2,4,6,8], negated = [-2,-4,-6,-8].
        assertSame(c, c.selfadd(b).selfsub(a).selfemul(a).selfediv(b).selfmul(2).selfneg());
        assertMatrix(rows(2, 2, -2, -4, -6, -8), c);
    }

    @Test
    void productsAgreeWithStrassen() {
        Matrix a = rows(2, 3, 1, 2, 3, 4, 5, 6), b = rows(3, 2, 1, 0, 0, 1, 1, 1);
        Matrix ab = rows(2, 2, 4, 5, 10, 11), c = a.copy(), d = b.copy();
        assertMatrix(ab, a.times(b));
        // selfrmul multiplies on the right (c*b) and selflmul on the left (a*d), so both should
        // equal a*b.
        c.selfrmul(b);
        d.selflmul(a);
        assertMatrix(ab, c);
        assertMatrix(ab, d);
        Matrix p = Matrix.random(8, 8), q = Matrix.random(8, 8);
        // The Strassen product of 8*8 random matrices must agree with the ordinary product.
        assertMatrix(p.times(q), p.strassen(q));
    }

    @Test
    void mismatchedSizesAndOddStrassenAreRefused() {
        Matrix a = new Matrix(2, 3);
        Exception e = assertThrows(IllegalArgumentException.class, () -> a.plus(new Matrix(3, 2)));
        // The message reports both sizes as height*width.
        assertEquals("Dimensions not match: 2*3 <=> 3*2", e.getMessage());
        assertThrows(IllegalArgumentException.class, () -> a.times(new Matrix(2, 3)));
        assertThrows(IllegalArgumentException.class, () -> a.selfemul(new Matrix(2, 2)));
        // An identity of size 6 halves to 3*3 blocks, which are odd, so Strassen's method is
        // refused.
        e = assertThrows(IllegalArgumentException.class, () -> Matrix.eye(6).strassen(Matrix.eye(6)));
        assertEquals("Strassen's algorithm is not applicable for matrix 3*3", e.getMessage());
    }

    @Test
    void minAndMaxOverAllAndPerColumn() {
        // Row 0 is 4, NaN, -1 and row 1 is 7, 2, 0; the NaN is skipped, so min is -1 and max is 7.
        Matrix a = rows(2, 3, 4, Double.NaN, -1, 7, 2, 0);
        assertEquals(-1, a.min());
        assertEquals(7, a.max());
        // The int argument picks a column: column 1 holds NaN and 2, giving 2, and column 2 holds
        // -1 and 0, giving 0 for max.
        assertEquals(2, a.min(1));
        assertEquals(0, a.max(2));
        // With no elements, min and max return their starting bounds, Double.MAX_VALUE and
        // -Double.MAX_VALUE.
        assertEquals(Double.MAX_VALUE, new Matrix(0, 0).min());
        assertEquals(-Double.MAX_VALUE, new Matrix(0, 0).max());
    }
}
