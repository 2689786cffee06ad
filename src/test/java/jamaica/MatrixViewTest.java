/*
 * Tests how matrices are built and placed, and how views share storage. Writes through refer,
 * slice, transpose, flip and mirror must reach the parent, while copy detaches. Row and column
 * swaps and the slice bounds check are covered too.
 */
package jamaica;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Building matrices and the views that share their data. */
class MatrixViewTest {
    /**
     * Shared input; tests that write into a matrix pass a clone so that SIX itself is never
     * changed.
     */
    static final double[] SIX = {1, 2, 3, 4, 5, 6};

    @Test
    void constructorsAndFactoriesPlaceEachElement() {
        Matrix byRow = new Matrix(2, 3, SIX, true), byColumn = new Matrix(2, 3, SIX, false);
        assertEquals(2, byRow.get(0, 1));
        assertEquals(4, byRow.get(1, 0));
        // With false the values fill columns first: column 0 is 1,2 and column 1 is 3,4.
        assertEquals(3, byColumn.get(0, 1));
        assertEquals(2, byColumn.get(1, 0));
        assertEquals(7, new Matrix(2, 2, 7.).get(1, 1));
        // 211 = 1 + 1*10 + 2*100, which fits a start of 1 plus 10 per row and 100 per column.
        assertEquals(211, Matrix.indgen(2, 3, 1, 10, 100).get(1, 2));
        Matrix eye = Matrix.eye(3);
        assertEquals(1, eye.get(2, 2));
        assertEquals(0, eye.get(2, 1));
    }

    @Test
    void copyDetachesWhileReferAndViewsShare() {
        Matrix a = new Matrix(2, 3, SIX.clone(), true);
        Matrix c = a.copy();
        c.set(0, 0, 9);
        assertEquals(1, a.get(0, 0));
        // refer makes r use a's storage, so a write through r shows in a.
        Matrix r = new Matrix(2, 2).refer(a);
        r.set(0, 0, 8);
        assertEquals(8, a.get(0, 0));
        // The matrix built from a also reads the 8.
        assertEquals(8, new Matrix(a).get(0, 0));

        // A write through each view lands in the parent.
        a.slice(new Range(1, 1, 1), new Range(0, 2, 2)).assign(0);
        assertEquals(0, a.get(1, 0));
        assertEquals(0, a.get(1, 2));
        assertEquals(5, a.get(1, 1));
        Matrix t = a.transpose();
        assertEquals(3, t.height());
        assertEquals(3, t.get(2, 0));
        // The transpose's (2,0) is a's (0,2), so the write reaches a.
        t.set(2, 0, 30);
        assertEquals(30, a.get(0, 2));
        // flip reverses the rows, so its (1,0) is a's (0,0) = 8.
        assertEquals(8, a.flip().get(1, 0));
        // mirror reverses the columns, so its (0,0) is a's (0,2) = 30.
        assertEquals(30, a.mirror().get(0, 0));
        a.mirror().set(1, 0, -1);
        assertEquals(-1, a.get(1, 2));
    }

    @Test
    void swapsExchangeWholeRowsAndColumns() {
        Matrix a = new Matrix(2, 3, SIX.clone(), true);
        a.swapRows(0, 1);
        assertEquals(4, a.get(0, 0));
        assertEquals(3, a.get(1, 2));
        // After the row swap a is [[4,5,6],[1,2,3]]; swapping columns 0 and 2 gives
        // [[6,5,4],[3,2,1]].
        a.swapColumns(0, 2);
        assertEquals(6, a.get(0, 0));
        assertEquals(1, a.get(1, 2));
    }

    @Test
    void sliceOutsideTheMatrixIsRefused() {
        Matrix a = new Matrix(2, 3);
        Exception e = assertThrows(IllegalArgumentException.class,
                () -> a.slice(new Range(0, 2, 1), new Range(1, 3, 1)));
        assertTrue(e.getMessage().startsWith("Invalid range: 2*3"), e.getMessage());
    }
}
