/*
 * Runs the game's menu screens: logo, main menu, help, about, exit and clear confirmations, intro
 * pages, mode choice, pause, volume gauge, round-end list, stage text, player info and an unlock
 * offer. Each screen is a number held in GameCanvas.gameState. setScreen swaps that number,
 * releasing what the old screen loaded and loading what the new one needs. drawScreen first wraps
 * or clamps the current screen's selection and then paints it, mostly only while needsRedraw is
 * set. handleKeyPress reads the canvas's pending key and moves selectedIndex or choice or calls
 * setScreen, while handlePointer turns touches into synthetic presses through canvas.keyPressed so
 * most touch input reaches the same key logic; all state is static and shared, so the canvas must
 * be set through the constructor before any handler runs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Apart from the constructors, handleKeyPress is the only instance method; every field and helper
 * is static, so all GameMenu objects share one set of menu state.
 */
public final class GameMenu implements Controller {

    /**
     * Shared by every handler for synthetic key presses, the pending key and the MIDlet. It is
     * written only by the one-argument constructor, so it stays null until such an object exists.
     */
    public static GameCanvas canvas;
    /**
     * Written at the start of every setScreen call. Help, about, volume, exit and the unlock offer
     * return through it, so after such a return it holds the number of the screen just left, not
     * the one before.
     */
    private static int previousScreen;
    /**
     * Screens that honour it paint once and then clear it. Handlers set it after any change, and
     * screens 1012, 1017, 1018 and 1021 ignore it and repaint on every call.
     */
    private static boolean needsRedraw;
    public static Image[] images;
    /**
     * Only its length is read. It sizes logoImages and bounds the logo loop, so its two entries
     * mean two logo frames, loaded as Dice images 14 and 15.
     */
    private static String[] logoNames;
    private static Image[] logoImages;
    /**
     * Index of the logo being shown. It advances at most once per second and is pulled back to the
     * last index when it would run past the end.
     */
    private static int logoFrame;
    /**
     * Moment the current logo frame started; compared against frameTime to decide when to advance.
     */
    private static long frameStartTime;
    /**
     * Stamped after each logo draw, so the timing test in drawScreen works with the time of the
     * previous paint.
     */
    private static long frameTime;
    /**
     * Set when the last logo frame has had its second; the logo branch then switches to screen 18
     * right after drawing.
     */
    private static boolean logoFinished;
    /**
     * True only until the first logo paint, which takes the start time once; nothing shown sets it
     * back to true.
     */
    private static boolean firstFrame;
    /**
     * Six entries whose positions match the cases 0 to 5 of the main-menu select branch in
     * handleKeyPress: start, continue, settings, help, info and exit.
     */
    private static final String[] mainMenuKeys;
    /**
     * Dice image 0. The logo screen loads it, and the main menu and pause screens load it
     * themselves if it is still null.
     */
    public static Image backgroundImage;
    /**
     * One selection index shared by every list screen. Each screen relies on setScreen or the wrap
     * step in drawScreen to bring it back into its own range.
     */
    public static int selectedIndex;
    /**
     * Counts games started or continued from the main menu and rounds played on from the round-end
     * list; compared with Dialog.limits[3] before play may go on.
     */
    static int stage;
    /**
     * Dice image 26, held only while the intro pages of screen 1010 are shown.
     */
    private static Image dialogBackground;
    /**
     * Intro pages shown one after another on screen 1010; passing the last one leads to mode
     * selection.
     */
    private static String[] dialogKeys;
    /**
     * Row 0 is the question and rows 1 and 2 are the answers, so the exit selection is kept within
     * 1..2.
     */
    private static String[] exitKeys;
    private static final String[] pauseKeys;
    /**
     * Same three-row layout as exitKeys, used by the confirmation that deletes the save store.
     */
    private static String[] clearKeys;
    /**
     * Two Dice images for the volume screen: image 12 is the frame and image 11 the bar drawn
     * inside it.
     */
    private static Image[] modeImages;
    /**
     * Top-left of the frame image, worked out in setScreen when the volume screen opens.
     */
    private static int modeImageX;
    private static int modeImageY;
    /**
     * Bar origin, a fixed offset of 65 by 12 pixels from the frame's top-left.
     */
    private static int modeButtonX;
    private static int modeButtonY;
    /**
     * Volume gauge from 0 to 36 in steps of 6, so it has seven positions. On confirm it becomes
     * SoundPlayer.volume as gaugeValue * 100 / 36, so 18 gives 50.
     */
    static int gaugeValue;
    /**
     * Set to modeIndex * 3 + 3, giving 3, 6, ... 18 for modes 0..5. saveSlot / 3 - 1 recovers the
     * mode index, for example 12 / 3 - 1 = 3.
     */
    public static int saveSlot;
    /**
     * Six modes; their positions are the selectedIndex cases of screen 1012, and requireKeys runs
     * in parallel.
     */
    private static final String[] modeKeys;
    public static final String[] requireKeys;
    /**
     * Raised when a locked mode is picked. It makes screen 1012 show an overlay, and after the
     * timer runs out the unlock offer opens.
     */
    private static boolean cantEnter;
    /**
     * Counts mode-screen paints while the overlay is up; the screen changes once it passes 10.
     */
    private static int cantEnterTimer;
    /**
     * Mode index held for the unlock offer, because selectedIndex may change once screen 1021 is
     * entered.
     */
    private static int pendingSlot;
    /**
     * Row on the round-end list. Key and touch handlers move it, and drawScreen wraps it over
     * Controller.roundEndKeys.
     */
    private static int choice;
    /**
     * Paint counter that drives the blink of the chosen round-end row.
     */
    private static int blinkTimer;
    /**
     * Top of the info panel, set so that four line heights sit centred vertically.
     */
    private static int infoY;
    /**
     * Zero-based rank found from GameState2.coins when the info screen opens; screen 1012 also
     * compares it against each mode's minimum.
     */
    public static int level;
    /**
     * Dice image 16 + mode index, loaded for the stage text screen and dropped when leaving it.
     */
    private static Image chargeImage;

