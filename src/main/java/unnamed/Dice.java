package unnamed;

import java.io.DataInputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Images, text and drawing helpers, and random numbers. Images and the text table come from one
 * resource pack, /bin/ddz.3g; the text table is chunk 25 and holds each text key with its text.
 */
public final class Dice {

	private static final String PACK = "ddz";
	private static final Random generator = new Random();

	public static Image bidTags;
	public static Image passMark;
	public static Image[] cursorFrames = new Image[4];
	private static Image cards;
	private static Image cardBacks;
	private static Image portraits;

	/**
	 * The two opponents at the table, indices into Controller.roleKeys and the portraits.
	 */
	public static int[] roleIds = { 0, 1 };

	/**
	 * The text table: keys in cache[0], their texts in cache[1].
	 */
	public static String[][] cache = new String[2][];
	public static Image[] sprites = new Image[19];
	public static int[] indices = new int[2];
	public static boolean dirty;
	public static int cursorPos;
	public static int cursorMax;
	public static int menuWidth = 120;

	public static Image loadImage(int id) {
		return ResourceLoader.loadImage(PACK, id);
	}

	/**
	 * Loads what the table screen draws: card faces (one strip of 54), card backs (seat 1, seat 2,
	 * deck), bid tags, the pass mark, cursor frames, effect frames and portraits.
	 */
	public static void loadResources() {
		cards = loadImage(1);
		cardBacks = loadImage(2);
		bidTags = loadImage(3);
		passMark = loadImage(4);
		split(loadImage(5), cursorFrames);
		split(loadImage(6), GameCanvas.animationFrames);
		portraits = loadImage(7);
	}

	private static void split(Image strip, Image[] frames) {
		// Frame width is the strip width over the frame count, e.g. a 48-pixel cursor strip in 4
		// frames gives 12 each.
		int w = strip.getWidth() / frames.length;
		for (int i = 0; i < frames.length; i++) {
			frames[i] = Image.createImage(strip, i * w, 0, w, strip.getHeight(), 0);
		}
	}

	public static void loadDefaults() {
		try {
			// The chunk holds a short count, then key and text as UTF pairs, as
			// PackBuilder.textTable writes them.
			DataInputStream dis = new DataInputStream(ResourceLoader.openStream(PACK, 25));
			int n = dis.readShort();
			cache[0] = new String[n];
			cache[1] = new String[n];
			for (int i = 0; i < n; i++) {
				cache[0][i] = dis.readUTF();
				cache[1][i] = dis.readUTF();
			}
			dis.close();
		} catch (Exception ex) {
			ErrorHandler.handle(ex);
		}
	}

	/**
	 * A new buffer holding the key's text, or the key itself when the table lacks it.
	 */
	public static StringBuffer getText(String key) {
		// A linear search, done again on every drawText and drawTextBox call.
		for (int i = 0; i < cache[0].length; i++) {
			if (cache[0][i].equals(key)) {
				return new StringBuffer(cache[1][i]);
			}
		}
		return new StringBuffer(key);
	}

	public static void drawText(Graphics g, String key, int x, int y, int outline, int fill, int anchor) {
		drawOutlinedText(g, getText(key).toString(), x, y, outline, fill, anchor);
	}

	public static void drawOutlinedText(Graphics g, String text, int x, int y, int outline, int fill, int anchor) {
		g.setColor(outline);
		// Four copies one pixel off in each direction give the outline; the fill is drawn over
		// them last.
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.setColor(fill);
		g.drawString(text, x, y, anchor);
	}

