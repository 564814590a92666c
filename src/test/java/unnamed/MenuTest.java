/*
 * JUnit tests that drive the menus through Host. One emulator serves the whole class, so the
 * game's statics carry over from test to test, and each test first goes back to the main menu.
 * Tests set fields by reflection, press keys, and check gameState: 1001 main menu, 1014 clear
 * question, 1010 intro pages, 1012 room list, 1015 settings, 1013 pause menu, 1020 player info.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

	private static Host host;

	@BeforeClass
	public static void start() throws Exception {
		host = Host.start();
	}

	@Before
	public void toMainMenu() throws Exception {
		host.menu();
	}

	private int selected() throws Exception {
		host.frame();
		return host.getInt("GameMenu", "selectedIndex");
	}

	/** The pause menu keeps the entry last picked anywhere: moves down to this one. */
	private void toEntry(int entry) throws Exception {
		for (int i = 0; i < 5 && selected() != entry; i++) {
			host.press(Host.DOWN);
		}
	}

	/**
	 * Counts DOWN presses from entry 0, so the cursor must start on the first entry, as the first
	 * test checks.
	 */
	private void choose(int entry) throws Exception {
		for (int i = 0; i < entry; i++) {
			host.press(Host.DOWN);
		}
		host.press(Host.FIRE);
	}

	@Test
	public void mainMenuWrapsAndStartClearsTheSaveOnlyWhenConfirmed() throws Exception {
		// From entry 0, UP wraps to 5, the last of six entries, and DOWN wraps back.
		host.press(Host.UP);
		assertEquals(5, selected());
		host.press(Host.DOWN);
		assertEquals(0, selected());

		// Coins are saved first so the reset can be seen. Loading after the confirmed Start gives
		// the default 100, which shows the store was deleted.
		host.set("GameState2", "coins", Integer.valueOf(500));
		host.call("SaveData", "saveProgress");
		host.press(Host.FIRE);
		assertEquals(1014, host.state());
		host.press(Host.RIGHT_SOFT);
		assertEquals(1001, host.state());
		// The second FIRE answers OK to the clear question.
		host.press(Host.FIRE);
		host.press(Host.FIRE);
		assertEquals(1010, host.state());
		host.call("SaveData", "loadProgress");
		assertEquals("the saved store is gone", 100, host.getInt("GameState2", "coins"));
		for (int page = 0; page < 4; page++) {
			assertEquals(1010, host.state());
			host.press(Host.FIRE);
		}
		assertEquals(1012, host.state());
		host.press(Host.RIGHT_SOFT);
		assertEquals(1001, host.state());
	}

	@Test
	public void continueLoadsTheSavedProgress() throws Exception {
		host.set("GameState2", "coins", Integer.valueOf(345));
		host.call("SaveData", "saveProgress");
		// Coins are set to 1 after saving, so reading 345 shows that Continue loaded the store.
		host.set("GameState2", "coins", Integer.valueOf(1));
		choose(1);
		assertEquals(1012, host.state());
		assertEquals(345, host.getInt("GameState2", "coins"));
	}

	@Test
	public void settingsMoveTheGaugeWithinBoundsAndSaveOnlyOnFire() throws Exception {
		host.set("SoundPlayer", "volume", Integer.valueOf(100));
		choose(2);
		assertEquals(1015, host.state());
		// Eight presses go past either end, so the gauge stops at 36 and at 0.
		for (int i = 0; i < 8; i++) {
			host.press(Host.RIGHT);
		}
		assertEquals(36, host.getInt("GameMenu", "gaugeValue"));
		for (int i = 0; i < 8; i++) {
			host.press(Host.LEFT);
		}
		assertEquals(0, host.getInt("GameMenu", "gaugeValue"));
		host.press(Host.RIGHT);
		// Leaving with the right soft key does not save, so volume stays at 100.
		host.press(Host.RIGHT_SOFT);
		assertEquals(1001, host.state());
		assertEquals(100, host.getInt("SoundPlayer", "volume"));

		choose(2);
		// One LEFT from the full gauge leaves 30. FIRE saves volume 83, which is 30 * 100 / 36
		// truncated.
		host.press(Host.LEFT);
		host.press(Host.FIRE);
		assertEquals(1001, host.state());
		assertEquals(83, host.getInt("SoundPlayer", "volume"));
		// Volume is zeroed so that 83 can only come from the store.
		host.set("SoundPlayer", "volume", Integer.valueOf(0));
		host.call("SaveData", "loadProgress");
		assertEquals(83, host.getInt("SoundPlayer", "volume"));
		assertEquals(30, host.getInt("GameMenu", "gaugeValue"));
	}

	@Test
	public void helpAndAboutScrollAsFarAsTheTextGoes() throws Exception {
		for (int entry = 3; entry <= 4; entry++) {
			choose(entry);
			// Thirty presses are more than either text needs, so the position stops at cursorMax.
			for (int i = 0; i < 30; i++) {
				host.press(Host.DOWN);
			}
			int last = host.getInt("Dice", "cursorMax");
			assertTrue(last > 0);
			assertEquals(last, host.getInt("Dice", "cursorPos"));
			host.press(Host.UP);
			assertEquals(last - 1, host.getInt("Dice", "cursorPos"));
			host.press(Host.RIGHT_SOFT);
			assertEquals(1001, host.state());
		}
	}

	@Test
	public void pauseMenuPlayerInfoAndHidingInARound() throws Exception {
		host.toRoomList();
		host.press(Host.FIRE);
		// Declines each bid as Host.playRound does, until play begins (state 2), for up to 2000
		// frames.
		for (int i = 0; i < 2000 && host.state() != 2; i++) {
			host.frame();
			if (host.state() == 1) {
				host.press(Host.LEFT);
				host.press(Host.FIRE);
			}
		}
		host.press(Host.RIGHT_SOFT);
		assertEquals(1013, host.state());
		toEntry(0);
		host.press(Host.FIRE);
		assertTrue("the round goes on", host.state() < 1000);

		// 450 lies between the thresholds 400 and 700, so level is 2.
		host.set("GameState2", "coins", Integer.valueOf(450));
		host.press(Host.LEFT_SOFT);
		for (int i = 0; i < 20 && host.state() != 1020; i++) {
			host.frame();
		}
		assertEquals(1020, host.state());
		assertEquals(2, host.getInt("GameMenu", "level"));
		host.press(Host.FIRE);
		assertTrue(host.state() < 1000);

		// Calling hideNotify directly, as when the phone hides the canvas, opens the pause menu.
		host.canvas().getClass().getMethod("hideNotify").invoke(host.canvas());
		assertEquals(1013, host.state());
		toEntry(4);
		host.press(Host.FIRE);
		assertEquals(1001, host.state());
		assertEquals(false, host.get(host.canvas(), "dealt"));
		assertTrue(host.get(host.canvas(), "table") != null);
	}

	@Test
	public void levelIsTheIndexBeforeTheFirstThresholdNotReached() throws Exception {
		// 199 is below 200, so level 0; 30000 reaches index 18 but not 40000, so level 18.
		int[] coins = { 0, 199, 200, 30000 };
		int[] levels = { 0, 0, 1, 18 };
		for (int i = 0; i < coins.length; i++) {
			host.set("GameState2", "coins", Integer.valueOf(coins[i]));
			host.call("GameMenu", "setScreen", Integer.valueOf(1020));
			assertEquals(levels[i], host.getInt("GameMenu", "level"));
		}
	}

	@Test
	public void progressSurvivesSaveAndLoadAndAMissingStoreGivesDefaults() throws Exception {
		host.call("SaveData", "deleteStore", "AVDDZ");
		host.set("GameState2", "coins", Integer.valueOf(5));
		host.set("GameMenu", "gaugeValue", Integer.valueOf(6));
		// With the store deleted, loading replaces 5 and 6 with the defaults 100 and 36.
		host.call("SaveData", "loadProgress");
		assertEquals(100, host.getInt("GameState2", "coins"));
		assertEquals(36, host.getInt("GameMenu", "gaugeValue"));

		host.set("GameState2", "coins", Integer.valueOf(321));
		host.set("GameState2", "roundsPlayed", Integer.valueOf(4));
		host.set("GameState2", "roundsWon", Integer.valueOf(3));
		host.call("SaveData", "saveProgress");
		host.set("GameState2", "coins", Integer.valueOf(0));
		host.set("GameState2", "roundsPlayed", Integer.valueOf(0));
		host.set("GameState2", "roundsWon", Integer.valueOf(0));
		host.call("SaveData", "loadProgress");
		assertEquals(321, host.getInt("GameState2", "coins"));
		assertEquals(4, host.getInt("GameState2", "roundsPlayed"));
		assertEquals(3, host.getInt("GameState2", "roundsWon"));
	}

	@Test
	public void tapsActAsTheKeysTheyMapTo() throws Exception {
		// Taps on the bottom area at x 30, 200 and 120 act as UP, DOWN and FIRE. A tap at 200, 180
		// then leaves the clear question, as the right soft key does.
		host.tap(30, 300);
		assertEquals(5, selected());
		host.tap(200, 300);
		assertEquals(0, selected());
		host.tap(120, 300);
		assertEquals(1014, host.state());
		host.tap(200, 180);
		assertEquals(1001, host.state());
	}
}
