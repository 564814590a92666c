/*
 * Holds one realized media player per sound, each loaded from /bin/<index>.mid or, failing that,
 * /bin/<index>.wav, and plays at most one sound at a time. current records the last started index
 * so isPlaying and stop act on it. The static volume gates playback and sets each player's level
 * at load time.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {

	private Player[] players;
	private int count = 0;
	public static int volume;
	private int current;

	public SoundPlayer() {
		// Each construction resets the shared volume to 80, so a value restored by
		// SaveData.loadProgress stays only if that restore runs after load.
		volume = 80;
		current = -1;
	}

	public final static SoundPlayer load(String[] resources) {
		SoundPlayer sp = null;
		Player player = null;
		try {
			sp = new SoundPlayer();
			sp.players = new Player[resources.length];
			sp.count = resources.length;
			sp.current = -1;
			// Only the length of resources sets how many files are tried; the file names come from
			// the loop index.
			for (int i = 0; i < sp.count; i++) {
				InputStream is = null;
				String type = "audio/midi";
				String file = "/bin/" + i + ".mid";
				is = file.getClass().getResourceAsStream(file);
				if (is == null) {
					file = "/bin/" + i + ".wav";
					is = file.getClass().getResourceAsStream(file);
					type = "audio/x-wav";
				}
				player = Manager.createPlayer(is, type);
				sp.players[i] = player;
				sp.players[i].realize();
				VolumeControl vcontrol = null;
				if (sp.players[i] != null && sp.players[i].getControl("VolumeControl") != null) {
					vcontrol = (VolumeControl) sp.players[i]
							.getControl("VolumeControl");
				}
				if (vcontrol != null) {
					vcontrol.setLevel(volume);
				}
			}
		} catch (Exception ex) {
			ErrorHandler.handle(ex);
		}
		return sp;
	}

	public final void play(int index, int loop) {
		try {
			// A volume of zero or less mutes sound by skipping the start entirely.
			if (volume <= 0) {
				return;
			}
			if (isPlaying() == false) {
				if (players[index] == null) {
					return;
				}
				// The sound plays once, and a sound already playing blocks a new one rather than
				// being replaced.
				players[index].setLoopCount(1);
				players[index].start();
				// Remembered so isPlaying and stop act on the last started sound.
				current = index;
			}
		} catch (Exception ex) {
			ErrorHandler.handle(ex);
		}
	}

	public final void stop() {
		try {
			if (isPlaying()) {
				players[current].stop();
			}
		} catch (Exception ex) {
			ErrorHandler.handle(ex);
		}
	}

	public final boolean isPlaying() {
		if (current >= 0 && players[current] != null
				&& players[current].getState() == Player.STARTED) {
			return true;
		} else {
			return false;
		}
	}

}
