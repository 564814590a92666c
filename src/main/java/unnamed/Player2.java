/*
 * Holds one seat's cards and classifies sets of card codes into combos. A card code packs a suit
 * and a value, split at 100 or at 10. rankOf turns the pair into an ordering key, sortCards orders
 * by that key, and buildCombo matches a rank-sorted set against fixed patterns. It returns a
 * GameState2 whose slots are hand indices from indexOfCard and whose height and health describe
 * the play. The hand has 20 slots, 0 marks an empty slot, and table must be set through setTable
 * before removeCombo or a subclass's nextMove runs.
 */
package unnamed;

public class Player2 {

  /**
   * Codes above 100 keep the suit in the hundreds and the value in the last two digits, e.g. 213
   * is suit 2, value 13; smaller codes split at ten, e.g. 45 is suit 4, value 5.
   */
  public final static int suitOf(int card) {
    if (card > 100) {
      return card / 100;
    } else {
      return card / 10;
    }
  }

  /**
   * Uses the same cutoff as suitOf, so 112 gives 12 and 37 gives 7.
   */
  public final static int valueOf(int card) {
    if (card > 100) {
      return card % 100;
    } else {
      return card % 10;
    }
  }

  /**
   * Values 3..13 become 1..11, and values 1 and 2 become 12 and 13. Suit 0 lifts values 1 and 2 to
   * 14 and 15, above every other card. Suit-0 cards with any other value use the general formula.
   */
  public final static int rankOf(int suit, int value) {
    if (suit == 0) {
      if (value == 1) {
        return 14;
      } else if (value == 2) {
        return 15;
      }
    }
    if (value < 3 || value > 13) {
      return value + 11;
    }
    return value - 2;
  }

  /**
   * Scans from slot 0 and returns the first match, so two equal codes in the hand resolve to the
   * same index; the card is expected to be present.
   */
  public final int indexOfCard(int card) {
    int i = 0;
    while (hand[i] != card) {
      i = i + 1;
    }
    return i;
  }

  /**
   * Fails on any suit-0 card or any value-2 card, so such cards never join a straight or run.
   * Ranks are not compared here; callers check that they are consecutive.
   */
  private static boolean isSingleRun(int a[]) {
    for (int i = 0; i < a.length; i++) {
      if (suitOf(a[i]) == 0)
        return false;
      if (valueOf(a[i]) == 2)
        return false;
    }
    return true;
  }

  /**
   * Clears every hand slot matching the first f.width cards of table.lastCards; f is used only for its
   * width, and duplicate codes are all cleared.
   */
  public final void removeCombo(GameState2 f) {
    for (int j = 0; j < f.width; j++) {
      for (int i = 0; i < 20; i++) {
        if (hand[i] == table.lastCards[j])
          hand[i] = 0;
      }
    }
  }

  /**
   * Bubble sort by rankOf, ascending. It swaps only on a strictly smaller rank, so equal ranks
   * keep their order. Arrays of 17 or more are treated as hands and trailing zero slots are left
   * out, e.g. a 20-slot array ending in three zeros sorts only its first 17; index 0 is never
   * counted as trailing.
   */
  public static final void sortCards(int cards[]) {
    int s = 0;
    int n, i;
    if (cards.length < 17) {
      n = cards.length;
    } else {
      // count the empty slots at the end of the array
      for (i = cards.length - 1; i > 0; i--)
        if (cards[i] == 0)
          s++;
        else
          break;
      n = cards.length - s;
    }
    for (i = 0; i < n - 1; i++) {
      for (int j = n - 1; j > i; j--) {
        if (rankOf(suitOf(cards[j]), valueOf(cards[j])) < rankOf(suitOf(cards[j - 1]), valueOf(cards[j - 1]))) {
          int tmp = cards[j];
          cards[j] = cards[j - 1];
          cards[j - 1] = tmp;
        }
      }
    }
  }

