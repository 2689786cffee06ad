/*
 * Tests Matrix binary save and load for every data type, including a leading skip of bytes, the
 * null results for missing sizes or short files, the type check, and formatted printing into a
 * writer. Files go into a JUnit temporary directory.
 */
package jamaica;

import static jamaica.MatrixArithmeticTest.assertMatrix;
import static jamaica.MatrixArithmeticTest.rows;
import static org.junit.jupiter.api.Assertions.*;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Binary files and printing. */
class MatrixFileTest {
    /**
     * JUnit creates this directory for each test and deletes it afterwards.
     */
    @TempDir
    Path dir;

    @Test
    void saveThenLoadEachTypeAfterASkip() throws Exception {
        Matrix a = rows(2, 3, 0, 1, 7, 100, 200, 3);
        int[] types = {Matrix.DT_BYTE, Matrix.DT_SHORT, Matrix.DT_INT, Matrix.DT_FLOAT, Matrix.DT_DOUBLE};
        for (int type : types) {
            String fn = dir.resolve("m" + type).toString();
            // Saves after 4 leading bytes, which load must then skip with the same count.
            a.save(fn, type, 4);
            assertMatrix(a, Matrix.load(fn, type, 2, 3, 4));
            // A height of 0 with a given width still loads the matrix, and a width of 0 with a
            // given height does too.
            assertMatrix(a, Matrix.load(fn, type, 0, 3, 4));
            assertMatrix(a, Matrix.load(fn, type, 2, 0, 4));
        }
        String fn = dir.resolve("m" + Matrix.DT_INT).toString();
        // Four skip bytes plus six 4-byte ints give 4 + 24 = 28 bytes.
        assertEquals(28, Files.size(Path.of(fn)));
        // Read without the skip, the 4 zero bytes before the data come first.
        assertMatrix(rows(3, 2, 0, 1, 0, 200, 100, 7), Matrix.load(fn, Matrix.DT_INT, 3, 2));
    }

    @Test
    void loadGivesNullWithoutASizeOrEnoughData() throws Exception {
        String fn = dir.resolve("short").toString();
        new Matrix(1, 1, 5).save(fn, Matrix.DT_INT);
        // With neither size given, load returns null.
        assertNull(Matrix.load(fn, Matrix.DT_INT, 0, 0));
        // A 1-int file cannot fill two columns, so load returns null.
        assertNull(Matrix.load(fn, Matrix.DT_INT, 0, 2));
        // A skip of 8 passes the 4-byte file's end, so no data remains.
        assertNull(Matrix.load(fn, Matrix.DT_INT, 1, 0, 8));
    }

    @Test
    void saveRefusesAnIllegalType() {
        Exception e = assertThrows(IllegalArgumentException.class,
                () -> new Matrix(1, 1).save(dir.resolve("x").toString(), 9));
        assertEquals("Illegal data type", e.getMessage());
    }

    @Test
    void printAlignsEachColumnToTheWidth() {
        StringWriter out = new StringWriter();
        rows(2, 2, 1.5, -2, 10, 0.25).print(new PrintWriter(out, true), 6, 2, 2);
        String nl = System.lineSeparator();
        // Each row ends with the platform line separator, and each number is right-aligned in a
        // fixed-width field with two decimals.
        assertEquals("    1.50 -2.00" + nl + "   10.00  0.25" + nl, out.toString());
    }
}
