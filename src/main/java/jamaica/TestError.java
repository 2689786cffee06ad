/*
 * Unchecked test-failure exception whose constructor prints its message to standard output.
 */
package jamaica;

class TestError extends RuntimeException {
    TestError(String msg) {
	// Printed when constructed, even if the exception is never thrown.
	System.out.println("Test error: " + msg);
    }
}
