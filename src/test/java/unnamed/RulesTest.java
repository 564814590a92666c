/*
 * Checks how cards are classified into combos, which plays may follow which, dealing, bidding, bot
 * play and settlement by calling Table, Player2 and GameState2 directly. Cards are ints built by
 * card(), and combo() loads a seat's hand and builds the combo from the same cards. Table.players
 * is static, so hands, flags and combos set by one test remain for the next. JUnit makes a new
 * RulesTest for each test method, so each test gets a new Table.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

/**
 * The rules the rounds rest on, run directly: they need no MIDP runtime.
 */
public class RulesTest {

	private final Table table = new Table(null);

	/** The card of suit 1 to 4 and value 1 (ace) to 13 (king). */
	private static int card(int suit, int value) {
		// Values below 10 use suit*10 and the rest suit*100, so card(1, 5) is 15 and card(2, 11)
		// is 211; no two cards share a code and none equals 1 or 2, the jokers.
		return value < 10 ? suit * 10 + value : suit * 100 + value;
	}

	private static final int SMALL_JOKER = 1, BIG_JOKER = 2;

	/** Gives the seat these cards, sorted, and returns the combo they make. */
	private GameState2 combo(int seat, int... cards) {
		Player2 player = Table.players[seat];
		// The hand is zeroed first so cards from an earlier call do not stay behind the new ones.
		// The combo is built from a sorted copy of the given cards, not from the hand.
		Arrays.fill(player.hand, 0);
		System.arraycopy(cards, 0, player.hand, 0, cards.length);
		Player2.sortCards(player.hand);
		int[] sorted = cards.clone();
		Player2.sortCards(sorted);
		return player.buildCombo(sorted);
	}

	@Test
	public void combosAreClassified() {
		assertEquals("单张", combo(0, card(1, 5)).name);
		assertEquals("对牌", combo(0, card(1, 5), card(2, 5)).name);
		assertEquals("火箭", combo(0, SMALL_JOKER, BIG_JOKER).name);
		assertEquals("三张牌", combo(0, card(1, 5), card(2, 5), card(3, 5)).name);
		assertEquals("炸弹", combo(0, card(1, 5), card(2, 5), card(3, 5), card(4, 5)).name);
		assertEquals("三带一", combo(0, card(1, 5), card(2, 5), card(3, 5), card(1, 9)).name);
		assertEquals("三带二", combo(0, card(1, 5), card(2, 5), card(3, 5), card(1, 9), card(2, 9)).name);
		assertEquals("单顺", combo(0, card(1, 10), card(2, 11), card(1, 12), card(3, 13), card(1, 1)).name);
		assertEquals("双顺", combo(0, card(1, 3), card(2, 3), card(1, 4), card(2, 4), card(1, 5), card(2, 5)).name);
		assertEquals("飞机带翅膀", combo(0, card(1, 3), card(2, 3), card(3, 3), card(1, 4), card(2, 4), card(3, 4), card(1, 9), card(1, 10)).name);
		assertEquals("四带二", combo(0, card(1, 5), card(2, 5), card(3, 5), card(4, 5), card(1, 9), card(1, 10)).name);
		assertNull("a run through the two", combo(0, card(1, 11), card(1, 12), card(1, 13), card(1, 1), card(1, 2)));
		assertNull(combo(0, card(1, 5), card(2, 6)));
	}

	@Test
	public void mixedSelectionsAreRefusedAndAQuadBetweenTwoSinglesIsTaken() {
		assertNull("a triple and three singles", combo(0, card(1, 3), card(2, 3), card(3, 3), card(1, 4), card(1, 5), card(1, 6)));
		assertNull("two pairs and two singles", combo(0, card(1, 3), card(2, 3), card(1, 4), card(2, 4), card(1, 5), card(1, 6)));
		assertNull("two aces and the small joker", combo(0, card(1, 1), card(2, 1), SMALL_JOKER));
		// Once sorted, the four fives sit between the three and the nine, and the six cards are
		// still taken as four with two.
		assertEquals("四带二", combo(0, card(1, 3), card(1, 5), card(2, 5), card(3, 5), card(4, 5), card(1, 9)).name);
	}

	@Test
	public void seatZeroMayLeadAnythingAndMustBeatTheLastPlay() {
		// The new Table has no last play yet, so any combo may lead.
		assertTrue("no last play", table.playCombo(combo(0, card(1, 3), card(2, 3))));
		table.lastPlay = combo(1, card(1, 8), card(2, 8));
		table.lastSeat = 1;
		assertTrue(table.playCombo(combo(0, card(1, 9), card(2, 9))));
		assertFalse("lower", table.playCombo(combo(0, card(1, 7), card(2, 7))));
		assertFalse("other kind", table.playCombo(combo(0, card(1, 13))));
		// A bomb is accepted over a pair, though it is another kind of combo.
		assertTrue("bomb over a pair", table.playCombo(combo(0, card(1, 4), card(2, 4), card(3, 4), card(4, 4))));
		table.lastPlay = combo(1, card(1, 6), card(2, 6), card(3, 6), card(4, 6));
		assertFalse("lower bomb", table.playCombo(combo(0, card(1, 4), card(2, 4), card(3, 4), card(4, 4))));
		assertTrue("higher bomb", table.playCombo(combo(0, card(1, 7), card(2, 7), card(3, 7), card(4, 7))));
		assertTrue("rocket over a bomb", table.playCombo(combo(0, SMALL_JOKER, BIG_JOKER)));
		table.lastPlay = combo(1, SMALL_JOKER, BIG_JOKER);
		assertFalse("nothing beats a rocket", table.playCombo(combo(0, card(1, 7), card(2, 7), card(3, 7), card(4, 7))));
		table.lastSeat = 0;
		// With lastSeat set to seat 0's own, even a single three is accepted after the rocket.
		assertTrue("its own play came back round", table.playCombo(combo(0, card(1, 3))));
	}

