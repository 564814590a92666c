/*
 * Prints the stack trace of each exception passed in; nothing is rethrown.
 */
package unnamed;

public final class ErrorHandler {

	public static void handle(Exception ex) {
		ex.printStackTrace();
	}
}