  /**
   * Expects cards sorted by rank, since the patterns below test fixed positions, and picks a
   * pattern by card count. On a match it builds a GameState2 with width equal to the count and the
   * hand indices in slots. Health is 1 for ordinary combos, 2 for a bomb and 3 for a rocket, and
   * height is the rank used to compare plays. The combo name is copied into the shared static
   * lastName, and a set that fits no pattern returns null.
   */
  public final GameState2 buildCombo(int cards[]) {
    GameState2 f;
    int si, vi;
    // =============== 判牌  =============
    if (cards.length == 1) {
      // SINGLE
      si = suitOf(cards[0]);
      vi = valueOf(cards[0]);
      f = new GameState2();
      f.width = 1;
      f.health = 1;
      f.height = rankOf(si, vi);
      f.name = "单张";
      lastName = f.name;
      f.slots = new int[f.width];
      f.slots[0] = indexOfCard(cards[0]);
      return f;
    } else if (cards.length == 2) {
      // ROCKET
      if (suitOf(cards[0]) == 0 && suitOf(cards[1]) == 0) {
        f = new GameState2();
        f.width = 2;
        f.health = 3;
        f.name = "火箭";
        lastName = f.name;
        f.slots = new int[f.width];
        f.slots[0] = indexOfCard(cards[0]);
        f.slots[1] = indexOfCard(cards[1]);
        return f;
      } else if (rankOf(suitOf(cards[0]), valueOf(cards[0])) == rankOf(suitOf(cards[1]), valueOf(cards[1]))) {
        // DOUBLE
        si = suitOf(cards[0]);
        vi = valueOf(cards[0]);
        f = new GameState2();
        f.width = 2;
        f.health = 1;
        f.height = rankOf(si, vi);
        f.name = "对牌";
        lastName = f.name;
        f.slots = new int[f.width];
        f.slots[0] = indexOfCard(cards[0]);
        f.slots[1] = indexOfCard(cards[1]);
        return f;
      }
    } else if (cards.length == 3) {
      // TRIPLE
      if (rankOf(suitOf(cards[0]), valueOf(cards[0])) == rankOf(suitOf(cards[1]), valueOf(cards[1]))
          && rankOf(suitOf(cards[1]), valueOf(cards[1])) == rankOf(suitOf(cards[2]), valueOf(cards[2]))) {
        si = suitOf(cards[0]);
        vi = valueOf(cards[0]);
        f = new GameState2();
        f.width = 3;
        f.health = 1;
        f.height = rankOf(si, vi);
        f.name = "三张牌";
        lastName = f.name;
        f.slots = new int[f.width];
        f.slots[0] = indexOfCard(cards[0]);
        f.slots[1] = indexOfCard(cards[1]);
        f.slots[2] = indexOfCard(cards[2]);
        return f;
      }
    } else if (cards.length == 4) {
      // BOMB : AAAA
      if (valueOf(cards[0]) == valueOf(cards[1]) && valueOf(cards[1]) == valueOf(cards[2])
          && valueOf(cards[2]) == valueOf(cards[3])) {
        if (!(suitOf(cards[0]) < 1 || suitOf(cards[1]) < 1 || suitOf(cards[2]) < 1 || suitOf(cards[3]) < 1)) {

          si = suitOf(cards[0]);
          vi = valueOf(cards[0]);
          f = new GameState2();
          f.width = 4;
          f.health = 2;
          f.height = rankOf(si, vi);
          f.name = "炸弹";
          lastName = f.name;
          f.slots = new int[f.width];
          f.slots[0] = indexOfCard(cards[0]);
          f.slots[1] = indexOfCard(cards[1]);
          f.slots[2] = indexOfCard(cards[2]);
          f.slots[3] = indexOfCard(cards[3]);
          return f;
        }
      } else {
        // TRIPLE & SINGLE
        int v[] = new int[4];
        for (int i = 0; i < 4; i++) {
          v[i] = rankOf(suitOf(cards[i]), valueOf(cards[i]));
        }
        // After sorting, the triple sits at 0..2 or at 1..3, so cards[2] is always part of it and
        // supplies the height, e.g. ranks 4,4,4,9 or 2,4,4,4.
        if ((v[1] == v[2] && v[2] == v[3]) || (v[1] == v[2] && v[2] == v[0])) {
          si = suitOf(cards[2]);
          vi = valueOf(cards[2]);
          f = new GameState2();
          f.width = 4;
          f.health = 1;
          f.height = rankOf(si, vi);
          f.name = "三带一";
          lastName = f.name;
          f.slots = new int[f.width];
          f.slots[0] = indexOfCard(cards[0]);
          f.slots[1] = indexOfCard(cards[1]);
          f.slots[2] = indexOfCard(cards[2]);
          f.slots[3] = indexOfCard(cards[3]);
          return f;
        }
      }
    }
    // TRIPLE & DOUBLE
    else if (cards.length == 5) {
      int v[] = new int[cards.length];
      int vv[] = new int[cards.length];
      for (int i = 0; i < 5; i++) {
        v[i] = valueOf(cards[i]);
        vv[i] = rankOf(suitOf(cards[i]), v[i]);
      }
      // A sorted triple with a pair is either 3+2 or 2+3, and cards[2] belongs to the triple in
      // both, e.g. ranks 5,5,5,8,8 or 3,3,5,5,5.
      if ((vv[0] == vv[1] && vv[1] == vv[2] && vv[3] == vv[4]) || (vv[2] == vv[3] && vv[3] == vv[4] && vv[0] == vv[1])) {
        si = suitOf(cards[2]);
        vi = valueOf(cards[2]);
        f = new GameState2();
        f.width = 5;
        f.health = 1;
        f.height = rankOf(si, vi);
        f.name = "三带二";
        lastName = f.name;
        f.slots = new int[f.width];
        f.slots[0] = indexOfCard(cards[0]);
        f.slots[1] = indexOfCard(cards[1]);
        f.slots[2] = indexOfCard(cards[2]);
        f.slots[3] = indexOfCard(cards[3]);
        f.slots[4] = indexOfCard(cards[4]);
        return f;
      }
      // SINGLE STRAIGHT
      else if (isSingleRun(cards)) {
        // Five consecutive ranks are needed, e.g. values 3..7 give ranks 1..5, and the highest
        // card, cards[4], sets the height.
        if (vv[0] + 1 == vv[1] && vv[1] + 1 == vv[2] && vv[2] + 1 == vv[3] && vv[3] + 1 == vv[4]) {
          si = suitOf(cards[4]);
          vi = valueOf(cards[4]);
          f = new GameState2();
          f.width = 5;
          f.health = 1;
          f.height = rankOf(si, vi);
          f.name = "单顺";
          lastName = f.name;
          f.slots = new int[f.width];
          f.slots[0] = indexOfCard(cards[0]);
          f.slots[1] = indexOfCard(cards[1]);
          f.slots[2] = indexOfCard(cards[2]);
          f.slots[3] = indexOfCard(cards[3]);
          f.slots[4] = indexOfCard(cards[4]);
          return f;
        }
      }
    } else if (cards.length > 5) {
      // STRAIGHT
      int v[] = new int[cards.length];
      int vv[] = new int[cards.length];
      for (int i = 0; i < cards.length; i++) {
        v[i] = valueOf(cards[i]);
        vv[i] = rankOf(suitOf(cards[i]), v[i]);
      }
      // SINGLE STRAIGHT
      if (isSingleRun(cards)) {
        boolean is_single = true;
        // Each neighbour must be exactly one rank higher, e.g. ranks 1..6 for values 3..8.
        for (int i = 0; i < cards.length - 1; i++) {
          if (vv[i] + 1 != vv[i + 1])
            is_single = false;
        }
        if (is_single) {
          si = suitOf(cards[cards.length - 1]);
          vi = valueOf(cards[cards.length - 1]);
          f = new GameState2();
          f.width = cards.length;
          f.health = 1;
          f.height = rankOf(si, vi);
          f.name = "单顺";
          lastName = f.name;
          f.slots = new int[f.width];
          for (int i = 0; i < cards.length; i++)
            f.slots[i] = indexOfCard(cards[i]);
          return f;
        }

        // DOUBLE SINGLE STRAIGHT
        else {
          boolean is_double = true;
          v = new int[cards.length];
          vv = new int[cards.length];
          for (int i = 0; i < cards.length; i++) {
            v[i] = valueOf(cards[i]);
            vv[i] = rankOf(suitOf(cards[i]), v[i]);
          }
          // An odd count fails at once; an even count needs ranks like 1,1,2,2,3,3, and the last
          // card sets the height.
          if ((cards.length % 2) == 0) {
            // Every pair is checked, in steps of two, and each but the last against the next.
            for (int i = 0; i < cards.length; i = i + 2) {
              if (vv[i] != vv[i + 1] || (i + 2 < cards.length && vv[i] + 1 != vv[i + 2]))
                is_double = false;
            }
          } else is_double = false;
          if (is_double) {
            si = suitOf(cards[cards.length - 1]);
            vi = valueOf(cards[cards.length - 1]);
            f = new GameState2();
            f.width = cards.length;
            f.health = 1;
            f.height = rankOf(si, vi);
            f.name = "双顺";
            lastName = f.name;
            f.slots = new int[f.width];
            for (int i = 0; i < cards.length; i++)
              f.slots[i] = indexOfCard(cards[i]);
            return f;
          }

          // TRIPLE STRAIGHT
          else if (isTripleRun(cards)) {

            si = suitOf(cards[cards.length - 1]);
            vi = valueOf(cards[cards.length - 1]);
            f = new GameState2();
            f.width = cards.length;
            f.health = 1;
            f.height = rankOf(si, vi);
            f.name = "三顺";
            lastName = f.name;
            f.slots = new int[f.width];
            for (int i = 0; i < cards.length; i++)
              f.slots[i] = indexOfCard(cards[i]);
            return f;
          }
        }
      }
      // PLANE & TWO SINGLE PLANE & TWO DOUBLE
      if (cards.length >= 8) {
        int xx[];
        // Tries 2, 3 and 4 triples: lengths 8, 12 and 16 carry one single per triple, and lengths
        // 10, 15 and 20 carry one pair per triple.
        for (int i = 2; i <= 4; i++) {
          if (cards.length == (3 * i + i)) {
            // TWO SINGLE
            xx = new int[cards.length - i];
            // A window of 3i cards slides over the sorted array, with j extra cards before it and
            // i - j after it, for j from 0 to i. The first window that forms a triple run wins,
            // and its last card sets the height; for length 8 the windows start at 0, 1 and 2.
            for (int j = 0; j <= i; j++) {
              int k = 0;
              for (int l = j; l < (cards.length - i + j); l++) {
                xx[k] = cards[l];
                k++;
              }
              if (isTripleRun(xx)) {

                si = suitOf(xx[xx.length - 1]);
                vi = valueOf(xx[xx.length - 1]);
                f = new GameState2();
                f.width = cards.length;
                f.health = 1;
                f.height = rankOf(si, vi);
                f.name = "飞机带翅膀";
                lastName = f.name;
                f.slots = new int[f.width];
                for (int o = 0; o < cards.length; o++)
                  f.slots[o] = indexOfCard(cards[o]);
                return f;
              }
            }
          } else if (cards.length == (3 * i + (i << 1))) {

            // TWO DOUBLE
            xx = new int[cards.length - (i << 1)];
            // Here the window starts only at even offsets up to 2i, so the cards outside it split
            // into whole pairs; for length 10 the starts are 0, 2 and 4.
            for (int j = 0; j <= (i << 1); j += 2) {
              boolean is_double = true;
              int k = 0;
              for (int l = j; l < ((cards.length - (i << 1)) + j); l++) {
                xx[k] = cards[l];
                k++;
              }
              // Cards before the window are checked two at a time for equal rank, then the cards
              // after it. is_double starts true again for each offset.
              for (int l = 0; l < j; l = l + 2) {
                if (rankOf(suitOf(cards[l]), valueOf(cards[l])) != rankOf(suitOf(cards[l + 1]),
                    valueOf(cards[l + 1])))
                  is_double = false;
              }
              for (int l = (cards.length - (i << 1)) + j; l < cards.length && is_double; l = l + 2) {
                if (rankOf(suitOf(cards[l]), valueOf(cards[l])) != rankOf(suitOf(cards[l + 1]),
                    valueOf(cards[l + 1])))
                  is_double = false;
              }
              if (isTripleRun(xx) && is_double) {
                si = suitOf(xx[xx.length - 1]);
                vi = valueOf(xx[xx.length - 1]);
                f = new GameState2();
                f.width = cards.length;
                f.health = 1;
                f.height = rankOf(si, vi);
                f.name = "飞机带翅膀";
                lastName = f.name;
                f.slots = new int[f.width];
                for (int o = 0; o < cards.length; o++) {
                  f.slots[o] = indexOfCard(cards[o]);
                }
                return f;
              }
            }
          }
        }
      }
      // Reached only when no earlier pattern returned. quadRank's result is both the test, where
      // nonzero means found, and the height.
      if ((cards.length == 6 || cards.length == 8) && quadRank(cards) != 0) {
        f = new GameState2();
        f.width = cards.length;
        f.health = 1;
        f.height = quadRank(cards);
        f.name = "四带二";
        lastName = f.name;
        f.slots = new int[f.width];
        for (int j = 0; j < cards.length; j++)
          f.slots[j] = indexOfCard(cards[j]);
        return f;
      }
    }

    return null;
  }

