package unnamed;

import java.util.Random;

/**
 * The rules of one deal: the deck, whose turn it is, the bids, the last play and the settlement.
 * GameCanvas makes a new one for each deal.
 */
public final class Table {

	/**
	 * Static, so each new Table replaces the seats of the deal before.
	 */
	public static Player2[] players = new Player2[3];

	/**
	 * The room's stake, set from GameMenu.saveSlot.
	 */
	public static int difficulty;
	public static int selected;

	public GameCanvas controller;
	public Random random = new Random();
	public int[] bids = new int[3];
	public int baseScore;
	public int multiplier = 1;
	public boolean finished;
	public int currentSeat;
	public int landlordSeat;
	public int lastSeat;
	public GameState2 lastPlay;
	public int[] lastCards;
	private int[] bottomCards = new int[3];
	private int firstBidder = -1;

	public Table(GameCanvas controller) {
		this.controller = controller;
		players[0] = new KeyboardPlayer("\u73a9\u5bb6", 0);
		players[1] = new DoudizhuPlayer("", 1, 2);
		players[2] = new DoudizhuPlayer("", 2, 2);
		for (int i = 0; i < 3; i++) {
			players[i].setTable(this);
		}
	}

	/**
	 * Shuffles the 54 cards, puts 17 in slots 0 to 16 of each hand and keeps 3 for the landlord.
	 * A card is suit * 10 + value, or suit * 100 + value for values from 10; the jokers are 1 and 2.
	 */
	public void deal(Player2 p0, Player2 p1, Player2 p2) {
		int[] deck = new int[54];
		int n = 0;
		deck[n++] = 1;
		deck[n++] = 2;
		for (int suit = 1; suit <= 4; suit++) {
			for (int value = 1; value <= 13; value++) {
				// E.g. suit 2 value 5 is 25 and suit 2 value 12 is 212, so no two cards share a
				// code.
				deck[n++] = value < 10 ? suit * 10 + value : suit * 100 + value;
			}
		}
		// Fisher–Yates: swapping with a slot from 0 to i makes every order equally likely.
		for (int i = deck.length - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int card = deck[i];
			deck[i] = deck[j];
			deck[j] = card;
		}
		Player2[] hands = { p0, p1, p2 };
		for (int i = 0; i < 51; i++) {
			// Card i goes to seat i % 3, slot i / 3; 51 cards give 17 each, slots 0 to 16.
			hands[i % 3].hand[i / 3] = deck[i];
		}
		for (int i = 0; i < 3; i++) {
			bottomCards[i] = deck[51 + i];
		}
	}

	public void giveBottomCards(Player2 p) {
		for (int i = 0; i < 3; i++) {
			// Slots 17 to 19, so a hand holds up to 20 cards, as isRoundOver counts.
			p.hand[17 + i] = bottomCards[i];
		}
	}

	/**
	 * The seat that bids first, drawn once for the whole deal.
	 */
	public int pickFirstBidder() {
		// -1 means not drawn yet; later calls in the deal return the same seat.
		if (firstBidder < 0) {
			firstBidder = random.nextInt(3);
		}
		return firstBidder;
	}

	public Player2 currentPlayer() {
		return players[currentSeat];
	}

	/**
	 * Passes the turn on. Once play has begun, a seat that did not make the last play is marked as
	 * having passed; the marks are cleared when the lead comes back to the seat that made it.
	 */
	public void nextTurn() {
		if (lastPlay != null) {
			// The seat that made the last play is never marked as passed.
			players[currentSeat].passed = currentSeat != lastSeat;
		}
		currentSeat = (currentSeat + 1) % 3;
		// Everyone else passed, so the lead is free again.
		if (lastPlay != null && currentSeat == lastSeat) {
			for (int i = 0; i < 3; i++) {
				players[i].passed = false;
			}
		}
		controller.hand = players[currentSeat];
		players[currentSeat].active = false;
	}

	/**
	 * The seat of the highest bid, which becomes the base score, or 999 when nobody bid. The
	 * landlord leads, so it is made ready to move.
	 */
	public int chooseLandlord() {
		int seat = 999;
		for (int i = 0; i < 3; i++) {
			// Only a strictly higher bid takes over, so on a tie the lower seat keeps it.
			if (bids[i] > 0 && (seat == 999 || bids[i] > bids[seat])) {
				seat = i;
			}
		}
		if (seat != 999) {
			baseScore = bids[seat];
			players[seat].active = false;
		}
		return seat;
	}

	/**
	 * Whether seat 0 may make this play: anything when it leads, else a rocket, a bomb over any
	 * other kind or a lower bomb, or the same kind and width higher.
	 */
	public boolean playCombo(GameState2 combo) {
		// lastSeat 0 means both others passed, so seat 0 leads again.
		if (lastPlay == null || lastSeat == 0) {
			return true;
		}
		if (combo.health != lastPlay.health) {
			return combo.health > lastPlay.health;
		}
		// Two plays of health 3 never beat each other.
		if (combo.health == 3) {
			return false;
		}
		return combo.name.equals(lastPlay.name) && combo.width == lastPlay.width && combo.height > lastPlay.height;
	}

	/**
	 * True when the seat of the last play holds nothing but that play's cards.
	 */
	public boolean isRoundOver() {
		if (lastPlay == null) {
			return false;
		}
		int left = 0;
		for (int i = 0; i < 20; i++) {
			if (players[lastSeat].hand[i] != 0) {
				left++;
			}
		}
		return left == lastPlay.width;
	}

	/**
	 * Moves the player's money by the stake, twice for the landlord, up when its side went out and
	 * down when the other side did. Seat 0's outcome goes to the canvas: -1 won, 1 lost.
	 */
	public void settle(Player2 player) {
		boolean landlord = player.seat == landlordSeat;
		// A side won when the last play came from it: the landlord alone, or either of the other
		// two.
		boolean won = landlord == (lastSeat == landlordSeat);
		// E.g. base 3, multiplier 2, difficulty 10 gives 60, and 120 for the landlord.
		int stake = baseScore * multiplier * difficulty;
		if (landlord) {
			stake <<= 1;
		}
		player.pending += won ? stake : -stake;
		if (player.seat == 0) {
			controller.progress.outcome = won ? -1 : 1;
		}
	}
}
