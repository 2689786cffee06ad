/*
 * Tests Range, an index sequence given as first and last or as first, count and step, possibly
 * descending. It checks size, membership, bounds, the string forms, intersect, unionClosure, sub,
 * and use as a slice of a Matrix.
 */
package jamaica;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RangeTest {
    @Test
    void forwardRanges() {
        // Both ends are included, so 2 to 5 has 4 elements.
        Range r = new Range(2, 5);
        assertEquals(2, r.first());
        assertEquals(4, r.size());
        assertEquals(5, r.last());
        assertEquals(3, r.next(2));
        assertEquals("2:5", r.toString());
        // A single element prints as one number.
        assertEquals("3", new Range(3, 3).toString());
        // With a step the second argument is a count: 1,3,5.
        Range s = new Range(1, 3, 2);
        assertEquals(5, s.last());
        assertEquals(2, s.interval());
        assertTrue(s.contain(3));
        assertFalse(s.contain(4));
        // 7 lies past the last element, and -1 before the first.
        assertFalse(s.contain(7));
        assertFalse(s.contain(-1));
        assertTrue(s.in(1, 5));
        // in requires every element within the bounds.
        assertFalse(s.in(2, 9));
        assertFalse(s.in(0, 4));
        assertEquals(1, s.inf());
        assertEquals(5, s.sup());
        // A stepped range prints as first:+step:count.
        assertEquals("1:+2:3", s.toString());
        assertFalse(s.empty());
        // A count of 0 makes the range empty.
        assertTrue(new Range(1, 0, 2).empty());
    }

    @Test
    void reversedRangeHoldsEveryIndexDownToLast() {
        // First above last gives step -1 and the elements 5,4,3,2.
        Range r = new Range(5, 2);
        assertEquals(4, r.size());
        assertEquals(2, r.last());
        assertEquals(-1, r.interval());
        // The descending form prints as first:step:count.
        assertEquals("5:-1:4", r.toString());
        assertEquals(2, new Range(5, 4).size());
        assertTrue(r.contain(2));
        assertFalse(r.contain(1));
        assertFalse(r.contain(6));
        assertTrue(r.in(2, 5));
        assertFalse(r.in(3, 5));
        assertEquals(2, r.inf());
        assertEquals(5, r.sup());
        // The column 0..5 sliced by 5..2 comes out in descending order.
        Matrix m = Matrix.indgen(6, 1, 0, 1, 0).slice(r, new Range(0, 0));
        assertEquals(4, m.height());
        assertEquals(5, m.get(0, 0));
        assertEquals(2, m.get(3, 0));
    }

    @Test
    void intersect() {
        // 0,2,4,6,8 against 3..6 leaves 4 and 6.
        assertEquals("4:+2:2", new Range(0, 5, 2).intersect(new Range(3, 6)).toString());
        // The intersection comes out ascending: 3,4,5.
        assertEquals("3:5", new Range(5, 2).intersect(new Range(3, 7)).toString());
        // 0,3,6,9 and the evens up to 10 share 0 and 6.
        assertEquals("0:+6:2", new Range(0, 4, 3).intersect(new Range(0, 6, 2)).toString());
        assertTrue(new Range(0, 2).intersect(new Range(5, 9)).empty());
        // The evens 0,2,4 and the odds 1,3,5 share nothing.
        assertTrue(new Range(0, 3, 2).intersect(new Range(1, 3, 2)).empty());
    }

    @Test
    void unionClosure() {
        // The gap from 3 to 4 is filled, giving one unbroken span.
        assertEquals("0:9", new Range(0, 2).unionClosure(new Range(5, 9)).toString());
        // 0,4,8 and 2,6,10 merge on step 2 into 0 to 10.
        assertEquals("0:+2:6", new Range(0, 3, 4).unionClosure(new Range(2, 3, 4)).toString());
        assertEquals("2:9", new Range(9, 7).unionClosure(new Range(2, 4)).toString());
    }

    @Test
    void sub() {
        // The overlap 7..9 is cut from the end.
        assertEquals("0:6", new Range(0, 9).sub(new Range(7, 12)).toString());
        assertEquals("4:9", new Range(9, 0).sub(new Range(0, 3)).toString());
        // Removing 3..5 would split the range, so it stays whole.
        assertEquals("0:9", new Range(0, 9).sub(new Range(3, 5)).toString());
        // A range fully covered by the other becomes empty.
        assertTrue(new Range(2, 4).sub(new Range(0, 9)).empty());
        // 0,3,6 minus 1..6 leaves only 0.
        assertEquals("0:+3:1", new Range(0, 3, 3).sub(new Range(6, 1)).toString());
    }
}
