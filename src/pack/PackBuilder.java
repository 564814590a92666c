import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Writes the game's resources into a folder: the pack ddz.3g that ResourceLoader reads (an entry
 * count, one int offset per entry from the end of that table, then the chunks; the last offset
 * ends the last chunk), with blank placeholder pictures and the text table (chunk 25) made from
 * text.txt, and the seven silent sounds that SoundPlayer loads.
 * Run: java PackBuilder.java SOURCE_FOLDER OUTPUT_FOLDER
 */
public class PackBuilder {

	/** id, frames, frame width, height, colour of each picture. */
	static final int[][] PICTURES = {
		{ 0, 1, 240, 320, 0x7a1f1f }, // menu background
		{ 1, 54, 30, 42, 0xffffff }, // card faces
		{ 2, 3, 30, 40, 0x3050a0 }, // card backs: seat 1, seat 2, deck
		{ 3, 5, 40, 20, 0xe08020 }, // bid tags: 1, 2, 3, no bid, pass
		{ 4, 1, 40, 20, 0x909090 }, // pass mark
		{ 5, 4, 12, 12, 0xffff00 }, // cursor
		{ 6, 6, 60, 60, 0xffe080 }, // bomb and rocket effect
		{ 7, 9, 40, 40, 0xc0a080 }, // portraits: 8 roles, then the player
		{ 11, 1, 36, 8, 0x20c020 }, // volume gauge
		{ 12, 1, 120, 36, 0x404040 }, // volume panel
		{ 14, 1, 160, 80, 0x2060c0 }, // first logo
		{ 15, 1, 160, 80, 0xc06020 }, // second logo
		{ 16, 1, 240, 320, 0x604020 }, // room pictures
		{ 17, 1, 240, 320, 0x206040 },
		{ 18, 1, 240, 320, 0x204060 },
		{ 19, 1, 240, 320, 0x602040 },
		{ 20, 1, 240, 320, 0x406020 },
		{ 21, 1, 240, 320, 0x402060 },
		{ 23, 1, 240, 320, 0x1f5f2f }, // table background
		{ 26, 1, 240, 120, 0x503020 }, // intro picture
	};

	static final int TEXT_ID = 25;

	public static void main(String[] args) throws Exception {
		File out = new File(args[1]);
		out.mkdirs();
		// Slots 0 to 26; ids without a picture stay null and become empty chunks.
		byte[][] chunks = new byte[TEXT_ID + 2][];
		for (int[] p : PICTURES) {
			chunks[p[0]] = picture(p[1], p[2], p[3], p[4]);
		}
		chunks[TEXT_ID] = textTable(Files.readAllLines(new File(args[0], "text.txt").toPath(), StandardCharsets.UTF_8));
		ByteArrayOutputStream pack = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(pack);
		// One more than the chunks, for the final offset that ends the last chunk.
		dos.writeInt(chunks.length + 1);
		int offset = 0;
		for (byte[] chunk : chunks) {
			dos.writeInt(offset);
			// An empty chunk adds nothing, so its offset equals the next one.
			offset += chunk == null ? 0 : chunk.length;
		}
		dos.writeInt(offset);
		for (byte[] chunk : chunks) {
			if (chunk != null) {
				dos.write(chunk);
			}
		}
		Files.write(new File(out, "ddz.3g").toPath(), pack.toByteArray());
		// Sounds 0 and 1 are waves, 2 to 6 MIDI: seven files in all.
		for (int i = 0; i < 2; i++) {
			Files.write(new File(out, i + ".wav").toPath(), silentWave());
		}
		for (int i = 2; i < 7; i++) {
			Files.write(new File(out, i + ".mid").toPath(), silentMidi());
		}
	}

	/** A strip of plain frames, each outlined so the frames can be told apart. */
	static byte[] picture(int frames, int width, int height, int colour) throws Exception {
		BufferedImage image = new BufferedImage(frames * width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		for (int i = 0; i < frames; i++) {
			g.setColor(new Color(colour));
			g.fillRect(i * width, 0, width, height);
			g.setColor(Color.BLACK);
			g.drawRect(i * width, 0, width - 1, height - 1);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	/** A short count of entries, then each key and its text as UTF strings; "\n" in a text is a line break. */
	static byte[] textTable(List<String> lines) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(b);
		// Comment lines and lines without '=' are dropped; the key ends at the first '=', so a
		// text may contain '='.
		lines.removeIf(line -> line.startsWith("#") || line.indexOf('=') < 0);
		// loadDefaults reads this count back as a signed short.
		dos.writeShort(lines.size());
		for (String line : lines) {
			int eq = line.indexOf('=');
			dos.writeUTF(line.substring(0, eq));
			// A literal backslash-n becomes a newline, which drawTextBox breaks on.
			dos.writeUTF(line.substring(eq + 1).replace("\\n", "\n"));
		}
		return b.toByteArray();
	}

	/** A tenth of a second of silence, 8 kHz, 8 bit, mono. */
	static byte[] silentWave() throws Exception {
		int samples = 800;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write("RIFF".getBytes());
		// The RIFF size counts what follows it: 4 for WAVE, 24 for the fmt chunk, 8 for the data
		// header, then the samples.
		littleEndian(b, 36 + samples, 4);
		b.write("WAVEfmt ".getBytes());
		littleEndian(b, 16, 4);
		// PCM, one channel, 8000 samples and 8000 bytes a second, one byte a block, 8 bits.
		littleEndian(b, 1, 2);
		littleEndian(b, 1, 2);
		littleEndian(b, 8000, 4);
		littleEndian(b, 8000, 4);
		littleEndian(b, 1, 2);
		littleEndian(b, 8, 2);
		b.write("data".getBytes());
		littleEndian(b, samples, 4);
		for (int i = 0; i < samples; i++) {
			// 128 is the midpoint of unsigned 8-bit samples, so this is silence.
			b.write(128);
		}
		return b.toByteArray();
	}

	static void littleEndian(ByteArrayOutputStream b, int value, int bytes) {
		for (int i = 0; i < bytes; i++) {
			// write keeps only the low 8 bits, giving the bytes lowest first.
			b.write(value >> (8 * i));
		}
	}

	/** A one-track MIDI file with no notes: a quarter-note rest, then the end of the track. */
	static byte[] silentMidi() {
		// Header length 6, format 0, one track, 96 ticks a quarter; the track holds a delta of 96
		// then the end-of-track event.
		return new byte[] { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
				'M', 'T', 'r', 'k', 0, 0, 0, 4, 96, (byte) 0xff, 0x2f, 0 };
	}
}
