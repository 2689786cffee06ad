/*
 * Tests the square-system operations of Matrix: solving and dividing, inversion, determinants,
 * rank with and without a tolerance, and the in-place LU factorisation. Each test builds small
 * matrices through the shared rows helper and compares results with assertMatrix or with a 1e-12
 * tolerance for scalars.
 */
package jamaica;

import static jamaica.MatrixArithmeticTest.assertMatrix;
import static jamaica.MatrixArithmeticTest.rows;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Square systems through LU, determinant, rank. */
class MatrixAlgebraTest {
    /**
     * Holds [[2,1],[1,3]], whose determinant is 2*3 - 1*1 = 5.
     */
    final Matrix a = rows(2, 2, 2, 1, 1, 3);

    @Test
    void solveDivideAndInvert() {
        Matrix b = rows(2, 1, 3, 5);
        // Solving 2x + y = 3 and x + 3y = 5 gives x = 0.8, y = 1.4, since 2*0.8 + 1.4 = 3 and 0.8
        // + 3*1.4 = 5.
        assertMatrix(rows(2, 1, .8, 1.4), a.solve(b));
        // b.ldivide(a) must give the same answer as a.solve(b).
        assertMatrix(rows(2, 1, .8, 1.4), b.ldivide(a));
        Matrix c = rows(1, 2, 4, 7);
        // Dividing on the right and then multiplying back by a should restore c.
        assertMatrix(c, c.rdivide(a).times(a));
        assertMatrix(Matrix.eye(2), a.times(a.invert()));
        // A zero in the first pivot position makes lud swap rows.
        assertMatrix(rows(2, 1, 5, 3), rows(2, 2, 0, 1, 1, 0).solve(b));
        // A non-square coefficient matrix makes solve return null rather than throw.
        assertNull(new Matrix(2, 3).solve(b));
    }

    @Test
    void detCarriesTheSwapSignAndIsZeroWhenSingular() {
        assertEquals(5, a.det(), 1e-12);
        // The permutation [[0,1],[1,0]] needs one row swap, so the sign flips to -1.
        assertEquals(-1, rows(2, 2, 0, 1, 1, 0).det(), 1e-12);
        assertEquals(0, rows(2, 2, 1, 2, 2, 4).det(), 1e-12);
        assertThrows(IllegalArgumentException.class, () -> new Matrix(2, 3).det());
    }

    @Test
    void solveOfASingularMatrixThrows() {
        // A singular system is reported by a RuntimeException carrying the message "Singular".
        Exception e = assertThrows(RuntimeException.class,
                () -> rows(2, 2, 1, 2, 2, 4).solve(rows(2, 1, 1, 1)));
        assertEquals("Singular", e.getMessage());
    }

    @Test
    void rankCountsPivotsAboveTheTolerance() {
        assertEquals(3, Matrix.eye(3).rank());
        assertEquals(1, rows(2, 2, 1, 2, 2, 4).rank());
        // Rows [0,1,1], [0,1,1] and [0,0,1] contain one repeated row, so the rank is 2.
        assertEquals(2, rows(3, 3, 0, 1, 1, 0, 1, 1, 0, 0, 1).rank());
        Matrix wide = rows(2, 3, 1, 2, 3, 4, 5, 6);
        assertEquals(2, wide.rank());
        assertEquals(2, wide.transpose().rank());
        // An all-zero matrix has no pivots, so its rank is 0.
        assertEquals(0, new Matrix(3, 4).rank());
        Matrix small = rows(2, 2, 1, 0, 0, 0.001);
        // With tolerance 0.01, the pivot 0.001 is not counted; with 1e-6 it is.
        assertEquals(1, small.rank(0.01));
        assertEquals(2, small.rank(1e-6));
        // Computing the rank leaves the element itself unchanged.
        assertEquals(0.001, small.get(1, 1));
    }

    @Test
    void ludOfATallMatrixFactorsItsRowsInIndexOrder() {
        // lud factors lu in place, so x stays untouched for building the permuted rows afterwards.
        Matrix x = rows(4, 2, 1, 2, 3, 4, 5, 6, 7, 9), lu = x.copy();
        int[] index = new int[4];
        lu.lud(index);
        Matrix l = new Matrix(4, 2), u = new Matrix(2, 2), permuted = new Matrix(4, 2);
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 2; j++) {
                // Unpacks the combined factor: entries below the diagonal belong to L and the rest
                // to U; rows 2 and 3 lie wholly below it.
                if (i > j) l.set(i, j, lu.get(i, j)); else u.set(i, j, lu.get(i, j));
                // L has an implicit unit diagonal that is not stored in lu.
                if (i == j) l.set(i, j, 1);
                // index[i] names the row of x that became row i of the factorisation.
                permuted.set(i, j, x.get(index[i], j));
            }
        assertMatrix(permuted, l.times(u));
    }
}
