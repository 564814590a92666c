/*
 * Plays a whole round on the shared host and checks how coins are settled and saved, and that the
 * next round starts with them. A second test sets up a lost round with no coins to check the
 * restart. Expected coins are worked out from table fields read after the round.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class RoundTest {

	private static Host host;

	@BeforeClass
	public static void start() throws Exception {
		host = Host.start();
	}

	@Test
	public void wholeRoundSettlesSavesAndTheNextKeepsTheCoins() throws Exception {
		host.menu();
		host.toRoomList();
		host.press(Host.FIRE);
		// Read after fire on the room list, so this is the count the round starts with.
		int before = host.getInt("GameState2", "coins");
		assertTrue("a pass was marked", host.playRound());

		Object table = host.table();
		int landlord = ((Integer) host.get(table, "landlordSeat")).intValue();
		int stake = ((Integer) host.get(table, "baseScore")).intValue() * ((Integer) host.get(table, "multiplier")).intValue() * 3;
		// Seat 0 wins when it is landlord and the landlord played last, or when it is not landlord
		// and another seat played last; landlord 1 with lastSeat 2 gives false == false, a win.
		boolean won = (((Integer) host.get(table, "lastSeat")).intValue() == landlord) == (landlord == 0);
		int coins = host.getInt("GameState2", "coins");
		// With baseScore 1 and multiplier 2 the stake is 6: seat 0 gains 12 as winning landlord
		// and loses 6 as a losing farmer.
		assertEquals(before + (won ? stake : -stake) * (landlord == 0 ? 2 : 1), coins);
		int others = ((Integer) host.get(host.player(1), "pending")).intValue() + ((Integer) host.get(host.player(2), "pending")).intValue();
		// The two bots' pending amounts add up to 2000 minus seat 0's gain.
		assertEquals(2000 + before - coins, others);

		host.press(Host.FIRE);
		host.frames(35);
		assertEquals(coins <= 0 ? 36 : won ? 1018 : 1017, host.state());
		// Coins are overwritten with 1, so getting the settled count back proves loadProgress read
		// a saved value.
		host.set("GameState2", "coins", Integer.valueOf(1));
		host.call("SaveData", "loadProgress");
		assertEquals(coins, host.getInt("GameState2", "coins"));
		if (coins <= 0) {
			return;
		}
		if (won) {
			// A win shows 1018 first and needs one more fire to reach 1017, where a loss already
			// is.
			host.press(Host.FIRE);
			assertEquals(1017, host.state());
		}
		host.press(Host.FIRE);
		host.frames(40);
		assertTrue(((Boolean) host.get(host.canvas(), "dealt")).booleanValue());
		assertEquals(coins, host.getInt("GameState2", "coins"));
	}

	@Test
	public void lostRoundWithNoCoinsLeftEndsTheGameAndFireRestartsWith100() throws Exception {
		// Setting outcome 1, no coins and gameState 9 directly stands for the end of a lost round
		// without playing one.
		host.set(host.get(host.canvas(), "progress"), "outcome", Integer.valueOf(1));
		host.set("GameState2", "coins", Integer.valueOf(0));
		host.set("GameCanvas", "gameState", Integer.valueOf(9));
		host.frames(35);
		assertEquals(36, host.state());
		host.press(Host.FIRE);
		assertEquals(1001, host.state());
		assertEquals(100, host.getInt("GameState2", "coins"));
	}
}