  /**
   * True only when no card has suit 0 or value 2, the count is a multiple of 3 and the cards form
   * consecutive triples, e.g. ranks 1,1,1,2,2,2. A lone triple such as 4,4,4 also passes.
   */
  private boolean isTripleRun(int[] cards) {
    boolean flag = true;
    int[] values;
    int[] ranks;
    if (!isSingleRun(cards)) {
      flag = false;
    }else {
      values = new int[cards.length];
      ranks = new int[cards.length];
      for (int i = 0; i < cards.length; i++) {
        values[i] = valueOf(cards[i]);
        ranks[i] = rankOf(suitOf(cards[i]), values[i]);
      }
      if ((cards.length % 3) == 0) {
        // Every triple is checked, in steps of 3, and each but the last against the next.
        for (int i = 0; i < cards.length; i = i + 3) {
          if (ranks[i] != ranks[i + 1] || ranks[i] != ranks[i + 2]
              || (i + 3 < cards.length && ranks[i] + 1 != ranks[i + 3])) {
            flag = false;
          }
        }
      } else {
        flag = false;
      }
    }
    return flag;
  }

  /**
   * Compares values, not ranks, to find four equal cards at one of the positions a sorted set
   * allows, and returns that quad's rank, or 0 when none is found. With 6 cards the quad may start
   * at 0, 1 or 2. With 8 cards it may sit at 0..3, 4..7 or 2..5, and the remaining cards must form
   * two pairs.
   */
  private static int quadRank(int[] cards) {
    int rank = 0;
    if (cards.length == 6) {
      if (valueOf(cards[0]) == valueOf(cards[1]) && valueOf(cards[1]) == valueOf(cards[2])
          && valueOf(cards[2]) == valueOf(cards[3])) {
        rank = rankOf(suitOf(cards[0]), valueOf(cards[0]));
      } else if (valueOf(cards[1]) == valueOf(cards[2]) && valueOf(cards[2]) == valueOf(cards[3])
          && valueOf(cards[3]) == valueOf(cards[4])) {
        rank = rankOf(suitOf(cards[1]), valueOf(cards[1]));
      } else if (valueOf(cards[4]) == valueOf(cards[5]) && valueOf(cards[2]) == valueOf(cards[3])
          && valueOf(cards[3]) == valueOf(cards[4])) {
        rank = rankOf(suitOf(cards[5]), valueOf(cards[5]));
      }
    } else if (cards.length == 8) {
      if (valueOf(cards[0]) == valueOf(cards[1]) && valueOf(cards[1]) == valueOf(cards[2])
          && valueOf(cards[2]) == valueOf(cards[3]) && valueOf(cards[4]) == valueOf(cards[5])
          && valueOf(cards[6]) == valueOf(cards[7])) {
        rank = rankOf(suitOf(cards[0]), valueOf(cards[0]));
      } else if (valueOf(cards[7]) == valueOf(cards[6]) && valueOf(cards[6]) == valueOf(cards[5])
          && valueOf(cards[5]) == valueOf(cards[4]) && valueOf(cards[3]) == valueOf(cards[2])
          && valueOf(cards[1]) == valueOf(cards[0])) {
        rank = rankOf(suitOf(cards[7]), valueOf(cards[7]));
      } else if (valueOf(cards[2]) == valueOf(cards[3]) && valueOf(cards[3]) == valueOf(cards[4])
          && valueOf(cards[4]) == valueOf(cards[5]) && valueOf(cards[0]) == valueOf(cards[1])
          && valueOf(cards[6]) == valueOf(cards[7])) {
        rank = rankOf(suitOf(cards[2]), valueOf(cards[2]));
      }
    }
    return rank;
  }