	@Test
	public void dealGivesEveryCardOnce() {
		table.deal(Table.players[0], Table.players[1], Table.players[2]);
		table.giveBottomCards(Table.players[1]);
		// The hands hold 17 + 20 + 17 = 54 cards, since seat 1 also took the bottom cards. Once
		// sorted, each code must differ from the one before it, and a smallest code of 1 rules out
		// any empty 0 slot.
		int[] all = new int[54];
		System.arraycopy(Table.players[0].hand, 0, all, 0, 17);
		System.arraycopy(Table.players[1].hand, 0, all, 17, 20);
		System.arraycopy(Table.players[2].hand, 0, all, 37, 17);
		Arrays.sort(all);
		for (int i = 1; i < all.length; i++) {
			assertTrue(all[i] != all[i - 1]);
		}
		assertEquals(SMALL_JOKER, all[0]);
	}

	@Test
	public void highestBidderIsLandlordAndNoBidDealsAgain() {
		// With no bids the result is 999, which the test's name ties to dealing again.
		assertEquals(999, table.chooseLandlord());
		table.bids[0] = 1;
		table.bids[2] = 2;
		// active is set true first, so the last assertion shows chooseLandlord clearing it for the
		// winner.
		Table.players[2].active = true;
		assertEquals(2, table.chooseLandlord());
		assertEquals(2, table.baseScore);
		assertFalse("the landlord may lead", Table.players[2].active);
	}

	@Test
	public void botAnswersAHigherPairOrPasses() {
		combo(1, card(1, 7), card(2, 7), card(1, 3), card(1, 4));
		// reset splits the hand just loaded into combos, and nextMove picks its answer from them.
		Table.players[1].reset();
		table.lastPlay = combo(0, card(1, 5), card(2, 5));
		table.lastSeat = 0;
		Table.players[1].active = false;
		GameState2 answer = Table.players[1].nextMove(new int[1]);
		assertEquals("对牌", answer.name);
		assertEquals(Player2.rankOf(1, 7), answer.height);

		table.lastPlay = combo(0, card(1, 13), card(2, 13));
		Table.players[1].active = false;
		assertNull(Table.players[1].nextMove(new int[1]));
	}

	@Test
	public void botLeadsALoneTripleWhenItsJokerKickerIsRefused() {
		combo(1, card(1, 1), card(2, 1), card(3, 1), SMALL_JOKER);
		Table.players[1].reset();
		// lastSeat is the bot's own seat, so it leads instead of answering.
		table.lastSeat = 1;
		// The seed makes any random choice the bot makes the same on every run.
		table.random = new Random(0);
		Table.players[1].active = false;
		assertEquals("三张牌", Table.players[1].nextMove(new int[1]).name);
		Table.players[1].active = false;
		// After the three aces are led, the small joker is left as a single.
		assertEquals("单张", Table.players[1].nextMove(new int[1]).name);
	}

	@Test
	public void botKeepsTheTriplesWhenTheirMergedRunIsRefused() {
		combo(2, card(1, 1), card(2, 1), card(3, 1), card(1, 2), card(2, 2), card(3, 2), card(1, 13), card(2, 13));
		Table.players[2].reset();
		// The three aces, three twos and two kings, 8 cards, all stay in combos.
		assertEquals(8, comboCards(2));
	}

	/** Gives the bot these cards, splits them into combos and asks it to answer seat 0's play. */
	private GameState2 answer(GameState2 lastPlay, int... cards) {
		combo(1, cards);
		Table.players[1].reset();
		table.lastPlay = lastPlay;
		table.lastSeat = 0;
		Table.players[1].active = false;
		return Table.players[1].nextMove(new int[1]);
	}

	/** The cards that the seat's combos hold. */
	private static int comboCards(int seat) {
		Player2 player = Table.players[seat];
		int cards = 0;
		// score serves as the count of combo slots; null slots are skipped.
		for (int i = 0; i < player.score; i++) {
			if (player.combos[i] != null) {
				cards += player.combos[i].width;
			}
		}
		return cards;
	}

