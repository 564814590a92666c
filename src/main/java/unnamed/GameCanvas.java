/*
 * Runs a three-player card game on a MIDP Canvas, one frame per paint call. Each frame draws into
 * a static off-screen buffer, moves the state machine held in the static gameState, and then
 * copies the buffer to the screen. Key and pointer callbacks turn device codes into one-bit values
 * kept in pendingKey, which paint, GameMenu and other classes read on later frames. A round passes
 * through loading (18), dealing (13), bidding (1), play (2), optional effect and pause states (15,
 * 34, 35), a results screen (3) and a summary panel (9). State 7 is a short countdown that returns
 * to the first unfinished step, chosen from the dealt, firstDone, secondDone, thirdDone, scoreDone
 * and handPending flags. Table and its static players array hold cards, bids and scores, while
 * GameState2 holds coins and round counts that SaveData stores.
 */
package unnamed;

import com.studio_3g.GameMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Controller {
    /**
     * Off-screen image sized from the static screen size at construction time. Every state draws
     * here, and paint copies it to the real Graphics at the end. It is never cleared between
     * frames, so anything drawn once stays until something paints over it.
     */
    private static Image backBuffer;
    /**
     * Set again to the back buffer's Graphics at the start of every paint.
     */
    private static Graphics bufferGraphics;
    /**
     * The back buffer and most layout positions are derived from this width and screenHeight.
     * Changing them after construction does not resize the buffer.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    /**
     * Number of loading bars drawn in state 18. It grows by one each frame, and when its value
     * reaches 18 the resources are loaded and it drops back to 0.
     */
    private int indicatorCount;
    private SoundPlayer soundPlayer;
    /**
     * Seven MIME types, passed as they are to SoundPlayer.load when loading finishes.
     */
    private static String[] soundTypes = {
        "audio/x-wav", "audio/x-wav", "audio/midi", "audio/midi", "audio/midi", "audio/midi", "audio/midi"
    };
    /**
     * Left edge of the first loading bar. Each further bar moves right by indicatorSpacing. The
     * constructor sets 15, 5 and a row 10 pixels above the bottom edge.
     */
    private int indicatorX;
    private int indicatorY;
    private int indicatorSpacing;
    /**
     * State that the pause states 34 and 35 return to. A saved 3 is sent on to 9 rather than back
     * to 3.
     */
    public static int savedState;
    /**
     * Coins recorded on every frame of state 1. The summary in state 9 and the results screen
     * compare it with the current coins to decide between gain and no gain.
     */
    private static int startMoney;
    /**
     * Six effect frames, filled outside this class. frameIndex >> 1 selects one, so each frame is
     * shown for two ticks.
     */
    public static Image[] animationFrames = new Image[6];
    /**
     * Counts from 0 to 10 and then wraps, so frameIndex >> 1 stays in 0 to 5 and remains a valid
     * index into animationFrames.
     */
    private int frameIndex = 0;
    /**
     * Kind of play effect, set to 0 through 7 by updateRound. State 15 draws a frame only for 0
     * and 1.
     */
    private int effectType;
    /**
     * Cursor frame from 0 to 3. drawHands and drawBidStrip both advance it, so it moves faster
     * when both draw in the same frame.
     */
    private static int spriteIndex = 0;
    private int panelY;
    /**
     * Index 0 is the text key for a gain and index 1 the key for no gain. The chosen text is
     * completed with the amount and the money unit.
     */
    private static final String[] resultKeys = { "3G_YOU_WIN", "3G_YOU_LOST" };
    /**
     * Only slot 0 is filled with text, and it becomes the top line of the summary panel.
     */
    private StringBuffer[] resultBuffers = new StringBuffer[2];
    /**
     * Offset of the second card back during dealing. The pair cycles (0,0), (-10,0), (10,0),
     * (0,10) and back to (0,0), one step per deal frame.
     */
    private int shakeX = 0;
    private int shakeY = 0;
    /**
     * Frames spent in state 9. Once the count passes 30, the state leaves for a GameMenu screen or
     * for state 36.
     */
    private int timeoutCounter = 0;
    /**
     * The last key as a bit code from keyPressed, or 0. Only one key is held at a time, and a new
     * press replaces it.
     */
    private int pendingKey;
    /**
     * Ring positions that wrap at 3 and are moved only by keyPressed. When the head catches the
     * tail, the tail is pushed forward.
     */
    private static int keyHead = 0;
    private static int keyTail = 0;
    /**
     * Frames still to wait in state 7. With a value of 5, state 7 runs six frames and switches
     * state on the sixth. With 0, it switches on its first frame.
     */
    private int delayTimer;
    public GameMIDlet midlet;
    /**
     * Current state number, shared with other classes through static access. Every case in paint
     * reads or changes it.
     */
    public static int gameState;
    /**
     * Replaced by a new Table at the start of any paint that finds it null or finished, which is
     * how a round is dealt again.
     */
    public Table table;
    /**
     * The player who acts next. Loading gives it a placeholder at seat 0, and bidding and play
     * later set it from table.currentPlayer().
     */
    public Player2 hand;
    /**
     * True from the moment the landlord is chosen until the summary resets the round. While it is
     * true, state 1 keeps hand in step with the table's current player and state 7 returns to
     * play.
     */
    public boolean handPending;
    public static Image background;
    /**
     * Per-seat counters. A seat is asked for nextMove only while its count is 0, and each passed
     * turn lowers every positive count by one.
     */
    private int[] handCounts;
    /**
     * The three extra cards given to the landlord, kept so drawScores can show them. They are set
     * back to 0 whenever a new Table is made.
     */
    private int[] bottomCards;
    /**
     * Money per seat, seeded as 0, 1000, 1000. It is copied into each player's pending value
     * during bidding and read back from them after settle.
     */
    private int[] playerScores = {0, 1000, 1000};
    /**
     * Its outcome field decides where state 9 goes once its timeout passes.
     */
    GameState2 progress;
    /**
     * Receives every key press, but only after loading creates it. Before that it is null.
     */
    private GameMenu controller;
    /**
     * Frame counter for dealing. It is also the count of hand slots that drawHands shows, so the
     * hands grow by one card per deal frame, up to 17.
     */
    private int shakeFrame;
    /**
     * Ticks of the current effect. State 15 leaves on the tick that takes it past 11.
     */
    private int animationTicks;
    /**
     * Set when a play has an effect. While it is true, state 15 draws the effect frames and counts
     * down to its exit.
     */
    private boolean animating;
    private boolean unusedFlag;
    /**
     * Makes the next timeout of state 7 go back to state 13, so dealing alternates a deal frame
     * with a state 7 frame.
     */
    private boolean dealPending;
    /**
     * Progress flags for the round: the deal, each of the three bids and the landlord choice. Each
     * is set once its step is done and cleared again by the summary or when nobody takes the
     * landlord role.
     */
    public boolean dealt;
    public boolean firstDone;
    public boolean secondDone;
    public boolean thirdDone;
    public boolean scoreDone;
    /**
     * Highest bid so far. It only grows, and reaching 3 ends the bidding at once, recording passes
     * for the remaining seats.
     */
    public int currentMax;
    /**
     * One-element array handed to choose and read after it returns. For seat 0, a zero here means
     * no choice has been confirmed yet, so the bid is tried again next frame.
     */
    public int[] bidBuffer;
    /**
     * Marker frame for each of the three bidding turns: the bid itself, 4 for a pass, or 0 for no
     * marker. drawBetMarkers draws frame value - 1.
     */
    public int[] tagValues;
    /**
     * Seat that made each bidding turn. It selects that seat's marker position in spriteOffsetX
     * and spriteOffsetY.
     */
    public int[] seatIndex;
    /**
     * Table.difficulty as it stood at the end of the last round. State 1 copies it back when it is
     * nonzero.
     */
    private int savedBid;
    private int centerX;
    private int centerY;
    /**
     * This and the layout fields that follow are set by initLayout, apart from handY, which the
     * constructor sets to 192. Until initLayout runs, the rest stay 0 and the drawing helpers
     * place everything at the origin.
     */
    private int cardBackX;
    private int cardBackY;
    private int stackStartX;
    private int stackTopY;
    private int cardSpacing;
    private int highlightY;
    private int seatOneX;
    private int seatY;
    private int seatTwoX;
    private int seatOneStartX;
    private int seatTwoStartX;
    private int handY;
    private int cardStep;
    private int scoreStartX;
    private int scoreY;
    private int scoreSpacing;
    /**
     * Marker positions by seat: seat 0 at (110, 300), seat 1 at (55, 175) and seat 2 at (185,
     * 175). Both bid markers and pass markers use them.
     */
    private static int[] spriteOffsetX = {110, 55, 185};
    private static int[] spriteOffsetY = {300, 175, 175};
    /**
     * Top-left positions where each seat's played cards are drawn. For seat 2 the x value is where
     * the row ends, not where it starts.
     */
    private int seat0X;
    private int seat0Y;
    private int seat1X;
    private int seat1Y;
    private int seat2X;
    private int seat2Y;
    /**
     * Horizontal step between face-up cards in the played and result views. A row holds 8 cards,
     * so wrapping moves back 8 steps, which is 80 pixels.
     */
    private int tileStep;
    private boolean unusedPopup;
    /**
     * While true, drawResultScreen throws away the key held when it is first entered, so the key
     * that ended play cannot also skip the results.
     */
    public boolean roundOver;
    /**
     * Set by the confirm key on the results screen. It makes state 9 build the summary panel once,
     * and building it clears the flag.
     */
    private boolean resultPending;
    /**
     * Only when this is true does seat 0 show a pass marker and pause after a turn with no move.
     */
    boolean hintShown;
    /**
     * Positions for the banner in state 33. It starts 64 pixels below the screen, and two
     * portraits start 35 pixels beyond the right and left edges, before sliding in and back out.
     */
    private int bannerX;
    private int bannerY;
    private int titleX;
    private int titleY;
    private int subX;
    private int subY;
    private int slideStepX;
    private int slideStepY;
    private int bannerFrame;

    /**
     * Creates the back buffer at the static default size before full-screen mode is turned on, so
     * later size changes do not affect it. It also sets the loading bar position and hand row, and
     * sends GameMenu to screen 1000. Most game objects are created later, in state 18, so paint
     * must run the loading state before the other states can work.
     */
    public GameCanvas(final GameMIDlet midlet) {
        GameCanvas.backBuffer = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        this.indicatorY = GameCanvas.screenHeight - 10;
        this.handY = 192;
        this.indicatorX = 15;
        this.indicatorSpacing = 5;
        GameMenu.setScreen(1000);
        this.bottomCards = new int[3];
        this.setFullScreenMode(true);
        this.midlet = midlet;
    }

    /**
     * Draws one frame. GameMenu draws first, a finished table is replaced, the soft-key codes
     * 131072 and 65536 may switch screens, then the case for gameState runs, and finally the
     * buffer is copied to the screen. Whatever a case draws lies on top of GameMenu's drawing, and
     * any state with no case leaves the buffer as GameMenu drew it.
     */
    @Override
    public final void paint(final Graphics graphics) {
        // Takes a new Graphics from the back buffer on each frame, so clips and colours set in
        // earlier frames do not carry over.
        final Graphics g = bufferGraphics = GameCanvas.backBuffer.getGraphics();
        graphics.setFont(Controller.font);
        g.setFont(Controller.font);
        System.out.println(GameCanvas.gameState);
        GameMenu.drawScreen(g);
        // A finished table is dropped here, before the state switch, so the state 1 that follows
        // deals from a fresh Table. The bottom cards are cleared in the same step so the old ones
        // are not shown.
        if (this.table == null || this.table.finished) {
            this.table = new Table(this);
            for (int i = 0; i < 3; ++i) {
                this.bottomCards[i] = 0;
            }
        }
        // 131072 is what keyPressed gives for -7 and for a tap at the top right in state 2. Only
        // in states 11 and 2 does it switch GameMenu to screen 1013 and get consumed. In any other
        // state it stays pending.
        if (this.pendingKey == 131072) {
            if (GameCanvas.gameState != 42 && GameCanvas.gameState != 21 && GameCanvas.gameState != 19 && GameCanvas.gameState != 25 && GameCanvas.gameState != 23 && (GameCanvas.gameState == 11 || GameCanvas.gameState == 2)) {
                GameMenu.setScreen(1013);
                this.pendingKey = 0;
            }
        }
        else if (this.pendingKey == 65536 && (GameCanvas.gameState == 11 || GameCanvas.gameState == 2)) {
            GameMenu.setScreen(1020);
            this.pendingKey = 0;
        }
        switch (GameCanvas.gameState) {
            // Loading screen. It adds one bar per frame, and on the frame when the counter's value
            // reaches 18 it loads sounds and resources and builds every object the later states
            // use.
            case 18: {
                g.drawImage(GameMenu.backgroundImage, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                int x = this.indicatorX;
                g.setColor(16776960);
                g.setColor(16724530);
                for (int i = 0; i < this.indicatorCount; ++i) {
                    g.fillRoundRect(x, this.indicatorY, x, 6, 10, 10);
                    x += this.indicatorSpacing;
                }
                boolean loaded = false;
                // The switch sees the value from before the increment. Frames with values 0 to 17
                // only draw bars. On value 18 the counter has already become 19 and is then set
                // back to 0, so loading runs once.
                switch (this.indicatorCount++) {
                    case 18: {
                        this.indicatorCount = 0;
                        // soundPlayer, controller, hand, progress and the int arrays made here are
                        // all used without null checks by later states and by keyPressed, so no
                        // other state can run before this one.
                        this.soundPlayer = SoundPlayer.load(GameCanvas.soundTypes);
                        Dice.loadResources();
                        new Dialog().init();
                        Dialog.prepare();
                        this.hand = new Player2("123", 0);
                        this.handPending = false;
                        this.handCounts = new int[3];
                        this.bidBuffer = new int[1];
                        this.tagValues = new int[3];
                        this.seatIndex = new int[3];
                        this.progress = new GameState2();
                        this.controller = new GameMenu(this);
                        this.shakeFrame = 0;
                        this.animationTicks = 0;
                        this.animating = false;
                        this.unusedFlag = false;
                        this.dealPending = false;
                        this.dealt = false;
                        this.firstDone = false;
                        this.secondDone = false;
                        this.thirdDone = false;
                        this.scoreDone = false;
                        this.currentMax = 0;
                        this.savedBid = 0;
                        // Centre of the screen, used to place the effect frames in state 15.
                        this.centerX = GameCanvas.screenWidth >> 1;
                        this.centerY = GameCanvas.screenHeight >> 1;
                        this.tileStep = 10;
                        this.unusedPopup = false;
                        this.roundOver = true;
                        this.resultPending = false;
                        this.hintShown = false;
                        this.bannerX = GameCanvas.screenWidth >> 1;
                        this.bannerY = GameCanvas.screenHeight + 64;
                        this.titleX = GameCanvas.screenWidth + 35;
                        this.titleY = (GameCanvas.screenHeight >> 1) - 20;
                        this.subX = -35;
                        this.subY = this.titleY;
                        this.slideStepX = 25;
                        this.slideStepY = 30;
                        this.bannerFrame = 0;
                        GameCanvas.background = Dice.loadImage(23);
                        loaded = true;
                        break;
                    }
                }
                // After loading, GameMenu moves to screen 1001.
                if (loaded) {
                    GameMenu.setScreen(1001);
                    break;
                }
                break;
            }
            // Bidding. It runs once per frame and does at most one completed step before leaving,
            // except that a seat-0 first bid confirmed here goes straight on to the second bid.
            case 1: {
                // Refreshed on every bidding frame, so the gain test at the end of the round
                // compares against the coins held during bidding.
                GameCanvas.startMoney = GameState2.coins;
                this.handPending = false;
                this.drawBetMarkers(g);
                for (int i = 0; i < 3; ++i) {
                    Table.players[i].pending = this.playerScores[i];
                    if (this.savedBid != 0) {
                        Table.difficulty = this.savedBid;
                    }
                    // Example threshold: for stage 7, 7 / 5 = 1, plus 4 gives 5, times 6 gives 30,
                    // times 10 gives 300 coins.
                    if (Table.difficulty == 10 && GameState2.coins > 10 * (6 * (GameState2.stage / 5 + 4))) {
                        Table.difficulty = GameMenu.saveSlot;
                    }
                }
                // Whatever the loop set, Table.difficulty leaves this step equal to
                // GameMenu.saveSlot.
                Table.difficulty = GameMenu.saveSlot;
                // Seat 0's money always mirrors GameState2.coins.
                this.playerScores[0] = GameState2.coins;
                Table.players[0].pending = GameState2.coins;
                // leaving this block ends the bidding step for this frame
                bidding: {
                    // First visit: deal, sort every hand, reset the two computer seats so they
                    // work on their new cards, and hand over to the deal animation. State 13
                    // returns here with dealt already true.
                    if (!this.dealt) {
                        this.table.deal(Table.players[0], Table.players[1], Table.players[2]);
                        this.dealt = true;
                        for (int i = 0; i < 3; ++i) {
                            Player2.sortCards(Table.players[i].hand);
                            if (i >= 1) {
                                Table.players[i].reset();
                            }
                        }
                        GameCanvas.gameState = 13;
                        break bidding;
                    }
                    if (!this.firstDone) {
                        // The loop finds the player whose seat matches the first bidder and makes
                        // that seat current.
                        final int firstBidder = this.table.pickFirstBidder();
                        if (this.currentMax != 3) {
                            for (int i = 0; i < 3; ++i) {
                                this.drawBetMarkers(g);
                                if (Table.players[i].seat == firstBidder) {
                                    this.table.currentSeat = Table.players[i].seat;
                                    // The human first bidder sees the bid strip. status[0] == 1
                                    // means the choice was confirmed. Any other value leaves the
                                    // block, and the same choice is asked again next frame.
                                    if (firstBidder == 0) {
                                        final int[] status = { 0 };
                                        this.hand = this.table.currentPlayer();
                                        drawBackground(g);
                                        drawBidStrip(g);
                                        this.drawHands(g, 20);
                                        this.drawBetMarkers(g);
                                        this.currentMax = this.hand.choose(status);
                                        this.table.bids[i] = this.currentMax;
                                        if (status[0] == 1) {
                                            // A pass, which is a bid of 0, is shown with marker 4.
                                            this.tagValues[0] = this.currentMax == 0 ? 4 : this.currentMax;
                                            this.seatIndex[0] = this.hand.seat;
                                            this.table.nextTurn();
                                            this.firstDone = true;
                                            // This only leaves the seat loop, so the second bid is
                                            // tried in this same frame, without the state 7 pause.
                                            break;
                                        }
                                        break bidding;
                                    }
                                    else {
                                        // A computer first bidder decides at once. Its marker is
                                        // drawn, and state 7 holds the screen for six frames
                                        // before bidding goes on.
                                        this.hand = this.table.currentPlayer();
                                        this.currentMax = this.hand.choose(this.bidBuffer);
                                        this.table.bids[i] = this.currentMax;
                                        if (this.currentMax == 0) {
                                            this.tagValues[0] = 4;
                                        }
                                        else {
                                            this.tagValues[0] = this.currentMax;
                                        }
                                        this.seatIndex[0] = this.hand.seat;
                                        this.drawBetMarkers(g);
                                        this.table.nextTurn();
                                        this.firstDone = true;
                                        GameCanvas.gameState = 7;
                                        this.delayTimer = 5;
                                        break bidding;
                                    }
                                }
                            }
                        }
                        else {
                            // With the maximum already at 3, all remaining turns are closed at
                            // once, seats 1 and 2 being recorded with bid 0.
                            this.table.bids[1] = 0;
                            this.table.bids[2] = 0;
                            this.firstDone = true;
                            this.secondDone = true;
                            this.thirdDone = true;
                        }
                    }
                    // Second bidding turn. bidBuffer is cleared first so that seat 0 must confirm
                    // again.
                    if (!this.secondDone) {
                        this.bidBuffer[0] = 0;
                        if (this.currentMax != 3) {
                            this.drawBetMarkers(g);
                            int bid = this.hand.choose(this.bidBuffer);
                            drawBackground(g);
                            drawBidStrip(g);
                            this.drawHands(g, 20);
                            this.drawBetMarkers(g);
                            if (this.hand.seat == 0) {
                                // Seat 0 waits, trying again each frame, until a choice is
                                // confirmed that is either a pass or higher than currentMax.
                                // Example: with currentMax 2, a confirmed 1 is ignored, while 0 or
                                // 3 is accepted.
                                if (this.bidBuffer[0] == 0 || (bid != 0 && bid <= this.currentMax)) {
                                    break bidding;
                                }
                            }
                            else {
                                // computer players bid again until they pass or outbid
                                while (bid != 0 && bid <= this.currentMax) {
                                    bid = this.hand.choose(this.bidBuffer);
                                }
                            }
                            this.table.bids[this.hand.seat] = bid;
                            // currentMax only grows, so a pass leaves it unchanged.
                            if (bid > this.currentMax) {
                                this.currentMax = bid;
                            }
                            if (bid == 0) {
                                this.tagValues[1] = 4;
                            }
                            else {
                                this.tagValues[1] = bid;
                            }
                            this.seatIndex[1] = this.hand.seat;
                            this.drawBetMarkers(g);
                            this.table.nextTurn();
                            this.secondDone = true;
                            // Pauses five frames in state 7, which comes back here because
                            // scoreDone is still false.
                            GameCanvas.gameState = 7;
                            this.delayTimer = 5;
                            break bidding;
                        }
                        else {
                            // When a 3 has already been bid, this turn is recorded as a pass with
                            // no pause.
                            this.table.bids[this.hand.seat] = 0;
                            this.table.nextTurn();
                            this.secondDone = true;
                        }
                    }
                    // Third bidding turn, with the same rules as the second, filling marker slot
                    // 2.
                    if (!this.thirdDone) {
                        this.bidBuffer[0] = 0;
                        if (this.currentMax != 3) {
                            this.drawBetMarkers(g);
                            int bid = this.hand.choose(this.bidBuffer);
                            drawBackground(g);
                            drawBidStrip(g);
                            this.drawHands(g, 20);
                            this.drawBetMarkers(g);
                            if (this.hand.seat == 0) {
                                if (this.bidBuffer[0] == 0 || (bid != 0 && bid <= this.currentMax)) {
                                    break bidding;
                                }
                            }
                            else {
                                while (bid != 0 && bid <= this.currentMax) {
                                    bid = this.hand.choose(this.bidBuffer);
                                }
                            }
                            this.table.bids[this.hand.seat] = bid;
                            if (bid > this.currentMax) {
                                this.currentMax = bid;
                            }
                            if (bid == 0) {
                                this.tagValues[2] = 4;
                            }
                            else {
                                this.tagValues[2] = bid;
                            }
                            this.seatIndex[2] = this.hand.seat;
                            this.drawBetMarkers(g);
                            this.table.nextTurn();
                            this.thirdDone = true;
                            GameCanvas.gameState = 7;
                            this.delayTimer = 5;
                            break bidding;
                        }
                        else {
                            this.table.bids[this.hand.seat] = 0;
                            this.table.nextTurn();
                            this.thirdDone = true;
                        }
                    }
                    // After three turns, the table picks the landlord from the bids.
                    if (!this.scoreDone) {
                        final int landlord = this.table.chooseLandlord();
                        // 999 means no landlord. The table is marked finished so the next paint
                        // makes a new one, the bid state is cleared and the game stays in state 1,
                        // which deals again.
                        if (landlord == 999) {
                            this.table.finished = true;
                            this.dealt = false;
                            this.firstDone = false;
                            this.secondDone = false;
                            this.thirdDone = false;
                            this.currentMax = 0;
                            this.bidBuffer[0] = 1;
                            for (int i = 0; i < 3; ++i) {
                                this.tagValues[i] = 0;
                                this.seatIndex[i] = 0;
                            }
                            GameCanvas.gameState = 1;
                            break bidding;
                        }
                        // The landlord becomes the current seat, the last seat to play and the
                        // owner of the extra cards.
                        this.table.landlordSeat = landlord;
                        this.table.currentSeat = landlord;
                        this.table.lastSeat = landlord;
                        this.table.giveBottomCards(Table.players[landlord]);
                        // These three slots are read before the sortCards call below. bottomCards
                        // then holds hand[17], hand[18] and hand[19] as they were right after
                        // giveBottomCards.
                        for (int i = 0; i < 3; ++i) {
                            this.bottomCards[i] = Table.players[landlord].hand[i + 17];
                        }
                        this.scoreDone = true;
                        Player2.sortCards(Table.players[landlord].hand);
                        // A computer landlord has its counts and score cleared and is reset, so it
                        // works again on its 20-card hand. Seat 0 is left as it is.
                        if (landlord >= 1) {
                            for (int j = 0; j < 20; ++j) {
                                Table.players[landlord].cardCounts[j] = 0;
                            }
                            Table.players[landlord].score = 0;
                            Table.players[landlord].reset();
                        }
                        // Play starts with no previous play, so drawHands hides nothing and the
                        // first move is not compared with anything.
                        this.table.lastPlay = null;
                        GameCanvas.gameState = 2;
                        this.handPending = true;
                    }
                }
                // Once play has begun, hand follows the table's current seat, which here is the
                // landlord.
                if (this.handPending) {
                    this.hand = this.table.currentPlayer();
                }
                break;
            }
            // Play: one turn per frame in updateRound.
            case 2: {
                this.updateRound(g);
                break;
            }
            // Results screen, redrawn every frame until the confirm key moves on to state 9.
            case 3: {
                this.drawResultScreen(g);
                break;
            }
            // Countdown. The first negative value picks the next state in this order: dealing if a
            // deal frame is pending, bidding if the landlord is not chosen, play if a hand is in
            // progress, otherwise state 5.
            case 7: {
                --this.delayTimer;
                if (this.delayTimer >= 0) {
                    break;
                }
                if (this.dealPending) {
                    GameCanvas.gameState = 13;
                    this.dealPending = false;
                    break;
                }
                if (!this.scoreDone) {
                    GameCanvas.gameState = 1;
                    break;
                }
                if (this.handPending) {
                    GameCanvas.gameState = 2;
                    break;
                }
                GameCanvas.gameState = 5;
                break;
            }
            // Summary panel. It is drawn once when resultPending is set, stays visible because the
            // buffer is not cleared, and after more than 30 frames the state moves on.
            case 9: {
                if (this.resultPending) {
                    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    // The - operator binds before >>, so this is (screenHeight - 5 lines) / 2.
                    // Example: a height of 320 and a line height of 16 give (320 - 80) / 2 = 120,
                    // centring a panel six lines tall.
                    this.panelY = GameCanvas.screenHeight - Controller.lineHeight * 5 >> 1;
                    Dice.fillPanel(g, 32, this.panelY, GameCanvas.screenWidth - 64, Controller.lineHeight * 6, -1778989884, 16776960);
                    final StringBuffer moneyText = Dice.getText("3G_ROLE_MONEY");
                    final StringBuffer levelText = Dice.getText("3G_LEVEL");
                    final StringBuffer winText = Dice.getText("3G_HAS_WIN");
                    final StringBuffer lostText = Dice.getText("3G_HAS_LOST");
                    // Each number is inserted at character 3 of the localized text, so each text
                    // must be at least three characters long.
                    moneyText.insert(3, GameState2.coins);
                    levelText.append(GameMenu.level + 1);
                    winText.insert(3, GameState2.roundsWon);
                    // roundsWon counts only the finished rounds with a gain (see drawResultScreen),
                    // so this is the count of rounds without a gain.
                    lostText.insert(3, GameState2.roundsPlayed - GameState2.roundsWon);
                    Dice.drawOutlinedText(g, moneyText.toString(), 34, this.panelY + 1 + Controller.lineHeight, 16711935, 16776960, Graphics.TOP | Graphics.LEFT);
                    Dice.drawOutlinedText(g, levelText.toString(), 34, this.panelY + 1 + (Controller.lineHeight << 1), 16711935, 16776960, Graphics.TOP | Graphics.LEFT);
                    Dice.drawText(g, Controller.rankNames[GameMenu.level], 34, this.panelY + 1 + Controller.lineHeight * 3, 16711935, 16776960, Graphics.TOP | Graphics.LEFT);
                    Dice.drawOutlinedText(g, winText.toString(), 34, this.panelY + 1 + (Controller.lineHeight << 2), 16711935, 16776960, Graphics.TOP | Graphics.LEFT);
                    Dice.drawOutlinedText(g, lostText.toString(), 34, this.panelY + 1 + Controller.lineHeight * 5, 16711935, 16776960, Graphics.TOP | Graphics.LEFT);
                    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    g.setColor(255, 255, 255);
                    // Coins are clamped at 0 before the gain is measured and before saving.
                    if (GameState2.coins < 0) {
                        GameState2.coins = 0;
                    }
                    for (int k = 0; k < this.resultBuffers.length; ++k) {
                        this.resultBuffers[k] = new StringBuffer();
                        if (k == 0) {
                            boolean moneyLost;
                            // Only strictly more coins than at bidding count as a gain, so an
                            // unchanged balance uses the no-gain text. Example: from 500 down to
                            // 380 gives the no-gain text followed by 120 and the unit.
                            if (GameState2.coins > GameCanvas.startMoney) {
                                moneyLost = false;
                            }
                            else {
                                moneyLost = true;
                            }
                            this.resultBuffers[k] = Dice.getText(GameCanvas.resultKeys[moneyLost ? 1 : 0]).append(Math.abs(GameState2.coins - GameCanvas.startMoney)).append(Dice.getText("3G_MONEY_UNIT"));
                        }
                    }
                    Dice.drawOutlinedText(g, this.resultBuffers[0].toString(), 34, this.panelY + 1, 16711935, 16776960, Graphics.TOP | Graphics.LEFT);
                    this.savedBid = Table.difficulty;
                    // Progress is saved after the clamp. The flag resets that follow make the next
                    // state 1 deal a new round, since the finished table is replaced on the next
                    // paint.
                    SaveData.saveProgress();
                    GameCanvas.gameState = 9;
                    this.handPending = false;
                    this.table.finished = true;
                    this.roundOver = true;
                    this.dealt = false;
                    this.firstDone = false;
                    this.secondDone = false;
                    this.thirdDone = false;
                    this.scoreDone = false;
                    this.hand.seat = 0;
                    this.currentMax = 0;
                    this.bidBuffer[0] = 1;
                    this.resultPending = false;
                    for (int i = 0; i < 3; ++i) {
                        this.tagValues[i] = 0;
                        this.seatIndex[i] = 0;
                    }
                }
                // The check passes on the 32nd frame in this state. With outcome -1, GameMenu
                // shows screen 1018 after a gain and 1017 otherwise. For any other outcome, zero
                // or negative coins lead to state 36, and outcome 0 leads to state 36 in every
                // case.
                if (this.timeoutCounter++ > 30) {
                    if (this.progress.outcome == -1) {
                        if (GameState2.coins > GameCanvas.startMoney) {
                            GameMenu.setScreen(1018);
                        }
                        else {
                            GameMenu.setScreen(1017);
                        }
                        this.timeoutCounter = 0;
                    }
                    else if (this.progress.outcome != -1) {
                        if (GameState2.coins <= 0) {
                            GameCanvas.gameState = 36;
                        }
                        else {
                            GameMenu.setScreen(1017);
                            this.timeoutCounter = 0;
                        }
                    }
                    if (this.progress.outcome == 0) {
                        GameCanvas.gameState = 36;
                        this.timeoutCounter = 0;
                    }
                }
                break;
            }
            // Game-over screen. Confirm (16) or the 65536 soft key restarts with 100 coins, saves
            // and returns GameMenu to screen 1001. Sound 3 is played on every frame here.
            case 36: {
                drawBackground(g);
                g.setColor(255, 255, 255);
                g.drawString("\u6e38\u620f\u5931\u8d25\uff01", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + 20, Graphics.HCENTER | Graphics.TOP);
                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                final int key = this.pendingKey;
                switch (key) {
                    case 16:
                    case 65536: {
                        GameState2.coins = 100;
                        SaveData.saveProgress();
                        GameMenu.setScreen(1001);
                        this.pendingKey = 0;
                        break;
                    }
                }
                this.soundPlayer.play(3, 1);
                break;
            }
            // One deal frame. It draws shakeFrame cards for each seat and the shaking card back,
            // then hands over to state 7 for one frame. After the frame that takes shakeFrame to
            // 17, bidding starts.
            case 13: {
                this.soundPlayer.play(0, 1);
                // The clip here is a fixed 176 by 208, and drawBackground widens it to the full
                // screen again straight away.
                g.setClip(0, 0, 176, 208);
                drawBackground(g);
                this.drawHands(g, this.shakeFrame);
                Dice.drawCardBack(g, GameCanvas.screenWidth >> 1, this.handY, 2);
                Dice.drawCardBack(g, (GameCanvas.screenWidth >> 1) + this.shakeX, this.handY + this.shakeY, 2);
                if (this.shakeX == 0 && this.shakeY == 0) {
                    this.shakeX = -10;
                }
                else if (this.shakeX == -10 && this.shakeY == 0) {
                    this.shakeX = 10;
                }
                else if (this.shakeX == 10 && this.shakeY == 0) {
                    this.shakeX = 0;
                    this.shakeY = 10;
                }
                else if (this.shakeY == 10) {
                    this.shakeX = 0;
                    this.shakeY = 0;
                }
                if (this.shakeFrame < 17) {
                    ++this.shakeFrame;
                    GameCanvas.gameState = 7;
                    this.delayTimer = 0;
                    this.dealPending = true;
                    break;
                }
                GameCanvas.gameState = 1;
                this.shakeFrame = 0;
                break;
            }
            // Banner with the role portraits, running for 33 frames and then starting bidding with
            // the positions restored. On frames 4 to 6 everything slides in, and on frames 16 to
            // 18 it slides back by the same steps.
            case 33: {
                this.soundPlayer.stop();
                drawBackground(g);
                g.setColor(255, 255, 255);
                Dice.drawPortrait(g, 8, this.bannerX, this.bannerY);
                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                g.drawString("roleName", this.bannerX, this.bannerY + 5, Graphics.HCENTER | Graphics.TOP);
                Dice.drawPortrait(g, Dice.roleIds[0], this.titleX, this.titleY);
                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                Dice.drawText(g, Controller.roleKeys[Dice.roleIds[0]], this.titleX, this.titleY + 5, 16711935, 16776960, Graphics.TOP | Graphics.LEFT);
                Dice.drawPortrait(g, Dice.roleIds[1], this.subX, this.subY);
                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                Dice.drawText(g, Controller.roleKeys[Dice.roleIds[1]], this.subX, this.subY + 5, 16711935, 16776960, Graphics.TOP | Graphics.LEFT);
                ++this.bannerFrame;
                if (this.bannerFrame > 32) {
                    GameCanvas.gameState = 1;
                    this.bannerFrame = 0;
                    this.bannerX = GameCanvas.screenWidth / 2;
                    this.bannerY = GameCanvas.screenHeight + 64;
                    this.titleX = GameCanvas.screenWidth + 35;
                    this.titleY = GameCanvas.screenHeight / 2 - 20;
                    this.subX = -35;
                    this.subY = this.titleY;
                    break;
                }
                // Example: bannerY starts at height + 64 and moves up by 30 on frames 4 to 6,
                // reaching height - 26. It comes back down on frames 16 to 18.
                if (this.bannerFrame > 15 && this.bannerFrame < 19) {
                    this.bannerY += this.slideStepY;
                    this.titleX += this.slideStepX;
                    this.subX -= this.slideStepX;
                    break;
                }
                if (this.bannerFrame > 3 && this.bannerFrame < 7) {
                    this.bannerY -= this.slideStepY;
                    this.titleX -= this.slideStepX;
                    this.subX += this.slideStepX;
                    break;
                }
                break;
            }
            // Play effect. It draws the round view while a hand is active, then the effect frames.
            case 15: {
                if (this.handPending) {
                    this.drawRoundView(g);
                }
                else {
                    drawBackground(g);
                }
                if (this.animating) {
                    // Effect types 2 to 7 draw nothing here, but the tick count below still runs
                    // toward the exit.
                    switch (this.effectType) {
                        case 0: {
                            this.soundPlayer.play(1, 1);
                            // Each frame is drawn as a square the width of the image, centred
                            // horizontally, with its bottom edge at centerY.
                            Dice.drawRegion(g, GameCanvas.animationFrames[this.frameIndex >> 1], this.centerX - (GameCanvas.animationFrames[this.frameIndex >> 1].getWidth() >> 1), this.centerY - GameCanvas.animationFrames[this.frameIndex >> 1].getWidth(), GameCanvas.animationFrames[this.frameIndex >> 1].getWidth(), GameCanvas.animationFrames[this.frameIndex >> 1].getWidth(), 0, 0);
                            ++this.frameIndex;
                            // The shift binds after the subtraction, so the limit is (6 - 1) << 1
                            // = 10. frameIndex runs 0 to 10, giving frames 0 to 5.
                            if (this.frameIndex > GameCanvas.animationFrames.length - 1 << 1) {
                                this.frameIndex = 0;
                                break;
                            }
                            break;
                        }
                        case 1: {
                            this.soundPlayer.play(1, 1);
                            Dice.drawRegion(g, GameCanvas.animationFrames[this.frameIndex >> 1], this.centerX - (GameCanvas.animationFrames[this.frameIndex >> 1].getWidth() >> 1), this.centerY - GameCanvas.animationFrames[this.frameIndex >> 1].getWidth(), GameCanvas.animationFrames[this.frameIndex >> 1].getWidth(), GameCanvas.animationFrames[this.frameIndex >> 1].getWidth(), 0, 0);
                            ++this.frameIndex;
                            if (this.frameIndex > GameCanvas.animationFrames.length - 1 << 1) {
                                this.frameIndex = 0;
                                break;
                            }
                            break;
                        }
                    }
                    ++this.animationTicks;
                    // On the 12th tick the effect ends: to pause state 34 when Dice.random(101)
                    // returns at most 10, otherwise back to play. The pause returns to this state,
                    // which tries the exit again.
                    if (this.animationTicks > 11) {
                        if (Dice.random(101) <= 10) {
                            GameCanvas.savedState = GameCanvas.gameState;
                            GameCanvas.gameState = 34;
                            this.frameIndex = 0;
                        }
                        else {
                            GameCanvas.gameState = 2;
                            this.frameIndex = 0;
                        }
                    }
                    break;
                }
                // Without an active effect, the current sound is stopped and sound 4 started again
                // each frame, while the frames keep cycling and no state change happens here.
                if (this.soundPlayer.isPlaying()) {
                    this.soundPlayer.stop();
                }
                this.soundPlayer.play(4, 1);
                Dice.drawRegion(g, GameCanvas.animationFrames[this.frameIndex >> 1], this.centerX - (GameCanvas.animationFrames[this.frameIndex >> 1].getWidth() >> 1), this.centerY - GameCanvas.animationFrames[this.frameIndex >> 1].getWidth(), GameCanvas.animationFrames[this.frameIndex >> 1].getWidth(), GameCanvas.animationFrames[this.frameIndex >> 1].getWidth(), 0, 0);
                ++this.frameIndex;
                if (this.frameIndex > GameCanvas.animationFrames.length - 1 << 1) {
                    this.frameIndex = 0;
                }
                ++this.animationTicks;
                break;
            }
            // Pause states return to the saved state, except that a saved results state 3 goes on
            // to the summary state 9.
            case 34:
            case 35: {
                if (GameCanvas.savedState == 3) {
                    GameCanvas.gameState = 9;
                    break;
                }
                GameCanvas.gameState = GameCanvas.savedState;
                break;
            }
            // Confirm moves to state 11. Any key is consumed here.
            case 39: {
                if (this.pendingKey == 16) {
                    GameCanvas.gameState = 11;
                }
                this.pendingKey = 0;
                break;
            }
            // Win screen. Confirm or the 65536 soft key moves to state 20, and sound 2 plays every
            // frame.
            case 37: {
                drawBackground(g);
                g.setColor(255, 255, 255);
                g.drawString("\u6e38\u620f\u80dc\u5229\uff01", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + 20, Graphics.HCENTER | Graphics.TOP);
                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                final int key = this.pendingKey;
                switch (key) {
                    case 16:
                    case 65536: {
                        GameCanvas.gameState = 20;
                        this.pendingKey = 0;
                        break;
                    }
                }
                this.soundPlayer.play(2, 1);
                break;
            }
        }
        // Every frame ends with the back buffer copied at the top-left corner.
        graphics.drawImage(GameCanvas.backBuffer, 0, 0, 0);
    }

    /**
     * Draws the marker of each bidding turn that has one, using frame tagValues - 1 at the
     * position of the seat that bid. For example, a pass (4) by seat 1 draws frame 3 at (55, 175).
     */
    private void drawBetMarkers(final Graphics graphics) {
        for (int i = 0; i < 3; ++i) {
            if (this.tagValues[i] != 0) {
                Dice.drawFrame(graphics, Dice.bidTags, this.tagValues[i] - 1, Controller.bidTagSize, GameCanvas.spriteOffsetX[this.seatIndex[i]], GameCanvas.spriteOffsetY[this.seatIndex[i]]);
            }
        }
    }

    /**
     * Play view: background, extra cards and scores, all hands, then each seat's last played cards
     * on top.
     */
    private void drawRoundView(final Graphics graphics) {
        drawBackground(graphics);
        this.drawScores(graphics);
        this.drawHands(graphics, 20);
        this.drawPlayedCards(graphics);
    }

    /**
     * Resets the clip before drawing, since earlier drawing may have left a narrower one, such as
     * the 176 by 208 used while dealing.
     */
    public static void drawBackground(final Graphics graphics) {
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        graphics.drawImage(GameCanvas.background, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Maps a card to its sprite number. For suit 0, value 1 gives 53 and any other value 52. For
     * other suits it is (suit - 1) + 4 × (value - 1), so suit 3 with value 5 gives 2 + 16 = 18.
     */
    private static int cardSpriteIndex(final int card) {
        final int suit = Player2.suitOf(card);
        final int value = Player2.valueOf(card);
        int index;
        if (suit == 0) {
            // jokers use the last two sprites
            if (value == 1) {
                index = 53;
            }
            else {
                index = 52;
            }
        }
        else {
            index = suit - 1 + (value - 1 << 2);
        }
        return index;
    }

    /**
     * Draws the first count hand slots of each seat. Seat 0 is face up in a row, and seats 1 and 2
     * are face-down stacks at the sides with their names. Empty slots and cards matching the last
     * play of the seat that made it are skipped, because those cards stay in the hand until the
     * next play removes them.
     */
    private void drawHands(final Graphics graphics, final int count) {
        // Names are set again on every call from the role texts. Seat 1 takes role 1 and seat 2
        // takes role 0.
        Table.players[1].name = Dice.getText(Controller.roleKeys[Dice.roleIds[1]]).toString();
        Table.players[2].name = Dice.getText(Controller.roleKeys[Dice.roleIds[0]]).toString();
        for (int i = 0; i < 3; ++i) {
            boolean onTable = false;
            if (i == 0) {
                int x = this.stackStartX;
                if (Table.players[0].passed) {
                    Dice.drawFrame(graphics, Dice.passMark, 0, Controller.passMarkSize, this.cardBackX, this.cardBackY);
                }
                // Slots are walked from the highest down, so the cards appear left to right in
                // reverse slot order. Skipped cards do not advance x, so the row closes up.
                for (int j = count - 1; j >= 0; --j) {
                    int y = this.stackTopY;
                    if (Table.players[i].hand[j] == 0) {
                        continue;
                    }
                    final int card = Table.players[i].hand[j];
                    boolean selected = false;
                    for (int k = 0; k < 20; ++k) {
                        if (card == Table.players[0].selected[k]) {
                            selected = true;
                            break;
                        }
                    }
                    if (selected) {
                        // Selected cards are drawn at highlightY instead of stackTopY, which with
                        // the initLayout values is 10 pixels higher.
                        y = this.highlightY;
                    }
                    boolean played = false;
                    if (i == this.table.lastSeat && this.table.lastPlay != null) {
                        for (int l = 0; l < this.table.lastPlay.width; ++l) {
                            // Cards are matched by value against the cards at the played slots, so
                            // any card in this hand equal to one of them is hidden.
                            if (this.table.lastPlay != null && Table.players[i].hand[j] == Table.players[i].hand[this.table.lastPlay.slots[l]]) {
                                played = true;
                            }
                        }
                    }
                    if (played) {
                        continue;
                    }
                    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    Dice.drawCard(graphics, cardSpriteIndex(Table.players[i].hand[j]), x, y - 10);
                    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    // The cursor appears only over seat 0's cursor slot while seat 0 is the
                    // current hand. spriteIndex cycles 0 to 3 and is shared with drawBidStrip.
                    if (j == Table.players[i].cursor && this.hand.seat == 0) {
                        graphics.drawImage(Dice.cursorFrames[GameCanvas.spriteIndex], x - 15, y - 65, 0);
                        if (++GameCanvas.spriteIndex > 3) {
                            GameCanvas.spriteIndex = 0;
                        }
                    }
                    x += this.cardSpacing;
                }
            }
            else if (i == 1) {
                // Seat 1's backs go down by cardStep for each card drawn and left by 2 pixels, so
                // a full stack leans left.
                int x = this.seatOneStartX;
                int drawn = 0;
                if (Table.players[1].passed) {
                    Dice.drawFrame(graphics, Dice.passMark, 0, Controller.passMarkSize, this.seatOneX, this.seatY);
                }
                for (int j = 0; j < count; ++j) {
                    if (i == this.table.lastSeat) {
                        onTable = false;
                        for (int k = 0; k < this.table.lastPlay.width; ++k) {
                            if (this.table.lastPlay != null && Table.players[i].hand[j] == Table.players[i].hand[this.table.lastPlay.slots[k]]) {
                                onTable = true;
                            }
                        }
                    }
                    if (Table.players[i].hand[j] == 0 || onTable) {
                        continue;
                    }
                    final int y = this.handY + drawn * this.cardStep;
                    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    Dice.drawCardBack(graphics, x, y, 0);
                    ++drawn;
                    x -= 2;
                }
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(255, 255, 255);
                Dice.drawOutlinedText(graphics, Table.players[1].name, 3, GameCanvas.screenHeight >> 1, 16711935, 16776960, Graphics.TOP | Graphics.LEFT);
            }
            else {
                // Seat 2 mirrors seat 1, with each back moving 2 pixels right, and its name is
                // right-aligned 3 pixels from the edge.
                int x = this.seatTwoStartX;
                int drawn = 0;
                if (Table.players[2].passed) {
                    Dice.drawFrame(graphics, Dice.passMark, 0, Controller.passMarkSize, this.seatTwoX, this.seatY);
                }
                for (int j = 0; j < count; ++j) {
                    boolean played = false;
                    if (i == this.table.lastSeat) {
                        for (int k = 0; k < this.table.lastPlay.width; ++k) {
                            if (this.table.lastPlay != null && Table.players[i].hand[j] == Table.players[i].hand[this.table.lastPlay.slots[k]]) {
                                played = true;
                            }
                        }
                    }
                    if (Table.players[i].hand[j] == 0 || played) {
                        continue;
                    }
                    final int y = this.handY + drawn * this.cardStep;
                    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    Dice.drawCardBack(graphics, x, y, 1);
                    ++drawn;
                    x += 2;
                }
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(255, 255, 255);
                Dice.drawOutlinedText(graphics, Table.players[2].name, GameCanvas.screenWidth - Controller.font.stringWidth(Table.players[2].name) - 3, GameCanvas.screenHeight >> 1, 16711935, 16776960, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Draws each seat's history, the cards it played last, sorted and taken from the highest slot
     * down in rows of 8, with a 15-pixel drop between rows. A seat whose history is all zero draws
     * nothing.
     */
    private void drawPlayedCards(final Graphics graphics) {
        for (int i = 0; i < 3; ++i) {
            int x = 50;
            int y = 100;
            int inRow = 0;
            int seatTwoCount = 0;
            final int[] totals = new int[3];
            for (int j = 0; j < 20; ++j) {
                if (Table.players[2].history[j] != 0) {
                    ++seatTwoCount;
                }
            }
            switch (i) {
                case 0: {
                    x = this.seat0X;
                    y = this.seat0Y;
                    break;
                }
                case 1: {
                    x = this.seat1X;
                    y = this.seat1Y;
                    break;
                }
                case 2: {
                    // Seat 2's row is placed so it ends at seat2X. With 3 cards, x = 180 - 2 × 10
                    // = 160, giving cards at 160, 170 and 180. From 9 cards on, the start is held
                    // at 8 steps back, which is 100.
                    if (seatTwoCount >= 9) {
                        x = this.seat2X - 8 * this.tileStep;
                    }
                    else {
                        x = this.seat2X - (seatTwoCount - 1) * this.tileStep;
                    }
                    y = this.seat2Y;
                    break;
                }
            }
            for (int k = 0; k < 20; ++k) {
                totals[i] += Table.players[i].history[k];
            }
            if (totals[i] != 0) {
                // Sorting works on the player's own history array, so its order stays changed
                // after drawing.
                Player2.sortCards(Table.players[i].history);
                for (int l = 19; l >= 0; --l) {
                    if (Table.players[i].history[l] != 0) {
                        Dice.drawCard(graphics, cardSpriteIndex(Table.players[i].history[l]), x, y);
                        x += this.tileStep;
                        if (++inRow >= 8) {
                            inRow = 0;
                            x -= 8 * this.tileStep;
                            y += 15;
                        }
                    }
                }
            }
            else {
                graphics.setColor(0, 0, 0);
            }
        }
    }

    /**
     * Shows the three extra cards from scoreStartX, spaced by scoreSpacing, then the base score
     * and multiplier texts centred one line apart below them.
     */
    private void drawScores(final Graphics graphics) {
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        int x = this.scoreStartX;
        for (int i = 0; i < 3; ++i) {
            // The three cards come from bottomCards, set when the landlord was chosen.
            Dice.drawCard(graphics, cardSpriteIndex(this.bottomCards[i]), x, this.scoreY);
            x += this.scoreSpacing;
        }
        Dice.drawOutlinedText(graphics, new StringBuffer().append(Dice.getText("3G_BASE_SCORE").toString()).append(this.table.baseScore).toString(), GameCanvas.screenWidth >> 1, this.scoreY + 10, 16711935, 16776960, Graphics.HCENTER | Graphics.TOP);
        Dice.drawOutlinedText(graphics, new StringBuffer().append(Dice.getText("3G_TIMES_SCORE").toString()).append(this.table.multiplier).toString(), GameCanvas.screenWidth >> 1, this.scoreY + 10 + Controller.lineHeight, 16711935, 16776960, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Shows every seat's remaining hand and name. It sets state 3, so calling it from play
     * switches to the results screen. The confirm key counts the round and moves to the summary.
     */
    private void drawResultScreen(final Graphics graphics) {
        drawBackground(graphics);
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        int seatTwoCount = 0;
        for (int i = 0; i < 20; ++i) {
            if (Table.players[2].hand[i] != 0) {
                ++seatTwoCount;
            }
        }
        for (int j = 0; j <= 2; ++j) {
            int inRow = 0;
            int x;
            int y;
            if (j == 0) {
                x = this.seat0X;
                y = GameCanvas.screenHeight - Controller.lineHeight * 5;
            }
            else if (j == 1) {
                x = this.seat1X;
                y = Controller.lineHeight * 3;
            }
            else if (seatTwoCount > 8) {
                x = this.seat2X / 2;
                y = GameCanvas.screenHeight >> 1;
            }
            else {
                x = this.seat2X - (seatTwoCount - 1) * this.tileStep;
                y = GameCanvas.screenHeight >> 1;
            }
            // Seat 0 is lowered by 50 pixels and seat 2 by 1. Names are drawn 48 pixels above the
            // cards and 5 pixels to the left.
            if (j == 2) {
                ++y;
            }
            else if (j == 0) {
                y += 50;
            }
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            graphics.setColor(255, 0, 0);
            Dice.drawOutlinedText(graphics, Table.players[j].name, x - 5, y - 48, 16711935, 16776960, Graphics.TOP | Graphics.LEFT);
            for (int k = 19; k >= 0; --k) {
                if (Table.players[j].hand[k] != 0) {
                    Dice.drawCard(graphics, cardSpriteIndex(Table.players[j].hand[k]), x, y);
                    x += 10;
                    if (++inRow >= 8) {
                        inRow = 0;
                        x -= 8 * this.tileStep;
                        y += 15;
                    }
                }
            }
        }
        GameCanvas.gameState = 3;
        // On first entry the pending key is discarded, so only a key pressed after the results
        // appear can confirm.
        if (this.roundOver) {
            this.pendingKey = 0;
            this.roundOver = false;
        }
        final int key = this.pendingKey;
        switch (key) {
            // Confirm counts one round played, and a round won only when coins exceed the
            // bidding-time amount. It saves state 3 and shows the summary.
            case 16: {
                this.resultPending = true;
                GameCanvas.savedState = GameCanvas.gameState;
                GameState2.roundsPlayed++;
                if (GameState2.coins > GameCanvas.startMoney) {
                    GameState2.roundsWon++;
                }
                GameCanvas.gameState = 9;
                break;
            }
        }
        // The key is cleared on every frame, so a held key acts only once.
        this.pendingKey = 0;
    }

    /**
     * Shows the left four-fifths of the bid tag image, centred and 30 pixels below mid-screen,
     * with the cursor just above the slot GameMenu.selectedIndex. Each slot is one fifth of the
     * image wide. Example: a 200-pixel image gives a 160-pixel strip starting at (240 - 160) / 2 =
     * 40, so slot 2's cursor is at 40 + 80 = 120.
     */
    private static void drawBidStrip(final Graphics graphics) {
        graphics.setColor(0, 0, 0);
        Dice.drawRegion(graphics, Dice.bidTags, GameCanvas.screenWidth - 4 * Dice.bidTags.getWidth() / 5 >> 1, (GameCanvas.screenHeight >> 1) + 30, 4 * Dice.bidTags.getWidth() / 5, Dice.bidTags.getHeight(), 0, 0);
        graphics.drawImage(Dice.cursorFrames[GameCanvas.spriteIndex], GameMenu.selectedIndex * (Dice.bidTags.getWidth() / 5) + (GameCanvas.screenWidth - 4 * Dice.bidTags.getWidth() / 5 >> 1), (GameCanvas.screenHeight >> 1) + 30 - Dice.cursorFrames[0].getHeight(), 0);
        if (++GameCanvas.spriteIndex > 3) {
            GameCanvas.spriteIndex = 0;
        }
    }

    /**
     * Copies the menu's saveSlot into Table.difficulty, the same value state 1 applies on each
     * bidding frame.
     */
    public final void applyDifficulty() {
        Table.difficulty = GameMenu.saveSlot;
    }

    /**
     * One turn of play. It asks the current seat for a move, records and shows it, settles and
     * shows the results when the round ends, and otherwise may start an effect or a random pause
     * before passing the turn.
     */
    private void updateRound(final Graphics graphics) {
        this.animationTicks = 0;
        this.animating = false;
        GameState2 nextMove = null;
        final int[] status = { 0 };
        if (this.handCounts[this.hand.seat] == 0) {
            // status is filled by nextMove. Only when it is 0 after this frame is the turn passed
            // on at the end.
            nextMove = this.hand.nextMove(status);
        }
        // If gameState is 4 after nextMove, nothing else happens this frame, and the history, the
        // table and the turn stay as they were.
        if (GameCanvas.gameState == 4) {
            return;
        }
        // The current seat's previous played cards are cleared, so a pass shows nothing for it.
        for (int i = 0; i < 20; ++i) {
            this.hand.history[i] = 0;
        }
        if (nextMove != null) {
            this.soundPlayer.play(0, 1);
            // A move whose health is above 1 doubles the table multiplier. For example, 2 becomes
            // 4.
            if (nextMove.health > 1) {
                this.table.multiplier <<= 1;
            }
            ++this.hand.phase;
            for (int j = 0; j < nextMove.width; ++j) {
                this.hand.history[j] = this.hand.hand[nextMove.slots[j]];
            }
            // The previous play's cards are only now taken out of its owner's hand. Until this
            // point they stay in the hand and are hidden by drawHands.
            for (int k = 0; k < 3; ++k) {
                if (Table.players[k].seat == this.table.lastSeat && this.table.lastPlay != null) {
                    Table.players[k].removeCombo(this.table.lastPlay);
                }
            }
            this.table.lastPlay = nextMove;
            // lastCards keeps the values of the played cards, while lastPlay keeps the slot
            // positions in the hand.
            this.table.lastCards = new int[nextMove.width];
            for (int l = 0; l < nextMove.width; ++l) {
                this.table.lastCards[l] = this.hand.hand[nextMove.slots[l]];
            }
            this.table.lastSeat = this.hand.seat;
        }
        this.drawRoundView(graphics);
        // At the end of the round each player is settled. Money is copied back from every seat
        // after each settle, so seat 0's coins reflect all three settles.
        if (this.table.isRoundOver()) {
            for (int i = 0; i < 3; ++i) {
                this.table.settle(Table.players[i]);
                for (int j = 0; j < 3; ++j) {
                    this.playerScores[j] = Table.players[j].pending;
                }
                GameState2.coins = this.playerScores[0];
                Table.players[0].pending = GameState2.coins;
            }
            drawBackground(graphics);
            this.drawScores(graphics);
            this.drawPlayedCards(graphics);
            this.drawResultScreen(graphics);
            return;
        }
        if (nextMove != null) {
            // Effects are chosen by the name of the last play. The first and third names compared
            // start no effect. Each of the other names sets state 15 with effect types 0 to 7 in
            // the order tested.
            if (!Player2.lastName.equals("\u5355\u5f20")) {
                if (Player2.lastName.equals("\u706b\u7bad")) {
                    this.animating = true;
                    GameCanvas.gameState = 15;
                    this.effectType = 0;
                    this.frameIndex = 0;
                }
                else if (!Player2.lastName.equals("\u5bf9\u724c")) {
                    if (Player2.lastName.equals("\u70b8\u5f39")) {
                        this.animating = true;
                        GameCanvas.gameState = 15;
                        this.effectType = 1;
                        this.frameIndex = 0;
                    }
                    else if (Player2.lastName.equals("\u4e09\u5e26\u4e00")) {
                        this.animating = true;
                        GameCanvas.gameState = 15;
                        this.effectType = 2;
                        this.frameIndex = 0;
                    }
                    else if (Player2.lastName.equals("\u4e09\u5e26\u4e8c")) {
                        this.animating = true;
                        GameCanvas.gameState = 15;
                        this.effectType = 3;
                        this.frameIndex = 0;
                    }
                    else if (Player2.lastName.equals("\u5355\u987a")) {
                        this.animating = true;
                        GameCanvas.gameState = 15;
                        this.effectType = 4;
                        this.frameIndex = 0;
                    }
                    else if (Player2.lastName.equals("\u53cc\u987a")) {
                        this.animating = true;
                        GameCanvas.gameState = 15;
                        this.effectType = 5;
                        this.frameIndex = 0;
                    }
                    else if (Player2.lastName.equals("\u98de\u673a\u5e26\u7fc5\u8180")) {
                        this.animating = true;
                        GameCanvas.gameState = 15;
                        this.effectType = 6;
                        this.frameIndex = 0;
                    }
                    else if (Player2.lastName.equals("\u56db\u5e26\u4e8c")) {
                        this.animating = true;
                        GameCanvas.gameState = 15;
                        this.effectType = 7;
                        this.frameIndex = 0;
                    }
                }
            }
            // After any move there is a chance of pause state 35, which returns to the state saved
            // here, either play or the effect just chosen.
            if (Dice.random(101) < 10) {
                GameCanvas.savedState = GameCanvas.gameState;
                GameCanvas.gameState = 35;
            }
        }
        else if (this.hand.seat == 1 || this.hand.seat == 2 || (this.hand.seat == 0 && this.hintShown)) {
            Dice.drawFrame(graphics, Dice.bidTags, 4, Controller.bidTagSize, GameCanvas.spriteOffsetX[this.hand.seat], GameCanvas.spriteOffsetY[this.hand.seat]);
            GameCanvas.gameState = 7;
            this.delayTimer = 5;
        }
        // When status stays 0 the turn passes on and every positive handCounts entry drops by one.
        // Any other status keeps the same seat for the next frame.
        if (status[0] == 0) {
            for (int i = 0; i < 3; ++i) {
                if (this.handCounts[i] > 0) {
                    --this.handCounts[i];
                }
            }
            this.table.nextTurn();
        }
    }

    /**
     * Turns a key code into a one-bit value: the digit, star and pound codes from the Canvas
     * constants, and several negative device codes. Directions from digits and from negative codes
     * share values, and 5 and -5 both give 16, the confirm value. Unknown codes give 0. The result
     * then goes to GameMenu through controller.
     */
    public final void keyPressed(final int keyCode) {
        int pendingKey = 0;
        switch (keyCode) {
            case 53: {
                pendingKey = 16;
                break;
            }
            case 50: {
                pendingKey = 4;
                break;
            }
            case 52: {
                pendingKey = 2;
                break;
            }
            case 54: {
                pendingKey = 1;
                break;
            }
            case 56: {
                pendingKey = 8;
                break;
            }
            case 42: {
                pendingKey = 32;
                break;
            }
            case 35: {
                pendingKey = 64;
                break;
            }
            case 48: {
                pendingKey = 128;
                break;
            }
            case 49: {
                pendingKey = 256;
                break;
            }
            case 51: {
                pendingKey = 1024;
                break;
            }
            case 55: {
                pendingKey = 8192;
                break;
            }
            case 57: {
                pendingKey = 32768;
                break;
            }
            case 1:
            case -1: {
                pendingKey = 4;
                break;
            }
            case 2:
            case -3: {
                pendingKey = 2;
                break;
            }
            case 5:
            case -4: {
                pendingKey = 1;
                break;
            }
            case 6:
            case -2: {
                pendingKey = 8;
                break;
            }
            case -5: {
                pendingKey = 16;
                break;
            }
            case -6: {
                pendingKey = 65536;
                break;
            }
            case -7: {
                pendingKey = 131072;
                break;
            }
            // 196608 is 65536 and 131072 together.
            case -11: {
                pendingKey = 196608;
                break;
            }
        }
        this.pendingKey = pendingKey;
        // Head moves round positions 0 to 2. If it lands on the tail, the tail moves one place as
        // well.
        if (++GameCanvas.keyHead >= 3) {
            GameCanvas.keyHead = 0;
        }
        if (GameCanvas.keyHead == GameCanvas.keyTail && ++GameCanvas.keyTail >= 3) {
            GameCanvas.keyTail = 0;
        }
        // The controller is made at the end of loading.
        if (this.controller != null) {
            this.controller.handleKeyPress(keyCode);
        }
    }

    /**
     * Releasing any key clears the pending value except 65536, which stays until a state uses it
     * (states 2 and 11 at the top of paint, 36 or 37).
     */
    public final void keyReleased(final int keyCode) {
        if (this.pendingKey != 65536) {
            this.pendingKey = 0;
        }
    }

    /**
     * GameMenu sees every tap first. During play, a tap in the top line within twice the soft-key
     * width of the left or right edge acts as key -6 or -7.
     */
    public final void pointerPressed(final int pointerX, final int pointerY) {
        GameMenu.handlePointer(pointerX, pointerY);
        if (GameCanvas.gameState == 2) {
            if (pointerX < Controller.softKeyWidth << 1 && pointerY < Controller.lineHeight) {
                this.keyPressed(-6);
            }
            else if (pointerX > GameCanvas.screenWidth - (Controller.softKeyWidth << 1) && pointerY < Controller.lineHeight) {
                this.keyPressed(-7);
            }
        }
    }

    /**
     * Lets other classes poll the pending key bits.
     */
    public final int getPendingKey() {
        return this.pendingKey;
    }

    /**
     * Lets other classes consume the pending key.
     */
    public final void clearPendingKey() {
        this.pendingKey = 0;
    }

    /**
     * When the canvas is hidden during play (state 2) or while gameState holds 1013, GameMenu is
     * sent to screen 1013.
     */
    @Override
    public final void hideNotify() {
        if (GameCanvas.gameState == 2 || GameCanvas.gameState == 1013) {
            GameMenu.setScreen(1013);
        }
    }

    /**
     * Sets the fixed layout for a 240 by 320 screen. It must run after the pass-mark image is
     * loaded, because seatTwoX reads its width. Example values: seat2Y = 192 + (320 - 192) / 2 =
     * 256, seatTwoStartX = 240 - 54 = 186, seat0X = 60 and cardBackX = 120.
     */
    public final void initLayout() {
        this.seatOneStartX = 54;
        this.seatTwoStartX = GameCanvas.screenWidth - this.seatOneStartX;
        this.stackStartX = 38;
        this.seat2Y = this.handY + (GameCanvas.screenHeight - this.handY >> 1);
        this.seat1X = 65;
        this.stackTopY = 330;
        this.highlightY = 320;
        this.cardBackY = 260;
        this.seat0Y = 270;
        this.cardSpacing = 9;
        this.scoreStartX = 102;
        this.seatOneX = 18;
        this.seatY = this.handY;
        this.seat1Y = this.handY;
        this.seat2X = 180;
        this.seatTwoX = GameCanvas.screenWidth - Dice.passMark.getWidth();
        this.cardStep = 4;
        this.scoreY = 50;
        this.scoreSpacing = 10;
        this.seat0X = GameCanvas.screenWidth >> 2;
        this.cardBackX = GameCanvas.screenWidth >> 1;
    }

    static {
        GameCanvas.keyTail = 0;
        GameCanvas.keyHead = 0;
    }
}
