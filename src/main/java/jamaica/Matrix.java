/*
 * Holds a dense double matrix as a view over a flat array: each element's position comes from a
 * start offset plus a row stride and a column stride. Slices, transposes, flips and mirrors are
 * therefore new views that share storage with their source, while copy and the arithmetic that
 * returns new matrices allocate fresh column-major storage. Element-wise and comparison methods
 * walk columns in the outer loop and rows in the inner loop through get and set. Comparisons fill
 * a bit mask indexed column-major by the logical shape, which the masked assign methods read back.
 * Linear algebra rests on lud, an in-place LU factorisation with row pivoting on a copy, used by
 * solve, det and invert; static load and save move whole matrices through binary files, and print
 * writes rows as padded text.
 */
package jamaica;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

// 矩阵类，其索引从零开始计数,按列存储
public class Matrix implements Cloneable {
  /**
   * Backing storage, which may be shared with other views; element (i,j) sits at a[r + i*ms +
   * j*ns]. For a fresh 3*2 matrix (r=0, ms=1, ns=3), element (2,1) is at 0+2+3 = 5.
   */
  double[] a;
  int m,n;     //行、列数
  int r;       //起始偏移
  /**
   * Strides become negative after flip or mirror and larger than one after a stepped slice, so
   * code must go through get/set or these fields rather than assume a[i + j*m].
   */
  int ms,ns;   //行、列增量

  /**
   * Fresh column-major storage: consecutive rows of a column are adjacent, and columns are m
   * apart.
   */
  public Matrix(int m,int n) {
    this.m = m;
    this.n = n;
    r = 0;
    ms = 1;
    ns = m;
    a = new double[m*n];
  }

  public Matrix(int m,int n,double s) {
    this.m = m;
    this.n = n;
    r = 0;
    ms = 1;
    ns = m;
    a = new double[m*n];
    for(int i=0; i<a.length; i++)
      a[i] = s;
  }

  /**
   * Wraps the given array without copying, so writes through either the array or the matrix are
   * seen by both. For 2*3, element (1,0) is read from index 3 when byrow is set and from index 1
   * otherwise.
   */
  public Matrix(int m,int n,double[] array,boolean byrow) {
    this.m = m;
    this.n = n;
    r = 0;
    if(byrow) {
      ms = n;
      ns = 1;
    } else {
      ms = 1;
      ns = m;
    }
    a = array;
  }

  /**
   * Shares the array and layout of x, so writes through one show in the other.
   */
  public Matrix(Matrix x) {    //创建引用
    m = x.m;
    n = x.n;
    r = x.r;
    ms = x.ms;
    ns = x.ns;
    a = x.a;
  }

  /**
   * The view starts at x's position of the first selected row and column, and multiplies x's
   * strides by the range steps, so slicing a slice composes. For a fresh 4*4 x with rows from 1
   * step 2 and columns from 2 step 1: r = 1*1 + 2*4 = 9, ms = 2, ns = 4.
   */
  public Matrix(Matrix x,Range mr,Range nr) {   //创建子矩阵引用
    if(!mr.in(0,x.m-1) || !nr.in(0,x.n-1))
      throw new IllegalArgumentException("Invalid range: " +
          x.m + "*" + x.n + " [" + mr.toString() + "," +
          nr.toString() + "]");
    a = x.a;
    m = mr.size();
    n = nr.size();
    r = x.r + mr.first() * x.ms + nr.first() * x.ns;
    ms = x.ms * mr.interval();
    ns = x.ns * nr.interval();
  }

  public static Matrix eye(int n) {
    Matrix x;

    x = new Matrix(n,n);
    for(int i=0; i<n; i++)
      x.set(i,i,1.0);
    return x;
  }

  public static Matrix random(int m,int n) {
    Matrix x;

    x = new Matrix(m,n);
    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        x.set(i,j,Math.random());
    return x;
  }

