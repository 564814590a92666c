package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ResourceLoader {

	/**
	 * Absolute byte positions of each chunk, shared by every file name: once filled from one file,
	 * later calls with another name reuse it.
	 */
	static int[] offsets;
	private static byte[] buffer = null;

	private static void loadOffsets(String file) {
		if (offsets == null) {
			try {
				String s = "/bin/" + file + ".3g";
				DataInputStream dis = new DataInputStream(new byte[] { 0 }
						.getClass().getResourceAsStream(s));
				offsets = new int[dis.readInt()];
				int c = 0;
				// stored offsets are relative to the end of the header table
				int base = 4 + offsets.length * 4;
				for (int i = 0; i < offsets.length; i++) {
					c = dis.readInt();
					// Example: a count of 3 gives base 4 + 3 * 4 = 16, so a stored offset of 0
					// becomes 16.
					offsets[i] = c + base;
				}
				dis.close();
			} catch (Exception ex) {
				ErrorHandler.handle(ex);
			}
		}

	}

	public final static InputStream openStream(String file, int index) {
		loadOffsets(file);
		byte[] cache = null;
		// always reads chunk 25, regardless of index
		cache = readChunk(file, 25);
		InputStream is = new ByteArrayInputStream(cache);
		return is;
	}

	private final static byte[] readChunk(String file, int index) {
		loadOffsets(file);
		DataInputStream dis = null;
		byte[] cache = new byte[] { 0 };
		try {
			String s = "/bin/" + file + ".3g";
			dis = new DataInputStream(new byte[] { 0 }.getClass()
					.getResourceAsStream(s));
			// The size needs entry index + 1, so index must stay below offsets.length - 1 and the
			// last entry only marks where the final chunk ends.
			int size = offsets[index + 1] - offsets[index];
			int skip = offsets[index];
			cache = new byte[size];
			dis.skipBytes(skip);
			// A single read call may return fewer bytes than requested, so the chunk is read in full.
			dis.readFully(cache);
			dis.close();
		} catch (Exception ex) {
			ErrorHandler.handle(ex);
		}
		return cache;
	}

	public final static Image loadImage(String file, int index) {
		loadOffsets(file);
		Image image = null;
		byte[] cache = new byte[] { 0 };
		try {
			cache = readChunk(file, index);
			image = Image.createImage(cache, 0, cache.length);
		} catch (Exception ex) {
			ErrorHandler.handle(ex);
		}
		return image;
	}

}
