package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator and drives it: once it shows the main menu its own frame loop
 * is paused and each frame is painted on call, so a key is held for exactly one frame. The game's
 * classes live in the MIDlet's class loader and are reached by reflection only.
 */
final class Host {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	final MIDlet midlet;
	final ClassLoader loader;
	final DisplayAccess display;

	/** The MIDlet started, still on its logos. */
	Host() throws Exception {
		// A 240 by 320 screen, which the tap coordinates in the tests assume.
		Headless.main(new String[] { "--resizableDevice", "240", "320", "--quiet", "com.studio_3g.GameMIDlet" });
		midlet = MIDletBridge.getCurrentMIDlet();
		// Game classes must be looked up through this loader; the test's own loader would give
		// different classes.
		loader = midlet.getClass().getClassLoader();
		display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	/** The MIDlet started and shown its main menu, its frame loop paused. */
	static Host start() throws Exception {
		return new Host().toMainMenu();
	}

	Host toMainMenu() throws Exception {
		long end = System.currentTimeMillis() + 30000;
		// Waits at most 30 seconds and carries on even if the menu never came.
		while (state() != 1001 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// Stops GameMIDlet's loop, so from here only frame paints.
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		// Gives the loop time to finish its current 100 ms sleep and end.
		Thread.sleep(300);
		return this;
	}

	/** A class of the game, by its simple name, or of the stubs, by its full name. */
	Class<?> type(String name) throws Exception {
		return Class.forName(name.indexOf('.') < 0 ? "unnamed." + name : name, true, loader);
	}

	Object get(String type, String field) throws Exception {
		return field(type(type), field).get(null);
	}

	Object get(Object target, String field) throws Exception {
		return field(target.getClass(), field).get(target);
	}

	int getInt(String type, String field) throws Exception {
		return ((Integer) get(type, field)).intValue();
	}

	void set(String type, String field, Object value) throws Exception {
		field(type(type), field).set(null, value);
	}

	void set(Object target, String field, Object value) throws Exception {
		field(target.getClass(), field).set(target, value);
	}

	private static Field field(Class<?> type, String name) throws Exception {
		// Walks up the superclasses so inherited fields are found too.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException ex) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	Object call(String type, String method, Object... args) throws Exception {
		for (Method m : type(type).getDeclaredMethods()) {
			// Picks the first method with that name and argument count; overloads of equal length
			// are not told apart.
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				return m.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(method);
	}

	int state() throws Exception {
		return getInt("GameCanvas", "gameState");
	}

	Object canvas() throws Exception {
		return get("GameMenu", "canvas");
	}

	Object table() throws Exception {
		return get(canvas(), "table");
	}

	Object player(int seat) throws Exception {
		return ((Object[]) get("Table", "players"))[seat];
	}

	void frame() {
		display.repaint();
		display.serviceRepaints();
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	/** Waits until the emulator's event thread has handled what was queued before. */
	void sync() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		display.getDisplay().callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		// Returns after 5 seconds even if the runnable never ran.
		done.await(5, TimeUnit.SECONDS);
	}

	/** Holds the key for one frame. */
	void press(int code) throws InterruptedException {
		display.keyPressed(code);
		// The press is delivered before painting, and released only after one frame, so exactly
		// one frame sees it.
		sync();
		frame();
		display.keyReleased(code);
		sync();
		frame();
	}

	/** Back on the main menu, on its first entry, with no game started yet. */
	void menu() throws Exception {
		call("GameMenu", "setScreen", Integer.valueOf(1001));
		set("GameMenu", "stage", Integer.valueOf(0));
		frame();
	}

	/** From the main menu: Start, OK on the clear question, the four intro pages, to the room list. */
	void toRoomList() throws Exception {
		press(FIRE);
		press(FIRE);
		for (int i = 0; i < 4; i++) {
			press(FIRE);
		}
	}

	/**
	 * Plays the round under way to its result screen: seat 0 does not bid, leads its card under the
	 * cursor and passes when it follows. Returns whether a pass mark was seen.
	 */
	boolean playRound() throws Exception {
		boolean passSeen = false;
		// Capped at 5000 frames; state 3 is the result screen.
		for (int i = 0; i < 5000 && state() != 3; i++) {
			frame();
			Object table = table();
			boolean seatZero = ((Integer) get(get(canvas(), "hand"), "seat")).intValue() == 0;
			if (state() == 1 && seatZero) {
				press(LEFT);
				press(FIRE);
			} else if (state() == 2 && seatZero) {
				if (get(table, "lastPlay") == null || ((Integer) get(table, "lastSeat")).intValue() == 0) {
					press(UP);
				}
				press(FIRE);
			}
			for (int seat = 0; seat < 3; seat++) {
				// Accumulated across frames, since the marks are cleared when the lead comes back.
				passSeen |= ((Boolean) get(player(seat), "passed")).booleanValue();
			}
		}
		return passSeen;
	}

	void tap(int x, int y) throws InterruptedException {
		// Both are queued before sync, so the frame after sees the tap's whole effect.
		display.pointerPressed(x, y);
		display.pointerReleased(x, y);
		sync();
		frame();
	}
}
