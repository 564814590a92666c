/*
 * Stand-in for the operator's payment service, which is outside code and is not rebuilt here. It
 * answers every request unpaid; only a test's own call to answer(true) makes it answer paid.
 */
package billing;

public final class Payment {

	private static boolean paid;

	public static boolean request(int item) {
		return paid;
	}

	public static void answer(boolean paid) {
		Payment.paid = paid;
	}
}