  /**
   * Fills (i,j) with s + j*dn + i*dm by running sums; with s=1, dm=1, dn=10, element (2,1) is
   * 1+10+2 = 13.
   */
  public static Matrix indgen(int m,int n,double s,double dm,double dn) {
    Matrix x;

    x = new Matrix(m,n);
    for(int j=0; j<n; j++,s+=dn) {
      double p = s;
      for(int i=0; i<m; i++,p+=dm)
        x.set(i,j,p);
    }
    return x;
  }

  private final String dimErrMsg() {
    return "Invalid dimensions: " + m + "*" + n;
  }

  private final String dimErrMsg(Matrix b) {
    return "Dimensions not match: " + m + "*" + n + " <=> " +
        b.m + "*" + b.n;
  }

  /**
   * Mask bits are indexed column-major by logical position i + j*m, independent of strides, so a
   * mask built on one matrix lines up with any other matrix of the same shape.
   */
  final boolean getBitMask(BitArray bmk,int i,int j) {
    return bmk.get(i + j * m);
  }

  private final void setBitMask(BitArray bmk,int i,int j) {
    bmk.set(i + j * m);
  }

  public final int height() {
    return m;
  }

  public final int width() {
    return n;
  }

  public final double get(int i,int j) {
    return a[r + i * ms + j * ns];
  }

  public final void set(int i,int j,double x) {
    a[r + i * ms + j * ns] = x;
  }

  public final void setAdd(int i,int j,double x) {
    a[r + i * ms + j * ns] += x;
  }

  public final void setSub(int i,int j,double x) {
    a[r + i * ms + j * ns] -= x;
  }

  public final void setMul(int i,int j,double x) {
    a[r + i * ms + j * ns] *= x;
  }

  public final void setDiv(int i,int j,double x) {
    a[r + i * ms + j * ns] /= x;
  }
  
  public final void swapRows(int i1,int i2) {
	  for(int j=0;j<n;j++) {
		  double x=get(i1,j);
		  set(i1,j,get(i2,j));
		  set(i2,j,x);
	  } 
  }
  
  public final void swapColumns(int j1,int j2) {
	  for(int i=0;i<m;i++) {
		  double x=get(i,j1);
		  set(i,j1,get(i,j2));
		  set(i,j2,x);
	  } 
  }

  /**
   * Gathers elements through the strides into new contiguous column-major storage, so the result
   * never shares the array; c counts output slots while p steps to each column start and q walks
   * down that column.
   */
  public final Matrix copy() {
    Matrix x = new Matrix(m,n);
    int c = 0,p = r,q = p;

    for(int j=0; j<n; j++) {
      q = p;
      for(int i=0; i<m; i++,q+=ms)
        x.a[c++] = a[q];
      p += ns;
    }
    return x;
  }

  /**
   * Returns an independent compact copy rather than another view of the same array.
   */
  public Object clone() {
    return copy();
  }

  /**
   * Rebinds this object to b's storage and layout; other views of the old storage keep the old
   * array, and later writes through this go to b's array.
   */
  public Matrix refer(Matrix b) {
    m = b.m;
    n = b.n;
    r = b.r;
    ms = b.ms;
    ns = b.ns;
    a = b.a;
    return this;
  }

  /**
   * Copies values into the existing storage, so assigning into a slice writes into its parent;
   * shapes must match exactly.
   */
  public Matrix assign(Matrix b) {
    if(m != b.m || n != b.n)
      throw new IllegalArgumentException(dimErrMsg(b));
    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        set(i,j,b.get(i,j));
    return this;
  }

