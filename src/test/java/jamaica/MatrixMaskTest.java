/*
 * Tests the relational methods that turn a Matrix into a BitArray mask, with and without a
 * tolerance, along with mask counting, negation and masked assignment. Masks are rendered as 0/1
 * strings in bit order, which runs down each column in turn.
 */
package jamaica;

import static jamaica.MatrixArithmeticTest.assertMatrix;
import static jamaica.MatrixArithmeticTest.rows;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Relational bit masks and masked assignment. */
class MatrixMaskTest {
    // Stored row by row, so the bit index i + j*m differs from the array offset.
    final Matrix a = rows(2, 3, 1, 2, 3, 4, 5, 6);
    /**
     * Holds [[6,2,1],[4,9,0]].
     */
    final Matrix b = rows(2, 3, 6, 2, 1, 4, 9, 0);

    /**
     * Renders the mask as one character per bit, in index order.
     */
    static String bits(BitArray mask) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < mask.length(); i++) s.append(mask.get(i) ? '1' : '0');
        return s.toString();
    }

    @Test
    void comparisonsAgainstAScalarAndAMatrix() {
        // In bit order a reads 1,4,2,5,3,6, so "> 2" gives 0,1,0,1,1,1.
        assertEquals("010111", bits(a.gt(2)));
        assertEquals("011111", bits(a.ge(2)));
        assertEquals("100000", bits(a.lt(2)));
        assertEquals("101000", bits(a.le(2)));
        assertEquals("001000", bits(a.eq(2)));
        assertEquals("110111", bits(a.ne(2)));
        // b in bit order reads 6,4,2,9,1,0; against a's 1,4,2,5,3,6 only bits 0 and 3 are greater.
        assertEquals("100100", bits(b.gt(a)));
        assertEquals("111100", bits(b.ge(a)));
        assertEquals("000011", bits(b.lt(a)));
        assertEquals("011011", bits(b.le(a)));
        assertEquals("011000", bits(b.eq(a)));
        assertEquals("100111", bits(b.ne(a)));
        // Comparing against a matrix of another shape is refused.
        assertThrows(IllegalArgumentException.class, () -> a.gt(new Matrix(3, 2)));
    }

    @Test
    void comparisonsWithATolerance() {
        // Every element of c is 0.05 above a's.
        Matrix c = a.plus(new Matrix(2, 3, 0.05));
        // A difference of 0.05 counts as equal within 0.1 but not within 0.01.
        assertEquals("111111", bits(c.eq(a, 0.1)));
        assertEquals("000000", bits(c.eq(a, 0.01)));
        assertEquals("111111", bits(c.ne(a, 0.01)));
        // Only the element 2.05, at bit 2, lies within 0.1 of 2.
        assertEquals("001000", bits(c.eq(2, 0.1)));
        assertEquals("110111", bits(c.ne(2, 0.1)));
    }

    @Test
    void countNotAndMaskedAssign() {
        // Only 4, 5 and 6 exceed 3.
        BitArray mask = a.gt(3);
        assertEquals(3, mask.count());
        // not flips the mask in place and returns it.
        assertSame(mask, mask.not());
        assertEquals("101010", bits(mask));
        assertEquals(bits(b.le(a)), bits(b.gt(a).not()));
        // After negation the mask selects 1, 2 and 3, which become 0.
        assertMatrix(rows(2, 3, 0, 0, 0, 4, 5, 6), a.copy().assign(mask, 0.));
        // The masked elements take the values of b at the same positions: 6, 2 and 1.
        assertMatrix(rows(2, 3, 6, 2, 1, 4, 5, 6), a.copy().assign(mask, b));
        assertThrows(IllegalArgumentException.class, () -> a.copy().assign(mask, new Matrix(3, 2)));
    }
}