  /**
   * The base player makes no move and choose returns 0; KeyboardPlayer overrides both.
   */
  public GameState2 nextMove(int[] cards) {
    return null;
  }

  public void reset() {

  }

  public int choose(int[] cards) {
    return 0;
  }

  public int score;
  public boolean passed;
  public int seat;
  public int pending;
  /**
   * Card codes by slot; 0 marks an empty slot, which removeCombo writes and KeyboardPlayer's
   * cursor skips.
   */
  public int[] hand;
  protected int cardCounts[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  public boolean active;
  public String name;
  public GameState2[] combos;
  public int[] history;
  /**
   * cursor is a hand index in 0..19. selected holds the chosen card codes packed at the front, and
   * selectedCount is how many there are.
   */
  public int cursor, selected[], selectedCount;
  public boolean ready;
  public int bonus, tokens;
  /**
   * Read by removeCombo and by subclasses; stays null until setTable is called.
   */
  Table table;
  public int phase;
  /**
   * Static, so every player shares it; each successful buildCombo overwrites it with the latest
   * combo name.
   */
  public static String lastName = "";

  /**
   * Every array is sized for 20 cards, and the cursor starts on the last slot.
   */
  public Player2(String name, int seat) {
    score = 0;
    passed = false;
    pending = 0;
    hand = new int[20];
    active = true;
    combos = new GameState2[20];
    history = new int[20];
    cursor = 19;
    selected = new int[20];
    selectedCount = 0;
    ready = false;
    bonus = 0;
    tokens = 0;
    phase = 0;

    this.name = name;
    this.seat = seat;
  }

  public final void setTable(Table table) {
    this.table = table;
  }
}