  /**
   * Only positions whose mask bit is set are overwritten; the rest keep their values.
   */
  public Matrix assign(BitArray bmk,Matrix b) {
    if(m != b.m || n != b.n)
      throw new IllegalArgumentException(dimErrMsg(b));
    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++) {
        if(getBitMask(bmk,i,j))
          set(i,j,b.get(i,j));
      }
    return this;
  }

  public Matrix assign(double f) {
    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        set(i,j,f);
    return this;
  }

  public Matrix assign(BitArray bmk,double f) {
    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++) {
        if(getBitMask(bmk,i,j))
          set(i,j,f);
      }
    return this;
  }

  public Matrix slice(Range mr,Range nr) {
    return new Matrix(this,mr,nr);
  }

  /**
   * An empty matrix returns Double.MAX_VALUE; NaN entries fail every comparison and are passed
   * over.
   */
  public double min() {
    double x,d = Double.MAX_VALUE;

    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        if((x=get(i,j)) < d)
          d = x;
    return d;
  }

  /**
   * An empty matrix returns -Double.MAX_VALUE, the most negative finite double; NaN entries are
   * skipped.
   */
  public double max() {
    double x,d = -Double.MAX_VALUE;

    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        if((x=get(i,j)) > d)
          d = x;
    return d;
  }

  public double min(int column) {
    double x,d = Double.MAX_VALUE;

    for(int i=0; i<m; i++)
      if((x=get(i,column)) < d)
        d = x;
    return d;
  }

  public double max(int column) {
    double x,d = -Double.MAX_VALUE;

    for(int i=0; i<m; i++)
      if((x=get(i,column)) > d)
        d = x;
    return d;
  }

  /**
   * Swaps shape and strides on a shared view, so no element moves and writes through the result
   * change this matrix.
   */
  public Matrix transpose() {
    int t;
    Matrix x = new Matrix(this);

    t = x.m;
    x.m = x.n;
    x.n = t;
    t = x.ms;
    x.ms = x.ns;
    x.ns = t;
    return x;
  }

  /**
   * Reverses row order in a view: the start moves to the last row and the row stride is negated,
   * so row 0 of the result is row m-1 here.
   */
  public Matrix flip() {
    Matrix x = new Matrix(this);

    x.r += (x.m - 1) * x.ms;
    x.ms = -x.ms;
    return x;
  }

  /**
   * Same for columns: the start moves to the last column and the column stride is negated.
   */
  public Matrix mirror() {
    Matrix x = new Matrix(this);

    x.r += (x.n - 1 ) * x.ns;
    x.ns = -x.ns;
    return x;
  }

  /**
   * Negates in place; uminus leaves this matrix unchanged and returns new storage.
   */
  public Matrix selfneg() {
    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        set(i,j,-get(i,j));
    return this;
  }

  public Matrix uminus() {
    Matrix x = new Matrix(m,n);

    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        x.set(i,j,-get(i,j));
    return x;
  }

  public Matrix plus(final Matrix b) {
    if(m != b.m || n != b.n)
      throw new IllegalArgumentException(dimErrMsg(b));
    Matrix x = new Matrix(m,n);
    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        x.set(i,j,get(i,j) + b.get(i,j));
    return x;
  }

  public Matrix selfadd(Matrix b) {
    if(m != b.m || n != b.n)
      throw new IllegalArgumentException(dimErrMsg(b));
    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        setAdd(i,j,b.get(i,j));
    return this;
  }

  public Matrix minus(final Matrix b) {
    if(m != b.m || n != b.n)
      throw new IllegalArgumentException(dimErrMsg(b));
    Matrix x = new Matrix(m,n);
    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        x.set(i,j,get(i,j) - b.get(i,j));
    return x;
  }

  public Matrix selfsub(Matrix b) {
    if(m != b.m || n != b.n)
      throw new IllegalArgumentException(dimErrMsg(b));
    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        setSub(i,j,b.get(i,j));
    return this;
  }

  public Matrix times(double f) {
    Matrix x = new Matrix(m,n);

    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        x.set(i,j,get(i,j) * f);
    return x;
  }

  public Matrix etimes(final Matrix b) {
    if(m != b.m || n != b.n)
      throw new IllegalArgumentException(dimErrMsg(b));
    Matrix x = new Matrix(m,n);
    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        x.set(i,j,get(i,j) * b.get(i,j));
    return x;
  }

  /**
   * Each result element is the dot product of row i here with column j of b; inner sizes must
   * agree, giving an m*b.n result.
   */
  public Matrix times(final Matrix b) {
    if(n != b.m)
      throw new IllegalArgumentException(dimErrMsg(b));
    Matrix x = new Matrix(m,b.n);
    for(int j=0; j<b.n; j++)
      for(int i=0; i<m; i++) {
        double t = 0;
        for(int k=0; k<n; k++)
          t += get(i,k) * b.get(k,j);
        x.set(i,j,t);
      }
    return x;
  }

  public Matrix selfmul(double f) {
    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        setMul(i,j,f);
    return this;
  }

  public Matrix selfemul(Matrix b) {
    if(m != b.m || n != b.n)
      throw new IllegalArgumentException(dimErrMsg(b));
    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        setMul(i,j,b.get(i,j));
    return this;
  }

  /**
   * Computes b*this into new storage and rebinds this to it, so views taken earlier still see the
   * old values.
   */
  public Matrix selflmul(Matrix b) {
    return refer(b.times(this));
  }

  /**
   * Same as selflmul, with the product this*b.
   */
  public Matrix selfrmul(Matrix b) {
    return refer(times(b));
  }

  public Matrix edivide(Matrix b) {
    if(m != b.m || n != b.n)
      throw new IllegalArgumentException(dimErrMsg(b));
    Matrix x = new Matrix(m,n);
    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        x.set(i,j,get(i,j) / b.get(i,j));
    return x;
  }

  /**
   * Returns X with b*X = this, solved through b's LU factors.
   */
  public Matrix ldivide(Matrix b) {
    return b.solve(this);
  }

  /**
   * Returns X with X*b = this: transposing both sides gives b'*X' = this', which solve handles,
   * and the answer is transposed back as a view.
   */
  public Matrix rdivide(Matrix b) {
    return b.transpose().solve(transpose()).transpose();
  }

  public Matrix selfediv(Matrix b) {
    if(m != b.m || n != b.n)
      throw new IllegalArgumentException(dimErrMsg(b));
    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        setDiv(i,j,b.get(i,j));
    return this;
  }

  /**
   * Both division forms rebind this to the newly solved result, as selflmul does.
   */
  public Matrix selfldiv(Matrix b) {
    return refer(ldivide(b));
  }

  public Matrix selfrdiv(Matrix b) {
    return refer(rdivide(b));
  }

  //bml: 矩阵逻辑操作类，类型位掩码数组
  //        gt                   //左边>右边
  //        ge                   //左边>=右边
  //        lt                   //左边<右边
  //        le                   //左边<=右边
  //        eq                   //左边==右边
  //        eq(b,eps)            //((左边-右边)的绝对值<eps)   判断误差
  //        ne                   //左边<>右边
  //        ne(b,eps)            //((左边-右边)的绝对值>=eps)  判断误差
  public BitArray gt(double f) {
    // Starts with m*n bits and sets only positions where the test holds, so NaN elements stay
    // unset here and in the other ordered tests.
    BitArray bmk = new BitArray(m * n);

    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        if(get(i,j) > f)
          setBitMask(bmk,i,j);
    return bmk;
  }

  public BitArray gt(Matrix b) {
    if(m != b.m || n != b.n)
      throw new IllegalArgumentException(dimErrMsg(b));
    BitArray bmk = new BitArray(m * n);

    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        if(get(i,j) > b.get(i,j))
          setBitMask(bmk,i,j);
    return bmk;
  }

  public BitArray ge(double f) {
    BitArray bmk = new BitArray(m * n);

    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        if(get(i,j) >= f)
          setBitMask(bmk,i,j);
    return bmk;
  }

  public BitArray ge(Matrix b) {
    if(m != b.m || n != b.n)
      throw new IllegalArgumentException(dimErrMsg(b));
    BitArray bmk = new BitArray(m * n);

    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        if(get(i,j) >= b.get(i,j))
          setBitMask(bmk,i,j);
    return bmk;
  }

  public BitArray lt(double f) {
    BitArray bmk = new BitArray(m * n);

    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        if(get(i,j) < f)
          setBitMask(bmk,i,j);
    return bmk;
  }

  public BitArray lt(Matrix b) {
    if(m != b.m || n != b.n)
      throw new IllegalArgumentException(dimErrMsg(b));
    BitArray bmk = new BitArray(m * n);

    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        if(get(i,j) < b.get(i,j))
          setBitMask(bmk,i,j);
    return bmk;
  }

  public BitArray le(double f) {
    BitArray bmk = new BitArray(m * n);

    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        if(get(i,j) <= f)
          setBitMask(bmk,i,j);
    return bmk;
  }

  public BitArray le(Matrix b) {
    if(m != b.m || n != b.n)
      throw new IllegalArgumentException(dimErrMsg(b));
    BitArray bmk = new BitArray(m * n);

    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        if(get(i,j) <= b.get(i,j))
          setBitMask(bmk,i,j);
    return bmk;
  }

  public BitArray eq(double f) {
    BitArray bmk = new BitArray(m * n);

    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        if(get(i,j) == f)
          setBitMask(bmk,i,j);
    return bmk;
  }

  public BitArray eq(Matrix b) {
    if(m != b.m || n != b.n)
      throw new IllegalArgumentException(dimErrMsg(b));
    BitArray bmk = new BitArray(m * n);

    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        if(get(i,j) == b.get(i,j))
          setBitMask(bmk,i,j);
    return bmk;
  }

  /**
   * The tolerance test is strict, so with eps = 0 no position matches; ne(f,eps) applies >= to the
   * same difference.
   */
  public BitArray eq(double f,double eps) {
    BitArray bmk = new BitArray(m * n);

    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        if(Math.abs(get(i,j) - f) < eps)
          setBitMask(bmk,i,j);
    return bmk;
  }

  public BitArray eq(Matrix b,double eps) {
    if(m != b.m || n != b.n)
      throw new IllegalArgumentException(dimErrMsg(b));
    BitArray bmk = new BitArray(m * n);

    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        if(Math.abs(get(i,j) - b.get(i,j)) < eps)
          setBitMask(bmk,i,j);
    return bmk;
  }

  public BitArray ne(double f) {
    BitArray bmk = new BitArray(m * n);

    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        if(get(i,j) != f)
          setBitMask(bmk,i,j);
    return bmk;
  }

  public BitArray ne(Matrix b) {
    if(m != b.m || n != b.n)
      throw new IllegalArgumentException(dimErrMsg(b));
    BitArray bmk = new BitArray(m * n);

    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        if(get(i,j) != b.get(i,j))
          setBitMask(bmk,i,j);
    return bmk;
  }

  public BitArray ne(double f,double eps) {
    BitArray bmk = new BitArray(m * n);

    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        if(Math.abs(get(i,j) - f) >= eps)
          setBitMask(bmk,i,j);
    return bmk;
  }

  public BitArray ne(Matrix b,double eps) {
    if(m != b.m || n != b.n)
      throw new IllegalArgumentException(dimErrMsg(b));
    BitArray bmk = new BitArray(m * n);

    for(int j=0; j<n; j++)
      for(int i=0; i<m; i++)
        if(Math.abs(get(i,j) - b.get(i,j)) >= eps)
          setBitMask(bmk,i,j);
    return bmk;
  }

  /**
   * b must have as many rows as this; a non-square system returns null instead of a result.
   */
  public Matrix solve(Matrix b) {
    if(b.m != m)
      throw new IllegalArgumentException(dimErrMsg(b));
    Matrix x = new Matrix(b.m,b.n);

    if(m == n) {
      double d;
      Matrix lum;
      int[] index;

      // Factors a copy, so this matrix is left untouched; index records which original row ended
      // up in each position.
      index = new int[m];
      lum = copy();
      lum.lud(index);
      // Applies the row permutation to the right-hand side: row k of x takes row index[k] of b.
      for(int k=0; k<n; k++)
        for(int j=0; j<b.n; j++)
          x.set(k,j,b.get(index[k],j));
      // Forward substitution with the unit lower factor stored below lum's diagonal; its implicit
      // ones need no division.
      for(int k=0; k<n; k++)
        for(int i=k+1; i<n; i++)
          for(int j=0; j<b.n; j++)
            x.setSub(i,j,x.get(k,j) * lum.get(i,k));
      // Back substitution with the upper factor: each row is divided by its pivot, then its
      // multiple is removed from the rows above. A zero pivot raises Singular, but a tiny nonzero
      // one is accepted.
      for(int k=n-1; k>=0; k--) {
        d = lum.get(k,k);
        if(d == 0)
          throw new RuntimeException("Singular");
        d = 1 / d;
        for(int j=0; j<b.n; j++)
          x.setMul(k,j,d);
        for(int i=0; i<k; i++)
          for(int j=0; j<b.n; j++)
            x.setSub(i,j,x.get(k,j) * lum.get(i,k));
      }
      return x;
    } else {
      return null;
    }
  }

  /**
   * The determinant is lud's permutation sign times the product of the U diagonal. For
   * [[0,1],[1,0]] the pivot search swaps the rows (sign -1), both pivots are 1, and the result is
   * -1.
   */
  public double det() {
    if(m != n)
      throw new IllegalArgumentException(dimErrMsg());
    int[] index = new int[m];
    Matrix lum = copy();
    double x = lum.lud(index);

    for(int j=0; j<n; j++)
      x *= lum.get(j,j);
    return x;
  }

  /**
   * The tolerance is max(m,n) times the largest element magnitude times the unit roundoff.
   */
  public int rank() {
    return rank(Math.max(m,n) * Math.max(max(),-min()) * Math.ulp(1.0));
  }

  /**
   * A copy is brought to row echelon form by Gaussian elimination with partial pivoting; the rank
   * is the number of pivots larger than eps in magnitude. A column with no such pivot is passed
   * over, and the same row is tried in the next column.
   */
  public int rank(double eps) {
    Matrix x = copy();
    int k = 0;

    for(int j=0; j<n && k<m; j++) {
      int p = k;
      for(int i=k+1; i<m; i++)
        if(Math.abs(x.get(i,j)) > Math.abs(x.get(p,j)))
          p = i;
      // A column whose best pivot is within eps of zero adds nothing to the rank.
      if(Math.abs(x.get(p,j)) <= eps)
        continue;
      x.swapRows(k,p);
      // Entries left of column j are already zero below row k, so elimination only touches columns
      // from j onward.
      for(int i=k+1; i<m; i++) {
        double f = x.get(i,j) / x.get(k,j);
        for(int c=j; c<n; c++)
          x.setSub(i,c,f * x.get(k,c));
      }
      k++;
    }
    return k;
  }

  /**
   * Solves against the identity; a non-square matrix gives null through solve.
   */
  public Matrix invert() {
    return solve(eye(n));
  }

  /**
   * Overwrites this matrix with its LU factors column by column: U on and above the diagonal, and
   * the multipliers of a unit lower L below it. index needs at least m entries and ends as the row
   * permutation; the return value is +1 or -1 by the parity of the swaps.
   */
  public int lud(int[] index) {
     if(m < n) throw new IllegalArgumentException(dimErrMsg());
     int sign = 1;
     for(int i = 0; i < m; i++) index[i] = i;
     for(int j = 0; j < n; j++) {
       double sum;

       // Finishes the U entries above the diagonal in column j, using the earlier columns already
       // factored.
       for(int i = 0; i < j; i++) {
         sum = get(i,j);
         for(int k = 0; k < i; k++)
           sum -= get(i,k) * get(k,j);
         set(i,j,sum);
       }
       double x, maxv = 0;
       int maxidx = -1;
       // Rows from j down receive their updated values, and the largest magnitude is taken as
       // pivot. Ties use >=, so the last such row wins: an all-zero column picks row m-1 and still
       // counts a swap.
       for(int i = j; i < m; i++) {
         sum = get(i,j);
         for(int k = 0; k < j; k++)
           sum -= get(i,k) * get(k,j);
         set(i,j,sum);
         x = Math.abs(sum);
         if(x >= maxv) { maxv = x; maxidx = i; }
       }
       if(maxidx != j) {  //need exchange
         int t = index[j];
         index[j] = index[maxidx];
         index[maxidx] = t;
         sign = -sign;
         // Whole rows are swapped, so L multipliers already stored move with their rows, as the
         // permutation requires.
         swapRows(j,maxidx);
       }
       // Dividing by the pivot turns the lower entries into L multipliers; a zero pivot leaves
       // them as they are, and solve later rejects it.
       if(get(j,j) != 0) {
         x = 1 / get(j,j);
         for(int i = j + 1; i < m; i++)
           setMul(i,j,x);
       }
     }
     return sign;
   }

   /**
    * Needs two square matrices of equal size. Recursion halves the size down to 1*1, so any size
    * that is not a power of two reaches an odd size above 1 and throws; for example 6 leads to 3.
    */
   public final Matrix strassen(Matrix b) {
     if(m != n || n != b.m || b.m != b.n)
       throw new IllegalArgumentException(dimErrMsg(b));
     if(1 == n)
       return new Matrix(1,1,get(0,0) * b.get(0,0));
     if(0 != (n & 1)) //n是奇数
       throw new IllegalArgumentException(
           "Strassen's algorithm is not applicable for matrix " +
           n + "*" + n);
     // r1 and r2 pick the leading and trailing halves; the eight quarter blocks are views, so no
     // data is copied before the sums.
     Range r1 = new Range(0,n >> 1,1);
     Range r2 = new Range(n >> 1,n >> 1,1);
     Matrix x = new Matrix(n,n);
     Matrix a11 = slice(r1,r1);
     Matrix a12 = slice(r1,r2);
     Matrix a21 = slice(r2,r1);
     Matrix a22 = slice(r2,r2);
     Matrix b11 = b.slice(r1,r1);
     Matrix b12 = b.slice(r1,r2);
     Matrix b21 = b.slice(r2,r1);
     Matrix b22 = b.slice(r2,r2);
     Matrix p1 = a11.plus(a22).strassen(b11.plus(b22));
     Matrix p2 = a21.plus(a22).strassen(b11);
     Matrix p3 = a11.strassen(b12.minus(b22));
     Matrix p4 = a22.strassen(b21.minus(b11));
     Matrix p5 = a11.plus(a12).strassen(b22);
     Matrix p6 = a21.minus(a11).strassen(b11.plus(b12));
     Matrix p7 = a12.minus(a22).strassen(b21.plus(b22));
     // Each quarter of x is a view, so assign and the chained in-place updates write the combined
     // products straight into the result.
     x.slice(r1,r1).assign(p1).selfadd(p4).selfsub(p5).selfadd(p7);
     x.slice(r1,r2).assign(p3).selfadd(p5);
     x.slice(r2,r1).assign(p2).selfadd(p4);
     x.slice(r2,r2).assign(p1).selfadd(p3).selfsub(p2).selfadd(p6);
     return x;
   }

   public static final int DT_BYTE   = 1;    //无符号整数
   public static final int DT_SHORT  = 2;    //2字节短整数
   public static final int DT_INT    = 3;    //4字节长整数
   public static final int DT_FLOAT  = 4;    //4字节浮点数
   public static final int DT_DOUBLE = 5;    //8字节浮点数
   /**
    * Byte width of one stored value, indexed by the DT_ codes; the codes start at 1, so entry 0
    * only pads the table.
    */
   private static int[] dt_size = {0,1,2,4,4,8};
  // 文件操作：按列读写二进制文件
  public static Matrix load(String fn,int type, int m,int n,long skip)
      throws IOException {
    // At most one dimension may be non-positive; that one is then worked out from the file length.
    if(m <= 0 && n <= 0)
      return null;

    RandomAccessFile file = new RandomAccessFile(fn,"r");
    try {
    long l = file.length() - skip;
    
    if(l < 0) return null;
    // Counts whole values after the skipped header. For example, a 100-byte file with skip 20 and
    // DT_INT holds 20 values, so n = 4 gives m = 5. Trailing extra values are ignored, and when
    // both sizes are given a short file ends in an EOFException from a read.
    l /= dt_size[type];
    if(m <= 0)
      m = (int)(l/n);
    else if(n <= 0)
      n = (int)(l/m);
    if(m <= 0 || n <= 0) {    //计算文件尺寸错误
      return null;
    }
    if(skip != 0) file.seek(skip);
    Matrix x = new Matrix(m,n);
    switch(type) {
      case DT_BYTE:     //无符号整数
        for(int j=0; j<n; j++)
          for(int i=0; i<m; i++)
            x.set(i,j,0x000000FF & file.readByte());
        break;
      case DT_SHORT:    //2字节短整数
        for(int j=0; j<n; j++)
          for(int i=0; i<m; i++)
            x.set(i,j,file.readShort());
        break;
      case DT_INT:       //4字节长整数
        for(int j=0; j<n; j++)
          for(int i=0; i<m; i++)
            x.set(i,j,file.readInt());
        break;
      case DT_FLOAT:    //4字节浮点数
        for(int j=0; j<n; j++)
          for(int i=0; i<m; i++)
            x.set(i,j,file.readFloat());
        break;
      case DT_DOUBLE:   //8字节浮点数
        for(int j=0; j<n; j++)
          for(int i=0; i<m; i++)
            x.set(i,j,file.readDouble());
        break;
      default:
        throw new IllegalArgumentException("Illegal data type");
    }
    return x;
    } finally {
      // The file is closed here on every way out, a short file's read error among them.
      file.close();
    }
  }

  public static Matrix load(String fn,int type,int m,int n)
      throws IOException {
    return load(fn,type,m,n,0);
  }

  public void save(String fn,int type,long skip)
      throws IOException {
    // Opening in rw mode does not truncate, so bytes of an existing file beyond the written region
    // remain.
    RandomAccessFile file = new RandomAccessFile(fn,"rw");

    if(skip != 0) file.seek(skip);
    switch(type) {
      case DT_BYTE:     //无符号整数
        for(int j=0; j<n; j++)
          for(int i=0; i<m; i++)
            file.writeByte((byte)get(i,j));
        break;
      case DT_SHORT:    //2字节短整数
        for(int j=0; j<n; j++)
          for(int i=0; i<m; i++)
            file.writeShort((short)get(i,j));
        break;
      case DT_INT:       //4字节长整数
        for(int j=0; j<n; j++)
          for(int i=0; i<m; i++)
            file.writeInt((int)get(i,j));
        break;
      case DT_FLOAT:    //4字节浮点数
        for(int j=0; j<n; j++)
          for(int i=0; i<m; i++)
            file.writeFloat((float)get(i,j));
        break;
      case DT_DOUBLE:   //8字节浮点数
        for(int j=0; j<n; j++)
          for(int i=0; i<m; i++)
            file.writeDouble(get(i,j));
        break;
      default:
        file.close();
        throw new IllegalArgumentException("Illegal data type");
    }
    file.close();
  }

  public void save(String fn,int type)
       throws IOException {
    save(fn,type,0);
  }

  public void print(int width,int prec,int indent) {
    print(new PrintWriter(System.out,true),width,prec,indent);
  }

  public void print(NumberFormat format,int width,int indent) {
    print(new PrintWriter(System.out,true),format,width,indent);
  }

  /**
   * Prints exactly prec decimals with US symbols and no grouping, so the point is always '.' and
   * no thousands separators appear.
   */
  public void print(PrintWriter output,int width,int prec,int indent) {
    DecimalFormat fmt = new DecimalFormat();
    fmt.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
    fmt.setMinimumIntegerDigits(1);
    fmt.setMaximumFractionDigits(prec);
    fmt.setMinimumFractionDigits(prec);
    fmt.setGroupingUsed(false);
    print(output, fmt, width, indent);
  }

  /**
   * Rows print as text rows whatever the storage order. Each cell is right-aligned in width
   * characters; every column after the first spends one of them on a separating space, and the
   * first column gets indent extra. With width 8, indent 2 and "1.50", the first cell is preceded
   * by 6 spaces and a later cell by 4.
   */
  public void print(PrintWriter output,NumberFormat format,int width,int indent) {
    for(int i=0; i<m; i++) {
      for(int j=0; j<n; j++) {
        String str = format.format(get(i,j));
        int space = width - str.length();
        if(0 == j) space += indent; else {output.print(' '); space --;}
        for(; space>0; space--)
          output.print(' ');
        output.print(str);
      }
      output.println();
    }
  }
}
