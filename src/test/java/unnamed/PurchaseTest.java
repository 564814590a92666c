/*
 * Drives the running game through a shared Host to check that locked content opens only once the
 * payment class answers paid. Each test starts from the main menu with payment unpaid, presses
 * keys, and reads or writes game fields by class and field name. The last test saves progress,
 * clears it and reads it back through a new Dialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PurchaseTest {

	/**
	 * Started once for the whole class, so game state left by one test is still there for the
	 * next.
	 */
	private static Host host;

	@BeforeClass
	public static void start() throws Exception {
		host = Host.start();
	}

	@Before
	public void unpaidOnTheMainMenu() throws Exception {
		// Payment is set unpaid before the menu call, so a paid answer set by an earlier test does
		// not carry over.
		answer(false);
		host.menu();
	}

	/** What the payment stand-in answers from now on. */
	private void answer(boolean paid) throws Exception {
		// The method is static, hence the null receiver; the class is looked up by name through
		// host.type.
		host.type("billing.Payment").getMethod("answer", boolean.class).invoke(null, Boolean.valueOf(paid));
	}

	private int[] unlocked() throws Exception {
		return (int[]) host.get("Dialog", "unlocked");
	}

	private void chooseLockedRoom() throws Exception {
		host.press(Host.DOWN);
		host.press(Host.FIRE);
		host.frames(12);
		// Every later step starts from state 1021, reached after down, fire and 12 frames.
		assertEquals(1021, host.state());
	}

	@Test
	public void lockedRoomOpensOnlyOncePaid() throws Exception {
		host.toRoomList();
		chooseLockedRoom();
		// Unpaid, fire leaves state 1021 and unlocked[1] at 0; the right soft key backs out to
		// 1012, where chooseLockedRoom starts again.
		host.press(Host.FIRE);
		assertEquals(1021, host.state());
		assertEquals(0, unlocked()[1]);
		host.press(Host.RIGHT_SOFT);
		assertEquals(1012, host.state());

		chooseLockedRoom();
		// Paid is set only now, so the same fire gets the other answer: unlocked[1] becomes 1 and
		// Table.selected is 6.
		answer(true);
		host.press(Host.FIRE);
		assertEquals(1, unlocked()[1]);
		assertEquals(6, host.getInt("Table", "selected"));
		assertTrue(host.state() != 1021);
	}

	@Test
	public void startsPastTheFreeOnesNeedThePurchase() throws Exception {
		int free = ((int[]) host.get("Dialog", "limits"))[3];
		// Stage is set to the value held in limits[3], which the test's name treats as past the
		// free starts; fire then opens 1019.
		host.set("GameMenu", "stage", Integer.valueOf(free));
		host.press(Host.FIRE);
		assertEquals(1019, host.state());
		host.press(Host.FIRE);
		assertEquals("unpaid keeps the dialog", 1019, host.state());
		host.press(Host.RIGHT_SOFT);
		assertEquals(1001, host.state());

		host.press(Host.FIRE);
		assertEquals(1019, host.state());
		answer(true);
		host.press(Host.FIRE);
		assertEquals(1001, host.state());
		host.press(Host.FIRE);
		assertEquals(1014, host.state());
		// The host and its state outlive this test, so the Dialog score is put back to 0.
		host.set("Dialog", "score", Integer.valueOf(0));
	}

	@Test
	public void trialStateIsReadBackOnLoading() throws Exception {
		host.set("GameMenu", "stage", Integer.valueOf(4));
		unlocked()[2] = 1;
		// Stage is zeroed and a new Dialog is initialised before the checks, so they pass only if
		// advance kept stage 4 and the unlocked flag where init and prepare read them.
		host.call("Dialog", "advance");
		host.set("GameMenu", "stage", Integer.valueOf(0));
		host.type("Dialog").getMethod("init").invoke(host.type("Dialog").newInstance());
		host.call("Dialog", "prepare");
		assertEquals(4, host.getInt("GameMenu", "stage"));
		assertEquals(1, unlocked()[2]);
	}
}