	@Test
	public void botAnswersARunOfPairsWithAHigherRunOfItsPairs() {
		GameState2 low = combo(0, card(1, 3), card(2, 3), card(1, 4), card(2, 4), card(1, 5), card(2, 5));
		// The run through the two is refused, so these stay five pairs.
		int[] pairs = { card(1, 11), card(2, 11), card(1, 12), card(2, 12), card(1, 13), card(2, 13), card(1, 1), card(2, 1),
				card(1, 2), card(2, 2) };
		GameState2 run = answer(low, pairs);
		assertEquals("双顺", run.name);
		assertEquals(Player2.rankOf(1, 13), run.height);
		// The run's first slot holds a jack, so the answer is jacks to kings, and the aces and
		// twos, 4 cards, stay in combos.
		assertEquals(11, Player2.valueOf(Table.players[1].hand[run.slots[0]]));
		assertEquals(4, comboCards(1));

		GameState2 high = combo(0, card(1, 12), card(2, 12), card(1, 13), card(2, 13), card(1, 1), card(2, 1));
		// A run above queens to aces would have to reach the two, so the bot passes.
		assertNull("no lower run", answer(high, pairs));
	}

	@Test
	public void botKeepsTheComboItChoseFirstWhenItsAnswerIsRebuilt() {
		// passed is set for this call only and is cleared right after, since the player outlives
		// the test.
		Table.players[1].passed = true;
		GameState2 answer = answer(combo(0, card(1, 5), card(2, 5), card(3, 5), card(1, 4)),
				card(1, 3), card(1, 7), card(2, 7), card(3, 7), card(4, 7), card(1, 9), card(2, 9), card(3, 9));
		Table.players[1].passed = false;
		assertEquals("三带一", answer.name);
		// The nines take the lone three as kicker, and the four sevens, 4 cards, are still held.
		assertEquals("the bomb is still held", 4, comboCards(1));

		answer = answer(combo(0, card(1, 3), card(2, 3), card(1, 4), card(2, 4), card(1, 5), card(2, 5)),
				card(1, 6), card(2, 6), card(1, 7), card(2, 7), card(1, 8), card(2, 8));
		assertEquals("双顺", answer.name);
		assertEquals(Player2.rankOf(1, 8), answer.height);
	}

	@Test
	public void botAnswersAPlaneAfterPlayingTheComboBehindItsTripleRun() {
		combo(1, card(1, 5), card(2, 5), card(3, 5), card(1, 6), card(2, 6), card(3, 6), card(1, 9), card(2, 9), card(1, 10),
				card(2, 10), card(1, 11), card(2, 11));
		Player2 bot = Table.players[1];
		bot.reset();
		// The last slot holds the pair run of nines to jacks; nulling it leaves the bot as if it
		// had played that run.
		assertEquals("双顺", bot.combos[bot.score - 1].name);
		bot.combos[bot.score - 1] = null;
		table.lastPlay = combo(0, card(1, 3), card(2, 3), card(3, 3), card(1, 4), card(2, 4), card(3, 4), card(1, 7), card(1, 8));
		table.lastSeat = 0;
		bot.active = false;
		assertNull(bot.nextMove(new int[1]));
	}

	@Test
	public void botSplitsAWholeLandlordHandAgain() {
		combo(1, card(1, 3), card(2, 3), card(1, 4), card(1, 5), card(2, 6), card(1, 8), card(2, 8), card(3, 8), card(1, 9),
				card(1, 10), card(2, 11), card(1, 12), card(2, 12), card(3, 13), card(1, 1), card(2, 1), card(1, 2), card(2, 2),
				card(3, 2), SMALL_JOKER);
		Table.players[1].reset();
		// reset runs twice on the same hand, and all 20 cards must still be counted in combos
		// after the second run.
		Table.players[1].reset();
		assertEquals(20, comboCards(1));
	}

	@Test
	public void roundEndsWhenTheLastPlayEmptiesAHand() {
		combo(2, card(3, 3), card(1, 9), card(2, 9));
		table.lastPlay = Table.players[2].buildCombo(new int[] { card(1, 9), card(2, 9) });
		table.lastSeat = 2;
		// Between the two checks the last play stays the same; the only change is hand[0], set to
		// 0.
		assertFalse(table.isRoundOver());
		Table.players[2].hand[0] = 0;
		assertTrue(table.isRoundOver());
	}

	@Test
	public void settlementPaysTheLandlordTwiceTheStake() {
		Table.difficulty = 3;
		table.baseScore = 2;
		table.multiplier = 2;
		table.landlordSeat = 1;
		table.lastSeat = 1;
		// With baseScore 2 and multiplier 2, the landlord's 24 is twice the farmer's 12, from one
		// settle call per seat.
		table.settle(Table.players[1]);
		table.settle(Table.players[2]);
		assertEquals(24, Table.players[1].pending);
		assertEquals(-12, Table.players[2].pending);

		// The zeros equal 24 - 24 and -12 + 12, which holds if a landlord loss adds the reversed
		// amounts to pending.
		table.lastSeat = 2;
		table.settle(Table.players[1]);
		table.settle(Table.players[2]);
		assertEquals(0, Table.players[1].pending);
		assertEquals(0, Table.players[2].pending);
	}
}
