package jamaica;

import java.util.BitSet;

/**
 * A fixed-length bit mask, as made by Matrix's relational methods. Bit i + j*m stands for element
 * (i,j) of an m*n matrix.
 */
public class BitArray {
  private final BitSet bits;
  private final int length;

  public BitArray(int length) {
    this.length = length;
    bits = new BitSet(length);
  }

  public final boolean get(int i) {
    return bits.get(i);
  }

  public final void set(int i) {
    bits.set(i);
  }

  /** Returns the number of set bits. */
  public int count() {
    return bits.cardinality();
  }

  public final int length() {
    return length;
  }

  /** Flips every bit within the length and returns this mask. */
  public BitArray not() {
    // Flipping only bits 0 to length-1 keeps count() within length, since a BitSet has no fixed
    // size of its own.
    bits.flip(0,length);
    return this;
  }
}
