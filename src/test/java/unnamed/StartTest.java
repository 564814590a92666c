/*
 * Starts a new Host, moves from the logos to the main menu, checks a text lookup and one submenu,
 * then chooses exit and waits for the MIDlet to end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

	@Test
	public void startShowsTheMainMenuAndExitEndsTheMidlet() throws Exception {
		Host host = new Host();
		assertEquals("still on the logos", 1000, host.state());
		// Keys go straight to the display and are then synced while the state is still 1000,
		// before toMainMenu.
		host.display.keyPressed(Host.DOWN);
		host.display.keyReleased(Host.DOWN);
		host.sync();
		host.toMainMenu();
		assertEquals(1001, host.state());
		assertEquals("开始游戏", host.call("Dice", "getText", "3G_GAME_START").toString());

		host.press(Host.UP);
		host.press(Host.FIRE);
		assertEquals(1005, host.state());
		host.press(Host.RIGHT_SOFT);
		assertEquals(1001, host.state());
		host.press(Host.UP);
		host.press(Host.FIRE);
		host.display.keyPressed(Host.FIRE);
		// Polls up to 100 times at 20 ms, about 2 seconds, for the current MIDlet to change.
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == host.midlet; i++) {
			Thread.sleep(20);
		}
		assertNotSame("the MIDlet has ended", host.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
