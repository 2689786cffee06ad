/*
 * Runs the MatrixTest self-test program with standard output captured. It then checks that the
 * program printed more than ten lines and that each line only announces a size.
 */
package jamaica;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** The self-test program MatrixTest, run as from the command line. */
class MatrixTestProgramTest {
    @Test
    void mainReportsOnlyItsSizes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Redirects System.out so that main's output is collected in memory.
        System.setOut(new PrintStream(out, true));
        try {
            MatrixTest.main(new String[0]);
        } finally {
            // Restores the real stream even if main throws, so later tests still print normally.
            System.setOut(stdout);
        }
        String[] lines = out.toString().split("\\R");
        assertTrue(lines.length > 10);
        for (String line : lines)
            assertTrue(line.matches("Test \\d+\\*\\d+\\.\\.\\."), line);
    }
}
