/*
 * Saves five shared settings and counters to the record store named AVDDZ and restores them.
 * saveProgress packs coins, rounds played, rounds won, the menu gauge and the sound volume into
 * one twenty-byte record with id 1. loadProgress reads them back in the same order, or falls back
 * to defaults when the store does not exist.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class SaveData implements Controller {

	public static void deleteStore(String name) {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception ex) {
			ErrorHandler.handle(ex);
		}
	}

	public static void saveProgress() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("AVDDZ", false);
		} catch (Exception ex) {
			ErrorHandler.handle(ex);
		}
		// Creating the store adds a one-byte placeholder so that record id 1, the first id a new
		// store hands out, exists for setRecord below.
		if (rs == null) {
			try {
				rs = RecordStore.openRecordStore("AVDDZ", true);
				rs.addRecord(new byte[] { 0 }, 0, 1);
			} catch (RecordStoreFullException ex) {
				ErrorHandler.handle(ex);
			} catch (RecordStoreNotFoundException ex) {
				ErrorHandler.handle(ex);
			} catch (RecordStoreException ex) {
				ErrorHandler.handle(ex);
			}
		}
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(b);
			// Field order here must match the read order in loadProgress: coins, roundsPlayed,
			// roundsWon, gaugeValue, volume, each four bytes, twenty bytes in all.
			try {
				dos.writeInt(GameState2.coins);
				dos.writeInt(GameState2.roundsPlayed);
				dos.writeInt(GameState2.roundsWon);
				dos.writeInt(GameMenu.gaugeValue);
				dos.writeInt(SoundPlayer.volume);
			} catch (IOException ex) {
				ErrorHandler.handle(ex);
			}
			dos.close();
			byte[] data = b.toByteArray();
			try {
				// Closing in finally keeps the store from staying open when setRecord throws.
				rs.setRecord(1, data, 0, data.length);
			} finally {
				rs.closeRecordStore();
			}
			b.close();
		} catch (Exception ex) {
			ErrorHandler.handle(ex);
		}
	}

	public static void loadProgress() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("AVDDZ", false);
		} catch (RecordStoreFullException ex) {
			ErrorHandler.handle(ex);
		} catch (RecordStoreNotFoundException ex) {
			ErrorHandler.handle(ex);
		} catch (RecordStoreException ex) {
			ErrorHandler.handle(ex);
		}
		// With no store yet, first-run defaults are set instead of reading.
		if (rs == null) {
			GameState2.coins = 100;
			GameState2.roundsPlayed = 0;
			GameState2.roundsWon = 0;
			GameMenu.gaugeValue = 36;
			SoundPlayer.volume = 100;
			return;
		}
		try {
			byte[] buffer;
			try {
				buffer = rs.getRecord(1);
			} finally {
				// The store is closed before parsing, so a short record only makes the readInt
				// calls below throw; fields already read keep their new values and the rest keep
				// their old ones.
				rs.closeRecordStore();
			}
			DataInputStream dis = new DataInputStream(
					new ByteArrayInputStream(buffer));
			GameState2.coins = dis.readInt();
			GameState2.roundsPlayed = dis.readInt();
			GameState2.roundsWon = dis.readInt();
			GameMenu.gaugeValue = dis.readInt();
			SoundPlayer.volume = dis.readInt();
			dis.close();
		} catch (Exception ex) {
			ErrorHandler.handle(ex);
		}
	}
}
