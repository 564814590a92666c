package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import billing.Payment;

/**
 * The purchase screens and the trial limit. limits[3] games start free; after that a start needs
 * the purchase, which puts score above limits[1]. The starts (GameMenu.stage), the score and the
 * unlocked rooms are kept in a record store of their own, so a restart does not reset them.
 */
public final class Dialog {

	private static final String STORE = "AVDDZ_CHARGE";
	public static int[] limits;
	public static int score;
	public static int[] unlocked;
	private static boolean refused;

	public void init() {
		// limits[3] is the number of free starts and limits[1] the score a purchase must pass.
		limits = new int[] { 0, 1, 0, 5 };
		score = 0;
		unlocked = new int[6];
	}

	public static void prepare() {
		try {
			// With false, a store never written throws, and handle leaves the fields as init set
			// them.
			RecordStore rs = RecordStore.openRecordStore(STORE, false);
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
			GameMenu.stage = dis.readInt();
			score = dis.readInt();
			// Reads as many ints in the same order as advance writes: stage, score, then one per
			// unlocked entry.
			for (int i = 0; i < unlocked.length; i++) {
				unlocked[i] = dis.readInt();
			}
			dis.close();
			rs.closeRecordStore();
		} catch (Exception ex) {
			ErrorHandler.handle(ex);
		}
	}

	public static void advance() {
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(b);
			dos.writeInt(GameMenu.stage);
			dos.writeInt(score);
			for (int i = 0; i < unlocked.length; i++) {
				dos.writeInt(unlocked[i]);
			}
			dos.close();
			byte[] data = b.toByteArray();
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			// The first save adds record 1 and later saves overwrite it, so prepare always finds
			// record 1.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (Exception ex) {
			ErrorHandler.handle(ex);
		}
	}

	/**
	 * Asks the payment service for item (0 a room, 1 the full game); true when it was paid.
	 */
	public static boolean isConfirmed(int item) {
		return Payment.request(item);
	}

	public static void open() {
		// Each opening clears the failure notice from the last refused payment.
		refused = false;
	}

	public static void drawDialog(Graphics g) {
		Dice.fillScreen(g, 0);
		Dice.drawTextBox(g, "3G_GAME_CHARGE", 10, 10, GameCanvas.screenWidth - 20, GameCanvas.screenHeight - 60, 16711935, 16776960, Graphics.TOP | Graphics.LEFT);
		if (refused) {
			Dice.drawText(g, "3G_CHARGE_FAILED", GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - 50, 16711935, 16776960, Graphics.HCENTER | Graphics.TOP);
		}
		GameMenu.drawSoftKeys(g, true, true);
	}

	/**
	 * OK asks for the payment and, once paid, returns to the main menu with the game bought; back
	 * returns at once.
	 */
	public static void handleKeyPress(int keyCode) {
		// The key comes from the canvas's pending key and is cleared below, so one press acts only
		// once.
		int key = GameMenu.canvas.getPendingKey();
		if (key == 16 || key == 65536) {
			if (isConfirmed(1)) {
				// One above limits[1] marks the game as bought; it is saved at once so a restart
				// keeps it.
				score = limits[1] + 1;
				advance();
				GameMenu.setScreen(1001);
			} else {
				refused = true;
			}
		} else if (key == 131072) {
			GameMenu.setScreen(1001);
		}
		GameMenu.canvas.clearPendingKey();
	}

	/**
	 * A tap on the left or right of the bottom line acts as the left or right soft key.
	 */
	public static void handlePointer(int x, int y) {
		// Only the bottom line counts, and its middle third does nothing.
		if (y > GameCanvas.screenHeight - Controller.lineHeight) {
			if (x < GameCanvas.screenWidth / 3) {
				GameMenu.canvas.keyPressed(-6);
			} else if (x > GameCanvas.screenWidth * 2 / 3) {
				GameMenu.canvas.keyPressed(-7);
			}
		}
	}
}