    /**
     * Switches to screen n. The screen being left is saved in previousScreen first, so help, about,
     * settings and exit can later return to it with setScreen(previousScreen). Resources of the old
     * screen are freed before the new screen loads its own.
     */
    public static final void setScreen(final int n) {
        // This must be read before GameCanvas.gameState is overwritten in the second switch, or
        // previousScreen would hold the new screen.
        GameMenu.previousScreen = GameCanvas.gameState;
        // Runs on every switch, before the old screen's cleanup. Several target screens call it
        // again after loading.
        Dice.resetScroll();
        // release what the screen being left held
        switch (GameMenu.previousScreen) {
            // The logo frames are only needed on screen 1000, so leaving it nulls every entry
            // while keeping the array.
            case 1000: {
                for (int i = 0; i < GameMenu.logoNames.length; ++i) {
                    GameMenu.logoImages[i] = null;
                }
                break;
            }
            // Leaving the main, mode, pause or clear menu zeroes the shared index. For example,
            // mode selection reached from the main menu therefore starts on row 0 even though its
            // own entry branch does not touch selectedIndex.
            case 1001: {
                GameMenu.selectedIndex = 0;
                break;
            }
            case 1010: {
                GameMenu.dialogBackground = null;
                GameMenu.selectedIndex = 0;
                break;
            }
            case 1012: {
                GameMenu.selectedIndex = 0;
                break;
            }
            case 1013: {
                GameMenu.selectedIndex = 0;
                break;
            }
            case 1014: {
                GameMenu.selectedIndex = 0;
                break;
            }
            case 1015: {
                for (int j = 0; j < GameMenu.modeImages.length; ++j) {
                    GameMenu.modeImages[j] = null;
                }
                break;
            }
            // Leaving the round-end list while choice is 2 drops two cached sprites: the one at
            // saveSlot and the one at Dice.indices[1].
            case 1017: {
                if (GameMenu.choice == 2) {
                    Dice.sprites[GameMenu.saveSlot] = null;
                    Dice.sprites[Dice.indices[1]] = null;
                }
                break;
            }
            case 1018: {
                GameMenu.chargeImage = null;
                break;
            }
            default:
                break;
        }
        // The assignment and the switch happen in one step. Everything below sees the new screen
        // number, while the cleanup above used previousScreen.
        switch (GameCanvas.gameState = n) {
            // Screen 18 is where the logo sequence ends up; the return skips the switch's
            // remaining cases.
            case 18: {
                Dice.reset();
                return;
            }
            case 33:
                return;
            // Loads logo k from Dice image k + 14, and the background as well, and clears
            // logoFinished so the frame timer can end the sequence again.
            case 1000: {
                for (int k = 0; k < GameMenu.logoNames.length; ++k) {
                    GameMenu.logoImages[k] = Dice.loadImage(k + 14);
                }
                GameMenu.backgroundImage = Dice.loadImage(0);
                GameMenu.logoFinished = false;
                return;
            }
            // The background is only loaded here if the logo screen has not already done so.
            // Dice.loadDefaults runs when the first cache slot is still empty.
            case 1001: {
                GameMenu.selectedIndex = 0;
                if (GameMenu.backgroundImage == null) {
                    GameMenu.backgroundImage = Dice.loadImage(0);
                }
                if (Dice.cache[0] == null) {
                    Dice.loadDefaults();
                }
                GameMenu.needsRedraw = true;
                return;
            }
            case 1003: {
                Dice.resetScroll();
                GameMenu.needsRedraw = true;
                return;
            }
            case 1004: {
                Dice.resetScroll();
                GameMenu.needsRedraw = true;
                return;
            }
            // Starts the cursor on row 1, because row 0 of the exit screen is the question and
            // cannot be selected.
            case 1005: {
                GameMenu.selectedIndex = 1;
                GameMenu.needsRedraw = true;
                return;
            }
            // Opens the intro pages at page 0 with their header image loaded; leaving 1010
            // releases the image again.
            case 1010: {
                GameMenu.dialogBackground = Dice.loadImage(26);
                Dice.resetScroll();
                GameMenu.selectedIndex = 0;
                GameMenu.needsRedraw = true;
                return;
            }
            // Mode selection also sets Dice.dirty, and it keeps whatever selectedIndex the
            // previous screen's cleanup left.
            case 1012: {
                GameMenu.needsRedraw = true;
                Dice.dirty = true;
                return;
            }
            case 1013: {
                if (GameMenu.backgroundImage == null) {
                    GameMenu.backgroundImage = Dice.loadImage(0);
                }
                GameMenu.needsRedraw = true;
                return;
            }
            case 1014: {
                GameMenu.selectedIndex = 1;
                GameMenu.needsRedraw = true;
                return;
            }
            case 1015: {
                SaveData.loadProgress();
                // Progress is loaded before the images are set up. Because '-' binds tighter than
                // '>>', the frame is centred as (screenWidth - frameWidth) / 2; for example 240
                // and 180 give x = 30, and y is three line heights above the bottom.
                GameMenu.needsRedraw = true;
                (GameMenu.modeImages = new Image[2])[0] = Dice.loadImage(12);
                GameMenu.modeImages[1] = Dice.loadImage(11);
                GameMenu.modeImageX = GameCanvas.screenWidth - GameMenu.modeImages[0].getWidth() >> 1;
                GameMenu.modeImageY = GameCanvas.screenHeight - Controller.lineHeight * 3;
                GameMenu.modeButtonX = GameMenu.modeImageX + 65;
                GameMenu.modeButtonY = GameMenu.modeImageY + 12;
                return;
            }
            case 1017:
                return;
            case 1018: {
                // Picks the picture for the chosen mode: saveSlot 6 gives 6 / 3 - 1 + 16 = 17.
                GameMenu.chargeImage = Dice.loadImage(GameMenu.saveSlot / 3 - 1 + 16);
                Dice.resetScroll();
                return;
            }
            case 1019: {
                // Dialog.open sets up what Dialog.drawDialog and Dialog.handlePointer use while
                // screen 1019 is shown.
                Dialog.open();
                return;
            }
            case 1020: {
                GameMenu.needsRedraw = true;
                // Centres a block four lines high: with a height of 320 and a lineHeight of 20,
                // infoY = (320 - 80) / 2 = 120.
                GameMenu.infoY = GameCanvas.screenHeight - (Controller.lineHeight << 2) >> 1;
                // The rank is one less than the index of the first threshold that coins has not
                // reached. With thresholds of 0, 100 and 300 and 150 coins, l stops at 2 and level
                // becomes 1.
                for (int l = 0; l < Controller.levelThresholds.length; ++l) {
                    if (GameState2.coins < Controller.levelThresholds[l]) {
                        GameMenu.level = l - 1;
                        return;
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Two passes over the same state: the first fixes timers and keeps selections in range, the
     * second paints. The logo screen calls setScreen while painting, so the new screen is first
     * drawn on the next call.
     */
    public static final void drawScreen(final Graphics graphics) {
        // update timers and wrap the selection of the current screen
        switch (GameCanvas.gameState) {
            case 1000: {
                if (GameMenu.firstFrame) {
                    GameMenu.frameStartTime = System.currentTimeMillis();
                    GameMenu.firstFrame = false;
                }
                // Advances once more than a second has passed since the frame started. On the
                // first paint frameTime is still 0, so the difference is negative and nothing
                // moves.
                if (GameMenu.frameTime - GameMenu.frameStartTime > 1000L) {
                    GameMenu.frameStartTime = System.currentTimeMillis();
                    // With two frames, index 0 moves to 1 after a second; a second later it
                    // reaches 2, is put back to 1 and logoFinished is set.
                    if (++GameMenu.logoFrame == GameMenu.logoNames.length) {
                        --GameMenu.logoFrame;
                        GameMenu.logoFinished = true;
                    }
                }
                break;
            }
            case 1001: {
                // Wraps in both directions: index 6 becomes 0 and -1 becomes 5 for the six main
                // entries.
                if (GameMenu.selectedIndex > GameMenu.mainMenuKeys.length - 1) {
                    GameMenu.selectedIndex = 0;
                } else if (GameMenu.selectedIndex < 0) {
                    GameMenu.selectedIndex = GameMenu.mainMenuKeys.length - 1;
                }
                break;
            }
            case 1005: {
                // Wraps only over the answer rows: 3 becomes 1 and 0 becomes 2.
                if (GameMenu.selectedIndex > GameMenu.exitKeys.length - 1) {
                    GameMenu.selectedIndex = 1;
                } else if (GameMenu.selectedIndex < 1) {
                    GameMenu.selectedIndex = GameMenu.exitKeys.length - 1;
                }
                break;
            }
            case 1012: {
                if (GameMenu.selectedIndex < 0) {
                    GameMenu.selectedIndex = GameMenu.modeKeys.length - 1;
                } else if (GameMenu.selectedIndex > GameMenu.modeKeys.length - 1) {
                    GameMenu.selectedIndex = 0;
                }
                break;
            }
            case 1013: {
                if (GameMenu.selectedIndex > GameMenu.pauseKeys.length - 1) {
                    GameMenu.selectedIndex = 0;
                } else if (GameMenu.selectedIndex < 0) {
                    GameMenu.selectedIndex = GameMenu.pauseKeys.length - 1;
                }
                break;
            }
            case 1014: {
                if (GameMenu.selectedIndex > GameMenu.clearKeys.length - 1) {
                    GameMenu.selectedIndex = 1;
                } else if (GameMenu.selectedIndex < 1) {
                    GameMenu.selectedIndex = GameMenu.clearKeys.length - 1;
                }
                break;
            }
            case 1015: {
                // The gauge is clamped, not wrapped, so repeated presses stop at 0 or 36.
                if (GameMenu.gaugeValue < 0) {
                    GameMenu.gaugeValue = 0;
                } else if (GameMenu.gaugeValue > 36) {
                    GameMenu.gaugeValue = 36;
                }
                break;
            }
            case 1017: {
                // choice wraps over the round-end entries the same way the menus wrap.
                if (GameMenu.choice < 0) {
                    GameMenu.choice = Controller.roundEndKeys.length - 1;
                } else if (GameMenu.choice > Controller.roundEndKeys.length - 1) {
                    GameMenu.choice = 0;
                }
                break;
            }
            default:
                break;
        }
        switch (GameCanvas.gameState) {
            case 1000: {
                Dice.fillScreen(graphics, 16777215);
                // Draws the current logo frame centred on the screen.
                graphics.drawImage(GameMenu.logoImages[GameMenu.logoFrame], GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                GameMenu.frameTime = System.currentTimeMillis();
                // Switching after the draw means the last frame is painted before the screen
                // changes.
                if (GameMenu.logoFinished) {
                    setScreen(18);
                }
                return;
            }
            case 1001: {
                // The list scrolls under a fixed cursor. The middle row is the selection and the
                // rows above and below wrap, so selectedIndex 0 shows entries 5, 0 and 1.
                if (GameMenu.needsRedraw) {
                    final int[] rows = new int[3];
                    graphics.drawImage(GameMenu.backgroundImage, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                    // A panel four lines high across the bottom, with a 2-pixel margin. Rows start
                    // half a line into it, so row i sits at screenHeight - 4 * lineHeight +
                    // lineHeight / 2 + i * lineHeight.
                    Dice.fillPanel(graphics, 2, GameCanvas.screenHeight - (Controller.lineHeight << 2) - 2, GameCanvas.screenWidth - 4, Controller.lineHeight << 2, -1778989884, 16776960);
                    graphics.setColor(16545382);
                    // The cursor stays on row 1, centred for a width of Dice.menuWidth.
                    Dice.drawCursor(graphics, GameCanvas.screenWidth - Dice.menuWidth >> 1, 1 * Controller.lineHeight + (GameCanvas.screenHeight - (Controller.lineHeight << 2) + (Controller.lineHeight >> 1)));
                    // show the previous, current and next entries of the wrapping menu
                    for (int i = 0; i < 3; ++i) {
                        rows[i] = GameMenu.selectedIndex + i - 1;
                        if (rows[i] < 0) {
                            rows[i] = GameMenu.mainMenuKeys.length - 1;
                        } else if (rows[i] > GameMenu.mainMenuKeys.length - 1) {
                            rows[i] = 0;
                        }
                        int outline;
                        int fill;
                        // Only the fill differs between the middle row and its neighbours; the
                        // outline value is the same.
                        if (i == 1) {
                            outline = 16711935;
                            fill = 16777215;
                        } else {
                            outline = 16711935;
                            fill = 16776960;
                        }
                        Dice.drawText(graphics, GameMenu.mainMenuKeys[rows[i]], GameCanvas.screenWidth >> 1, i * Controller.lineHeight + (GameCanvas.screenHeight - (Controller.lineHeight << 2) + (Controller.lineHeight >> 1)), outline, fill, Graphics.HCENTER | Graphics.TOP);
                    }
                    GameMenu.needsRedraw = false;
                }
                return;
            }
            case 1002:
                return;
            case 1003: {
                if (GameMenu.needsRedraw) {
                    // Help and about share one layout: a fill, the canvas background, a title at
                    // the top, a text box at fixed pixel coordinates and only the back label.
                    Dice.fillScreen(graphics, 2692381);
                    graphics.drawImage(GameCanvas.background, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                    Dice.drawText(graphics, "3G_GAME_HELP", GameCanvas.screenWidth >> 1, 0, 16711935, 16776960, Graphics.HCENTER | Graphics.TOP);
                    Dice.drawTextBox(graphics, "3G_HELP_TEXT", 34, 45, 179, 237, 16711935, 16776960, Graphics.TOP | Graphics.LEFT);
                    // Passing false leaves out the OK label, since these screens only go back.
                    drawSoftKeys(graphics, false, true);
                    GameMenu.needsRedraw = false;
                }
                return;
            }
            case 1004: {
                if (GameMenu.needsRedraw) {
                    Dice.fillScreen(graphics, 2692381);
                    graphics.drawImage(GameCanvas.background, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                    Dice.drawText(graphics, "3G_GAME_ABOUT", GameCanvas.screenWidth >> 1, 0, 16711935, 16776960, Graphics.HCENTER | Graphics.TOP);
                    Dice.drawTextBox(graphics, "3G_ABOUT_TEXT", 34, 45, 179, 237, 16711935, 16776960, Graphics.TOP | Graphics.LEFT);
                    drawSoftKeys(graphics, false, true);
                    GameMenu.needsRedraw = false;
                }
                return;
            }
            case 1005: {
                if (GameMenu.needsRedraw) {
                    graphics.drawImage(GameMenu.backgroundImage, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                    Dice.fillPanel(graphics, 2, GameCanvas.screenHeight - (Controller.lineHeight << 2) - 2, GameCanvas.screenWidth - 4, Controller.lineHeight << 2, -1778989884, 16776960);
                    graphics.setColor(16545382);
                    // On the exit screen the cursor moves, and rows line up with rows indices
                    // 0..2, so row 0 is the question.
                    Dice.drawCursor(graphics, GameCanvas.screenWidth - Dice.menuWidth >> 1, GameMenu.selectedIndex * Controller.lineHeight + (GameCanvas.screenHeight - (Controller.lineHeight << 2) + (Controller.lineHeight >> 1)));
                    for (int j = 0; j < 3; ++j) {
                        Dice.drawText(graphics, GameMenu.exitKeys[j], GameCanvas.screenWidth >> 1, j * Controller.lineHeight + (GameCanvas.screenHeight - (Controller.lineHeight << 2) + (Controller.lineHeight >> 1)), 16711935, 16776960, Graphics.HCENTER | Graphics.TOP);
                    }
                    GameMenu.needsRedraw = false;
                }
                return;
            }
            case 1006:
                return;
            case 1010: {
                if (GameMenu.needsRedraw) {
                    // The page header is drawn at the top-left; the rest of the screen below it is
                    // filled and outlined.
                    graphics.drawImage(GameMenu.dialogBackground, 0, 0, 0);
                    graphics.setColor(0);
                    graphics.fillRect(0, GameMenu.dialogBackground.getHeight(), GameCanvas.screenWidth, GameCanvas.screenHeight - GameMenu.dialogBackground.getHeight());
                    graphics.setColor(16776960);
                    // The outline is one pixel narrower and shorter than the filled area, because
                    // Graphics.drawRect covers width + 1 by height + 1 pixels.
                    graphics.drawRect(0, GameMenu.dialogBackground.getHeight(), GameCanvas.screenWidth - 1, GameCanvas.screenHeight - GameMenu.dialogBackground.getHeight() - 1);
                    // Shows intro page selectedIndex in the area below the header.
                    Dice.drawTextBox(graphics, GameMenu.dialogKeys[GameMenu.selectedIndex], 3, GameMenu.dialogBackground.getHeight() + 2, GameCanvas.screenWidth - 3, GameCanvas.screenHeight - GameMenu.dialogBackground.getHeight(), 16711935, 16776960, Graphics.TOP | Graphics.LEFT);
                    GameMenu.needsRedraw = false;
                }
                return;
            }
            case 1011:
                return;
            case 1012: {
                // Repainted on every call, with no needsRedraw test, because the overlay timer
                // below has to tick on each pass.
                graphics.drawImage(GameCanvas.background, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                Dice.drawText(graphics, "3G_GAME_HOUSE", GameCanvas.screenWidth >> 1, 3, 16711935, 16776960, Graphics.HCENTER | Graphics.TOP);
                // Unlike the main menu, here the cursor moves: it starts 45 pixels down and drops
                // one line per entry.
                Dice.drawCursor(graphics, GameCanvas.screenWidth - Dice.menuWidth >> 1, 45 + GameMenu.selectedIndex * Controller.lineHeight);
                for (int k = 0; k < GameMenu.modeKeys.length; ++k) {
                    Dice.drawText(graphics, GameMenu.modeKeys[k], GameCanvas.screenWidth >> 1, 45 + k * Controller.lineHeight, 16711935, 16776960, Graphics.HCENTER | Graphics.TOP);
                }
                // The requirement text for the highlighted mode sits two lines above the bottom
                // edge.
                Dice.drawText(graphics, GameMenu.requireKeys[GameMenu.selectedIndex], GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - (Controller.lineHeight << 1), 16711935, 16776960, Graphics.HCENTER | Graphics.TOP);
                if (GameMenu.cantEnter) {
                    // The overlay is seven cells wide, centred horizontally and starting at the
                    // vertical middle.
                    Dice.fillPanel(graphics, GameCanvas.screenWidth - Controller.cellWidth * 7 >> 1, GameCanvas.screenHeight >> 1, Controller.cellWidth * 7, Controller.lineHeight, -1778989884, 16776960);
                    Dice.drawText(graphics, "3G_MODE_CANT_ENTER", GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, 16711935, 16776960, Graphics.HCENTER | Graphics.TOP);
                    // after a short delay offer to buy access to the locked mode
                    if (++GameMenu.cantEnterTimer > 10) {
                        GameMenu.cantEnterTimer = 0;
                        GameMenu.cantEnter = false;
                        // The mode index is taken before switching, because the unlock handler
                        // uses pendingSlot instead of selectedIndex.
                        GameMenu.pendingSlot = GameMenu.selectedIndex;
                        setScreen(1021);
                    }
                }
                drawSoftKeys(graphics, true, true);
                return;
            }
            // Same scrolling layout as the main menu; the middle row swaps its two colour values
            // instead of changing only the fill.
            case 1013: {
                if (GameMenu.needsRedraw) {
                    final int[] rows = new int[3];
                    graphics.drawImage(GameMenu.backgroundImage, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                    Dice.fillPanel(graphics, 2, GameCanvas.screenHeight - (Controller.lineHeight << 2) - 2, GameCanvas.screenWidth - 4, Controller.lineHeight << 2, -1778989884, 16776960);
                    graphics.setColor(16545382);
                    Dice.drawCursor(graphics, GameCanvas.screenWidth - Dice.menuWidth >> 1, 1 * Controller.lineHeight + (GameCanvas.screenHeight - (Controller.lineHeight << 2) + (Controller.lineHeight >> 1)));
                    for (int i = 0; i < 3; ++i) {
                        rows[i] = GameMenu.selectedIndex + i - 1;
                        if (rows[i] < 0) {
                            rows[i] = GameMenu.pauseKeys.length - 1;
                        } else if (rows[i] > GameMenu.pauseKeys.length - 1) {
                            rows[i] = 0;
                        }
                        int outline;
                        int fill;
                        if (i == 1) {
                            outline = 16776960;
                            fill = 16711935;
                        } else {
                            outline = 16711935;
                            fill = 16776960;
                        }
                        Dice.drawText(graphics, GameMenu.pauseKeys[rows[i]], GameCanvas.screenWidth >> 1, i * Controller.lineHeight + (GameCanvas.screenHeight - (Controller.lineHeight << 2) + (Controller.lineHeight >> 1)), outline, fill, Graphics.HCENTER | Graphics.TOP);
                    }
                    GameMenu.needsRedraw = false;
                }
                return;
            }
            case 1014: {
                // Same fixed-row layout as the exit screen: the cursor follows selectedIndex over
                // rows 1 and 2.
                if (GameMenu.needsRedraw) {
                    graphics.drawImage(GameMenu.backgroundImage, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                    Dice.fillPanel(graphics, 2, GameCanvas.screenHeight - (Controller.lineHeight << 2) - 2, GameCanvas.screenWidth - 4, Controller.lineHeight << 2, -1778989884, 16776960);
                    graphics.setColor(16545382);
                    Dice.drawCursor(graphics, GameCanvas.screenWidth - Dice.menuWidth >> 1, GameMenu.selectedIndex * Controller.lineHeight + (GameCanvas.screenHeight - (Controller.lineHeight << 2) + (Controller.lineHeight >> 1)));
                    for (int j = 0; j < 3; ++j) {
                        Dice.drawText(graphics, GameMenu.clearKeys[j], GameCanvas.screenWidth >> 1, j * Controller.lineHeight + (GameCanvas.screenHeight - (Controller.lineHeight << 2) + (Controller.lineHeight >> 1)), 16711935, 16776960, Graphics.HCENTER | Graphics.TOP);
                    }
                    GameMenu.needsRedraw = false;
                }
                return;
            }
            case 1015: {
                if (GameMenu.needsRedraw) {
                    graphics.drawImage(GameMenu.modeImages[0], GameMenu.modeImageX, GameMenu.modeImageY, Graphics.TOP | Graphics.LEFT);
                    // The region size passed is gaugeValue by the bar image's full height, so the
                    // drawn part of the bar grows from 0 to 36 pixels with the gauge.
                    Dice.drawRegion(graphics, GameMenu.modeImages[1], GameMenu.modeButtonX, GameMenu.modeButtonY, GameMenu.gaugeValue, GameMenu.modeImages[1].getHeight(), 0, 0);
                    drawSoftKeys(graphics, true, true);
                    GameMenu.needsRedraw = false;
                }
                return;
            }
            case 1017: {
                int fill = 0;
                // Drawn on every call over the canvas's own background, since the blink needs
                // regular repaints.
                GameCanvas.drawBackground(graphics);
                graphics.setColor(16777215);
                // Every entry is drawn first; the chosen one is then painted again on top with the
                // blinking fill.
                for (int l = 0; l < Controller.roundEndKeys.length; ++l) {
                    Dice.drawText(graphics, Controller.roundEndKeys[l], GameCanvas.screenWidth >> 1, l * Controller.lineHeight + (GameCanvas.screenHeight >> 1) - 30, 16711935, 16776960, Graphics.HCENTER | Graphics.TOP);
                }
                // the chosen entry blinks between two colours
                if (++GameMenu.blinkTimer < 10) {
                    fill = 16776960;
                } else if (GameMenu.blinkTimer > 9) {
                    fill = 16777215;
                    if (GameMenu.blinkTimer > 18) {
                        GameMenu.blinkTimer = 0;
                    }
                }
                Dice.drawText(graphics, Controller.roundEndKeys[GameMenu.choice], GameCanvas.screenWidth >> 1, GameMenu.choice * Controller.lineHeight + (GameCanvas.screenHeight >> 1) - 30, 16711935, fill, Graphics.HCENTER | Graphics.TOP);
                return;
            }
            case 1018: {
                graphics.drawImage(GameMenu.chargeImage, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                // The same mode index as chargeImage, saveSlot / 3 - 1, picks the stage name, so
                // picture and text match.
                Dice.drawTextBox(graphics, Controller.stageNames[GameMenu.saveSlot / 3 - 1], 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 16711935, 16776960, Graphics.TOP | Graphics.LEFT);
                return;
            }
            case 1019: {
                // Dialog owns the whole of this screen's drawing, and input is forwarded to it as
                // well.
                Dialog.drawDialog(graphics);
                return;
            }
            case 1020: {
                if (GameMenu.needsRedraw) {
                    graphics.setColor(16776960);
                    // The panel is five lines tall at infoY, with 32-pixel margins on both sides.
                    Dice.fillPanel(graphics, 32, GameMenu.infoY, GameCanvas.screenWidth - 64, Controller.lineHeight * 5, -1778989884, 16776960);
                    final StringBuffer moneyText = Dice.getText("3G_ROLE_MONEY");
                    final StringBuffer levelText = Dice.getText("3G_LEVEL");
                    final StringBuffer winText = Dice.getText("3G_HAS_WIN");
                    final StringBuffer lostText = Dice.getText("3G_HAS_LOST");
                    // The numbers are inserted at character 3 of each localised template. The win
                    // and loss lines split roundsPlayed into roundsWon and the remainder.
                    moneyText.insert(3, GameState2.coins);
                    // The level is appended after the template, one-based, so a level of 0 shows
                    // as 1.
                    levelText.append(GameMenu.level + 1);
                    winText.insert(3, GameState2.roundsWon);
                    lostText.insert(3, GameState2.roundsPlayed - GameState2.roundsWon);
                    Dice.drawOutlinedText(graphics, moneyText.toString(), 34, GameMenu.infoY + 1 + 0, 16711935, 16776960, Graphics.TOP | Graphics.LEFT);
                    Dice.drawOutlinedText(graphics, levelText.toString(), 34, GameMenu.infoY + 1 + Controller.lineHeight, 16711935, 16776960, Graphics.TOP | Graphics.LEFT);
                    // The rank name comes from the same zero-based level.
                    Dice.drawText(graphics, Controller.rankNames[GameMenu.level], 34, GameMenu.infoY + 1 + (Controller.lineHeight << 1), 16711935, 16776960, Graphics.TOP | Graphics.LEFT);
                    Dice.drawOutlinedText(graphics, winText.toString(), 34, GameMenu.infoY + 1 + Controller.lineHeight * 3, 16711935, 16776960, Graphics.TOP | Graphics.LEFT);
                    Dice.drawOutlinedText(graphics, lostText.toString(), 34, GameMenu.infoY + 1 + (Controller.lineHeight << 2), 16711935, 16776960, Graphics.TOP | Graphics.LEFT);
                    GameMenu.needsRedraw = false;
                }
                return;
            }
            case 1021: {
                graphics.drawImage(GameCanvas.background, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                // Repainted on every call; the offer text is centred at the top and both soft-key
                // labels are shown.
                Dice.drawTextBox(graphics, "3G_HOUSE_CHARGE", GameCanvas.screenWidth >> 1, 3, GameCanvas.screenWidth, GameCanvas.screenHeight, 16711935, 16776960, Graphics.HCENTER | Graphics.TOP);
                drawSoftKeys(graphics, true, true);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Touches are turned into calls to canvas.keyPressed with negative codes, or change the screen
     * directly. The key logic in handleKeyPress therefore stays the one place where most screens
     * act on input.
     */
    public static void handlePointer(int x, int y) {
        switch (GameCanvas.gameState) {
            case 1:
                return;
            case 2:
                return;
            case 3: {
                // Any touch with both coordinates zero or more counts as a press here.
                if (x > -1 && y > -1) {
                    GameMenu.canvas.keyPressed(-5);
                }
                return;
            }
            case 4: {
                if (x >= 0 && y >= 0) {
                    // Sets the state directly, so setScreen's cleanup and previousScreen are not
                    // touched.
                    GameCanvas.gameState = 1;
                }
                return;
            }
            case 27: {
                if (x >= 0 && y >= 0) {
                    // This state goes through setScreen, so the main menu loads its background and
                    // resets its selection.
                    setScreen(1001);
                }
                return;
            }
            case 1000:
                return;
            case 1001: {
                handleSoftKeys(x, y);
                return;
            }
            case 1003: {
                // The hit area is the bottom-right corner, as wide as the fixed two-character
                // label in Controller.font and one font height tall.
                if (x > GameCanvas.screenWidth - Controller.font.stringWidth("\u9000\u51fa") && y > GameCanvas.screenHeight - Controller.font.getHeight()) {
                    GameMenu.canvas.keyPressed(-7);
                }
                return;
            }
            case 1004: {
                if (x > GameCanvas.screenWidth - Controller.font.stringWidth("\u9000\u51fa") && y > GameCanvas.screenHeight - Controller.font.getHeight()) {
                    GameMenu.canvas.keyPressed(-7);
                }
                return;
            }
            case 1005:
                return;
            case 1010: {
                // Unlike states 3 and 27, the test is strict, so touches on row or column 0 are
                // ignored.
                if (x > 0 && y > 0) {
                    GameMenu.canvas.keyPressed(-5);
                }
                return;
            }
            case 1012:
                return;
            case 1013: {
                handleSoftKeys(x, y);
                return;
            }
            case 1014: {
                // Fixed pixel rectangles near the bottom corners that do not scale with the screen
                // size. The left one sends -6 and the right one -7.
                if (x > 28 && x < 59 && y > 169 && y < 193) {
                    GameMenu.canvas.keyPressed(-6);
                    return;
                }
                if (x > 181 && x < 212 && y > 169 && y < 193) {
                    GameMenu.canvas.keyPressed(-7);
                }
                return;
            }
            case 1015: {
                // Volume and round-end share one touch handler. On the volume screen a tap can
                // also change choice before sending the same press.
                handleMenuTouch(x, y);
                return;
            }
            case 1017: {
                handleMenuTouch(x, y);
                return;
            }
            case 1018: {
                // Any touch on the stage text returns to the round-end list.
                setScreen(1017);
                return;
            }
            case 1019: {
                Dialog.handlePointer(x, y);
                return;
            }
            case 1020: {
                // The hit area runs four line heights down from infoY, between the 32-pixel
                // margins, and resumes by writing gameState directly.
                if (x > 32 && x < GameCanvas.screenWidth - 32 && y > GameMenu.infoY && y < (Controller.lineHeight << 2) + GameMenu.infoY) {
                    GameCanvas.gameState = 2;
                }
                return;
            }
            case 1021: {
                Dialog.handlePointer(x, y);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Most cases read canvas.getPendingKey() instead of keyCode, which only the 1019 case
     * forwards. 4 lowers the selection and 8 raises it, 16 and 65536 select, and 131072 goes back.
     * Cases that break out of the switch reach the shared clearPendingKey at the end, while cases
     * that return have to clear the key themselves.
     */
    public final void handleKeyPress(final int keyCode) {
        switch (GameCanvas.gameState) {
            case 1000:
                return;
            case 1001: {
                final int key = GameMenu.canvas.getPendingKey();
                if (key == 8) {
                    GameMenu.needsRedraw = true;
                    ++GameMenu.selectedIndex;
                }
                else if (key == 4) {
                    GameMenu.needsRedraw = true;
                    --GameMenu.selectedIndex;
                }
                else if (key == 16 || key == 65536) {
                    GameMenu.needsRedraw = true;
                    switch (GameMenu.selectedIndex) {
                        case 0: {
                            // Whenever the outer test passes, the inner one does too, so this path
                            // opens screen 1019 and the stage is not counted. Otherwise stage goes
                            // up, Dialog advances and the clear-save question appears.
                            if (Dialog.score < Dialog.limits[1] && GameMenu.stage >= Dialog.limits[3]) {
                                if (GameMenu.stage >= Dialog.limits[3] && Dialog.score <= Dialog.limits[1]) {
                                    setScreen(1019);
                                }
                                break;
                            }
                            ++GameMenu.stage;
                            Dialog.advance();
                            setScreen(1014);
                            break;
                        }
                        case 1: {
                            // Same gate as start; when it does not stop play, progress is loaded
                            // and mode selection opens.
                            if (Dialog.score < Dialog.limits[1] && GameMenu.stage >= Dialog.limits[3]) {
                                if (GameMenu.stage >= Dialog.limits[3] && Dialog.score <= Dialog.limits[1]) {
                                    setScreen(1019);
                                }
                                break;
                            }
                            ++GameMenu.stage;
                            Dialog.advance();
                            SaveData.loadProgress();
                            setScreen(1012);
                            break;
                        }
                        case 2: {
                            setScreen(1015);
                            break;
                        }
                        case 3: {
                            setScreen(1003);
                            break;
                        }
                        case 4: {
                            setScreen(1004);
                            break;
                        }
                        case 5: {
                            setScreen(1005);
                            break;
                        }
                        default:
                            break;
                    }
                }
                GameMenu.canvas.clearPendingKey();
                return;
            }
            case 1003: {
                final int key = GameMenu.canvas.getPendingKey();
                if (key == 8) {
                    // Scrolls the text by one step, kept within 0 and Dice.cursorMax, and repaints
                    // only when it actually moves.
                    if (Dice.cursorPos < Dice.cursorMax) {
                        GameMenu.needsRedraw = true;
                        ++Dice.cursorPos;
                    }
                    GameMenu.canvas.clearPendingKey();
                    return;
                }
                if (key == 4) {
                    if (Dice.cursorPos > 0) {
                        GameMenu.needsRedraw = true;
                        --Dice.cursorPos;
                    }
                    GameMenu.canvas.clearPendingKey();
                    return;
                }
                // Accepts 131072 or 196608, the second being 131072 plus 65536, and returns to the
                // screen that opened help.
                if (key == 131072 || key == 196608) {
                    GameMenu.needsRedraw = true;
                    setScreen(GameMenu.previousScreen);
                    GameMenu.canvas.clearPendingKey();
                }
                return;
            }
            case 1004: {
                final int key = GameMenu.canvas.getPendingKey();
                if (key == 8) {
                    if (Dice.cursorPos < Dice.cursorMax) {
                        GameMenu.needsRedraw = true;
                        ++Dice.cursorPos;
                    }
                    GameMenu.canvas.clearPendingKey();
                    return;
                }
                if (key == 4) {
                    if (Dice.cursorPos > 0) {
                        GameMenu.needsRedraw = true;
                        --Dice.cursorPos;
                    }
                    GameMenu.canvas.clearPendingKey();
                    return;
                }
                if (key == 131072 || key == 196608) {
                    setScreen(GameMenu.previousScreen);
                    GameMenu.canvas.clearPendingKey();
                }
                return;
            }
            case 1005: {
                final int key = GameMenu.canvas.getPendingKey();
                // Anything other than select is handled here: back returns to the previous screen,
                // and 4 or 8 moves between the two answers, with drawScreen wrapping the result.
                if (key != 65536 && key != 16) {
                    if (key == 131072) {
                        setScreen(GameMenu.previousScreen);
                        GameMenu.canvas.clearPendingKey();
                        return;
                    }
                    if (key == 4) {
                        GameMenu.needsRedraw = true;
                        --GameMenu.selectedIndex;
                        // This return skips clearPendingKey, unlike the select branch.
                        return;
                    }
                    if (key == 8) {
                        GameMenu.needsRedraw = true;
                        ++GameMenu.selectedIndex;
                    }
                    return;
                }
                switch (GameMenu.selectedIndex) {
                    case 1: {
                        // Row 1 ends the application through the MIDlet's notifyDestroyed.
                        GameMenu.canvas.midlet.notifyDestroyed();
                        break;
                    }
                    case 2: {
                        setScreen(GameMenu.previousScreen);
                        break;
                    }
                    default:
                        break;
                }
                GameMenu.canvas.clearPendingKey();
                return;
            }
            case 1010: {
                // Only 16 turns the page. With four pages, the fourth press makes selectedIndex 4,
                // equal to the length, and mode selection opens; leaving 1010 then drops the
                // header image and zeroes the index.
                if (GameMenu.canvas.getPendingKey() == 16) {
                    Dice.resetScroll();
                    GameMenu.needsRedraw = true;
                    if (++GameMenu.selectedIndex == GameMenu.dialogKeys.length) {
                        setScreen(1012);
                    }
                }
                return;
            }
            case 1012: {
                final int key = GameMenu.canvas.getPendingKey();
                if (key == 4) {
                    GameMenu.needsRedraw = true;
                    --GameMenu.selectedIndex;
                }
                else if (key == 8) {
                    GameMenu.needsRedraw = true;
                    ++GameMenu.selectedIndex;
                }
                else if (key == 16 || key == 65536) {
                    // each mode needs a minimum level unless it was unlocked
                    switch (GameMenu.selectedIndex) {
                        case 0: {
                            // Mode 0 has no requirement. The slot becomes 0 * 3 + 3 = 3, the
                            // layout is prepared, opponents are picked and play starts by writing
                            // gameState directly.
                            Table.selected = (GameMenu.saveSlot = GameMenu.selectedIndex * 3 + 3);
                            GameMenu.canvas.initLayout();
                            pickOpponents();
                            GameCanvas.gameState = 1;
                            break;
                        }
                        case 1: {
                            // Mode 1 needs level 7 or an unlock; further down the minimums are 11,
                            // 13, 16 and 18 for modes 2 to 5. For example, mode 2 at level 11
                            // gives saveSlot 9.
                            if (GameMenu.level >= 7 || Dialog.unlocked[GameMenu.selectedIndex] == 1) {
                                Table.selected = (GameMenu.saveSlot = GameMenu.selectedIndex * 3 + 3);
                                GameMenu.canvas.initLayout();
                                pickOpponents();
                                GameCanvas.gameState = 1;
                                break;
                            }
                            // A refused mode only raises the flag; the drawing pass shows the
                            // message and later moves on to the unlock offer.
                            GameMenu.cantEnter = true;
                            break;
                        }
                        case 2: {
                            if (GameMenu.level >= 11 || Dialog.unlocked[GameMenu.selectedIndex] == 1) {
                                Table.selected = (GameMenu.saveSlot = GameMenu.selectedIndex * 3 + 3);
                                GameMenu.canvas.initLayout();
                                pickOpponents();
                                GameCanvas.gameState = 1;
                                break;
                            }
                            GameMenu.cantEnter = true;
                            break;
                        }
                        case 3: {
                            if (GameMenu.level >= 13 || Dialog.unlocked[GameMenu.selectedIndex] == 1) {
                                Table.selected = (GameMenu.saveSlot = GameMenu.selectedIndex * 3 + 3);
                                GameMenu.canvas.initLayout();
                                pickOpponents();
                                GameCanvas.gameState = 1;
                                break;
                            }
                            GameMenu.cantEnter = true;
                            break;
                        }
                        case 4: {
                            if (GameMenu.level >= 16 || Dialog.unlocked[GameMenu.selectedIndex] == 1) {
                                Table.selected = (GameMenu.saveSlot = GameMenu.selectedIndex * 3 + 3);
                                GameMenu.canvas.initLayout();
                                pickOpponents();
                                GameCanvas.gameState = 1;
                                break;
                            }
                            GameMenu.cantEnter = true;
                            break;
                        }
                        case 5: {
                            if (GameMenu.level >= 18 || Dialog.unlocked[GameMenu.selectedIndex] == 1) {
                                Table.selected = (GameMenu.saveSlot = GameMenu.selectedIndex * 3 + 3);
                                GameMenu.canvas.initLayout();
                                pickOpponents();
                                GameCanvas.gameState = 1;
                                break;
                            }
                            GameMenu.cantEnter = true;
                            break;
                        }
                        default:
                            break;
                    }
                }
                else if (key == 131072) {
                    // Back returns to the main menu, which reloads its background only if it is
                    // missing.
                    setScreen(1001);
                }
                GameMenu.canvas.clearPendingKey();
                return;
            }
            case 1013: {
                final int key = GameMenu.canvas.getPendingKey();
                if (key == 8) {
                    GameMenu.needsRedraw = true;
                    ++GameMenu.selectedIndex;
                }
                else if (key == 4) {
                    GameMenu.needsRedraw = true;
                    --GameMenu.selectedIndex;
                }
                else if (key == 16 || key == 65536) {
                    GameMenu.needsRedraw = true;
                    switch (GameMenu.selectedIndex) {
                        case 0: {
                            // Resuming writes the state directly, so previousScreen still holds
                            // whatever the last setScreen saved.
                            GameCanvas.gameState = 2;
                            break;
                        }
                        case 1: {
                            setScreen(1015);
                            break;
                        }
                        case 2: {
                            setScreen(1003);
                            break;
                        }
                        case 3: {
                            setScreen(1004);
                            break;
                        }
                        case 4: {
                            // leave the running game and return to the main menu
                            GameMenu.canvas.table = null;
                            // Resets the canvas's round fields to their starting values.
                            // bidBuffer[0] goes back to 1 and the three per-seat arrays are
                            // zeroed.
                            GameMenu.canvas.handPending = false;
                            GameMenu.canvas.roundOver = true;
                            GameMenu.canvas.dealt = false;
                            GameMenu.canvas.firstDone = false;
                            GameMenu.canvas.secondDone = false;
                            GameMenu.canvas.thirdDone = false;
                            GameMenu.canvas.scoreDone = false;
                            GameMenu.canvas.hand.seat = 0;
                            GameMenu.canvas.currentMax = 0;
                            GameMenu.canvas.bidBuffer[0] = 1;
                            for (int i = 0; i < 3; ++i) {
                                GameMenu.canvas.tagValues[i] = 0;
                                GameMenu.canvas.seatIndex[i] = 0;
                            }
                            setScreen(1001);
                            break;
                        }
                        default:
                            break;
                    }
                }
                GameMenu.canvas.clearPendingKey();
                return;
            }
            case 1014: {
                final int key = GameMenu.canvas.getPendingKey();
                // The same layout and rules as the exit screen, except that back always goes to
                // the main menu instead of the previous screen.
                if (key != 65536 && key != 16) {
                    if (key == 131072) {
                        setScreen(1001);
                        GameMenu.canvas.clearPendingKey();
                        return;
                    }
                    if (key == 4) {
                        GameMenu.needsRedraw = true;
                        --GameMenu.selectedIndex;
                        return;
                    }
                    if (key == 8) {
                        GameMenu.needsRedraw = true;
                        ++GameMenu.selectedIndex;
                    }
                    return;
                }
                switch (GameMenu.selectedIndex) {
                    case 1: {
                        // Confirming deletes the record store named AVDDZ through SaveData and
                        // then opens the intro pages.
                        SaveData.deleteStore("AVDDZ");
                        setScreen(1010);
                        break;
                    }
                    case 2: {
                        setScreen(1001);
                        break;
                    }
                    default:
                        break;
                }
                GameMenu.canvas.clearPendingKey();
                return;
            }
            case 1015: {
                final int key = GameMenu.canvas.getPendingKey();
                // 1 raises the gauge by 6 and 2 lowers it; the clamp happens in drawScreen before
                // the next paint.
                if (key == 1) {
                    GameMenu.needsRedraw = true;
                    GameMenu.gaugeValue += 6;
                }
                else if (key == 2) {
                    GameMenu.needsRedraw = true;
                    GameMenu.gaugeValue -= 6;
                }
                else if (key == 16 || key == 65536) {
                    // Integer division: a gauge of 30 gives 3000 / 36 = 83. The volume is saved
                    // before returning.
                    SoundPlayer.volume = GameMenu.gaugeValue * 100 / 36;
                    SaveData.saveProgress();
                    setScreen(GameMenu.previousScreen);
                }
                else if (key == 131072) {
                    // Back returns without setting the volume, but gaugeValue keeps the value it
                    // was moved to.
                    setScreen(GameMenu.previousScreen);
                }
                GameMenu.canvas.clearPendingKey();
                return;
            }
            case 1017: {
                int key;
                // The pending key is read twice. Because && short-circuits, key is assigned
                // whenever this body runs, which is when the first read is not 16.
                if (GameMenu.canvas.getPendingKey() != 16 && (key = GameMenu.canvas.getPendingKey()) != 65536) {
                    if (key == 4) {
                        --GameMenu.choice;
                    }
                    else if (key == 8) {
                        ++GameMenu.choice;
                    }
                }
                else {
                    switch (GameMenu.choice) {
                        case 0: {
                            // Playing on checks only the stage and score limits before counting
                            // the stage, advancing Dialog and resuming play directly.
                            if (GameMenu.stage >= Dialog.limits[3] && Dialog.score <= Dialog.limits[1]) {
                                setScreen(1019);
                                break;
                            }
                            ++GameMenu.stage;
                            Dialog.advance();
                            GameCanvas.gameState = 1;
                            break;
                        }
                        case 1: {
                            // Going back to mode selection also counts the stage and advances
                            // Dialog, and it puts the mode cursor back on row 0.
                            ++GameMenu.stage;
                            Dialog.advance();
                            GameMenu.selectedIndex = 0;
                            setScreen(1012);
                            break;
                        }
                        default:
                            break;
                    }
                }
                GameMenu.canvas.clearPendingKey();
                return;
            }
            case 1018: {
                // Fire, select or back all return to the round-end list.
                if (GameMenu.canvas.getPendingKey() == 16 || GameMenu.canvas.getPendingKey() == 65536 || GameMenu.canvas.getPendingKey() == 131072) {
                    setScreen(1017);
                }
                return;
            }
            case 1019: {
                // The only case that forwards the raw keyCode; Dialog handles the key itself.
                Dialog.handleKeyPress(keyCode);
                return;
            }
            case 1020: {
                // Any key leaves the info screen. The break reaches the shared clearPendingKey
                // below.
                GameCanvas.gameState = 2;
                break;
            }
            case 1021: {
                final int key = GameMenu.canvas.getPendingKey();
                if (key != 65536 && key != 16) {
                    // Back returns to the screen that opened the offer, normally mode selection.
                    if (key == 131072) {
                        setScreen(GameMenu.previousScreen);
                    }
                    break;
                }
                // On confirmation the mode is marked in Dialog.unlocked, so later picks pass the
                // level check, and play starts for the held slot, for example pendingSlot 4 gives
                // saveSlot 15.
                if (Dialog.isConfirmed(0)) {
                    Dialog.unlocked[GameMenu.pendingSlot] = 1;
                    Dialog.advance();
                    Table.selected = (GameMenu.saveSlot = GameMenu.pendingSlot * 3 + 3);
                    GameMenu.canvas.initLayout();
                    pickOpponents();
                    GameCanvas.gameState = 1;
                }
                break;
            }
            default:
                return;
        }
        // Reached only by cases that break, 1020 and 1021; the default case returns first.
        GameMenu.canvas.clearPendingKey();
    }

    // touch areas along the bottom edge act as up, down and fire keys
    private static void handleSoftKeys(final int x, final int y) {
        // Only the strip below y = 280 reacts. x up to 62 sends -1 and x of 176 or more sends -2,
        // while everything between goes to the last branch.
        if (x < 63 && y > 280) {
            GameMenu.needsRedraw = true;
            GameMenu.canvas.keyPressed(-1);
            return;
        }
        if (x > 175 && y > 280) {
            GameMenu.needsRedraw = true;
            GameMenu.canvas.keyPressed(-2);
            return;
        }
        // The middle band, x from 63 to 175, sends -5; each branch marks the menu for repainting
        // first.
        if (x > 62 && y > 280 && x < 176) {
            GameMenu.needsRedraw = true;
            GameMenu.canvas.keyPressed(-5);
        }
    }

    /**
     * Picks a row of the round-end list from the touch, then always sends fire. A touch outside the
     * list therefore confirms the current choice.
     */
    private static void handleMenuTouch(final int x, final int y) {
        final int listTop = (GameCanvas.screenHeight >> 1) - 30;
        // The hit box is as wide as the first round-end entry, centred, and three line heights
        // tall from listTop.
        if (x > GameCanvas.screenWidth - Controller.font.stringWidth(Controller.roundEndKeys[0]) >> 1 && x < (GameCanvas.screenWidth - Controller.font.stringWidth(Controller.roundEndKeys[0]) >> 1) + Controller.font.stringWidth(Controller.roundEndKeys[0]) && y > (GameCanvas.screenHeight >> 1) - 30 && y < 3 * Controller.lineHeight + (GameCanvas.screenHeight >> 1) - 30) {
            // The row is the offset divided by the font height: with listTop 130, a tap at y = 150
            // and a font height of 16, the result is 20 / 16 = 1, so choice becomes 1.
            if ((y - listTop) / Controller.font.getHeight() == 0) {
                GameMenu.choice = 0;
            }
            if ((y - listTop) / Controller.font.getHeight() == 1) {
                GameMenu.choice = 1;
            }
            if ((y - listTop) / Controller.font.getHeight() == 2) {
                GameMenu.choice = 2;
            }
        }
        // Sent whether or not a row was hit.
        GameMenu.canvas.keyPressed(-5);
    }

    /**
     * Draws the OK label on the left only when withOk is set. The back label is always drawn,
     * right-aligned to the screen edge.
     */
    static void drawSoftKeys(final Graphics graphics, final boolean withOk, final boolean withBack) {
        if (withOk) {
            // The label sits 3 pixels from the left edge, one font height above the bottom.
            Dice.drawText(graphics, "3G_OK_COMMAND", 3, GameCanvas.screenHeight - Controller.font.getHeight(), 16711935, 16776960, Graphics.TOP | Graphics.LEFT);
        }
        Dice.drawText(graphics, "3G_BACK_COMMAND", GameCanvas.screenWidth, GameCanvas.screenHeight - Controller.font.getHeight(), 16711935, 16776960, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Used on every path that starts play, right after initLayout: from mode selection and from
     * the unlock offer.
     */
    private static void pickOpponents() {
        // Passes 2 and the number of Controller.slotNames minus 2.
        Dice.pickRoles(2, Controller.slotNames.length - 2);
    }

    /**
     * Leaves the shared canvas as it is, so the handlers still need a canvas set through the other
     * constructor.
     */
    public GameMenu() {
    }

    /**
     * Sets the static canvas that every handler uses; each new object replaces it for all.
     */
    public GameMenu(final GameCanvas canvas) {
        GameMenu.canvas = canvas;
    }

    static {
        // Starts with a repaint pending, so the first screen that checks the flag draws at once.
        GameMenu.needsRedraw = true;
        GameMenu.images = new Image[9];
        GameMenu.logoNames = new String[] { "logo_1", "logo_2" };
        GameMenu.logoImages = new Image[GameMenu.logoNames.length];
        GameMenu.logoFrame = 0;
        GameMenu.logoFinished = false;
        GameMenu.firstFrame = true;
        // A SoundPlayer is created when the class is loaded, before any screen exists.
        new SoundPlayer();
        mainMenuKeys = new String[] { "3G_GAME_START", "3G_GAME_CONTINUE", "3G_GAME_SET", "3G_GAME_HELP", "3G_GAME_INFO", "3G_GAME_EXIT" };
        GameMenu.selectedIndex = 0;
        GameMenu.stage = 0;
        GameMenu.dialogKeys = new String[] { "3G_GAME_DIALOG_1", "3G_GAME_DIALOG_2", "3G_GAME_DIALOG_3", "3G_GAME_DIALOG_4" };
        GameMenu.exitKeys = new String[] { "3G_IS_EXIT", "3G_OK_COMMAND", "3G_BACK_COMMAND" };
        pauseKeys = new String[] { "3G_PAUSE_CONTINUE", "3G_GAME_SET", "3G_GAME_HELP", "3G_GAME_INFO", "3G_GAME_EXIT" };
        GameMenu.clearKeys = new String[] { "3G_IS_CLEAR", "3G_OK_COMMAND", "3G_BACK_COMMAND" };
        // The gauge starts at its maximum of 36, which maps to a volume of 100.
        GameMenu.gaugeValue = 36;
        modeKeys = new String[] { "3G_GAME_MODE_1", "3G_GAME_MODE_2", "3G_GAME_MODE_3", "3G_GAME_MODE_4", "3G_GAME_MODE_5", "3G_GAME_MODE_6" };
        requireKeys = new String[] { "3G_MODE_REQUIRE_1", "3G_MODE_REQUIRE_2", "3G_MODE_REQUIRE_3", "3G_MODE_REQUIRE_4", "3G_MODE_REQUIRE_5", "3G_MODE_REQUIRE_6" };
        // No locked-mode message, overlay timer, round-end choice or blink is active at start.
        GameMenu.cantEnter = false;
        GameMenu.cantEnterTimer = 0;
        GameMenu.choice = 0;
        GameMenu.blinkTimer = 0;
    }
}