	/**
	 * Wraps the key's text to width w and shows as many lines as fit in h, from line cursorPos;
	 * cursorMax becomes the last line it may scroll to.
	 */
	public static void drawTextBox(Graphics g, String key, int x, int y, int w, int h, int outline, int fill, int anchor) {
		String text = getText(key).toString();
		Vector lines = new Vector();
		int start = 0;
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A newline takes no width; it only ends the line.
			int charWidth = c == '\n' ? 0 : Controller.font.charWidth(c);
			// A character that would overflow starts the next line; a newline is dropped instead
			// of kept.
			if (c == '\n' || width + charWidth > w) {
				lines.addElement(text.substring(start, i));
				start = c == '\n' ? i + 1 : i;
				width = 0;
			}
			width += charWidth;
		}
		// The rest is always added, so empty text still yields one empty line.
		lines.addElement(text.substring(start));
		int rows = h / Controller.lineHeight;
		// E.g. 12 lines in a box 100 high: 5 rows, so cursorMax is 7.
		cursorMax = lines.size() > rows ? lines.size() - rows : 0;
		for (int i = cursorPos; i < lines.size() && i < cursorPos + rows; i++) {
			drawOutlinedText(g, (String) lines.elementAt(i), x, y + (i - cursorPos) * Controller.lineHeight, outline, fill, anchor);
		}
	}

	public static void fillScreen(Graphics g, int color) {
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		g.setColor(color);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	/**
	 * Fills with an ARGB colour, so the panel may show what is under it, and draws the border.
	 */
	public static void fillPanel(Graphics g, int x, int y, int w, int h, int argb, int border) {
		// A w by h pixel array is made on every call; drawRGB with true blends by each pixel's
		// alpha.
		int[] pixels = new int[w * h];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = argb;
		}
		g.drawRGB(pixels, 0, w, x, y, w, h, true);
		g.setColor(border);
		g.drawRect(x, y, w - 1, h - 1);
	}

	/**
	 * A bar menuWidth wide and one line high, in the current colour.
	 */
	public static void drawCursor(Graphics g, int x, int y) {
		g.fillRect(x, y, menuWidth, Controller.lineHeight);
	}

	/**
	 * Draws the w by h part of the image that starts at srcX, srcY, with its top left at x, y.
	 */
	public static void drawRegion(Graphics g, Image image, int x, int y, int w, int h, int srcX, int srcY) {
		// clipRect can only narrow the clip, so the old clip is saved and put back afterwards.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.clipRect(x, y, w, h);
		// Shifting the image back by srcX, srcY puts the wanted part at x, y; the clip hides the
		// rest.
		g.drawImage(image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public static void drawFrame(Graphics g, Image strip, int n, int frameWidth, int x, int y) {
		drawRegion(g, strip, x, y, frameWidth, strip.getHeight(), n * frameWidth, 0);
	}

	/**
	 * Card n of the 54, with its left edge at x and its bottom edge at y.
	 */
	public static void drawCard(Graphics g, int n, int x, int y) {
		// With a 1620-pixel strip each card is 30 wide; subtracting the height puts the card's
		// bottom at y.
		drawFrame(g, cards, n, cards.getWidth() / 54, x, y - cards.getHeight());
	}

	/**
	 * Back n (0 seat 1, 1 seat 2, 2 the deck), centred on x, y.
	 */
	public static void drawCardBack(Graphics g, int x, int y, int n) {
		drawCentred(g, cardBacks, 3, n, x, y);
	}

	/**
	 * Portrait n (a role, or 8 for the player), centred on x, y.
	 */
	public static void drawPortrait(Graphics g, int n, int x, int y) {
		drawCentred(g, portraits, 9, n, x, y);
	}

	private static void drawCentred(Graphics g, Image strip, int frames, int n, int x, int y) {
		int w = strip.getWidth() / frames;
		drawFrame(g, strip, n, w, x - (w >> 1), y - (strip.getHeight() >> 1));
	}

	/**
	 * A uniform int in [0, n).
	 */
	public static int random(int n) {
		// n must be positive; nextInt throws otherwise.
		return generator.nextInt(n);
	}

	/**
	 * Seats count different opponents, drawn from the first range roles.
	 */
	public static void pickRoles(int count, int range) {
		for (int i = 0; i < count; i++) {
			// Only the previous seat is compared, so with two seats range must be at least 2 or
			// this never ends; count may not exceed roleIds.length.
			do {
				roleIds[i] = random(range);
			} while (i > 0 && roleIds[i] == roleIds[i - 1]);
		}
	}

	public static void reset() {
		// Drops the sprite images so they can be loaded afresh.
		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = null;
		}
		dirty = false;
	}

	/**
	 * Called on every change of screen: the text box starts again from its first line.
	 */
	public static void resetScroll() {
		cursorPos = 0;
	}
}
