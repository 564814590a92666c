/*
 * Turns pending key codes from table.controller into menu choices and card plays. choose steps
 * GameMenu.selectedIndex over four entries. nextMove moves cursor over the 20 hand slots and edits
 * the selected list; on confirm it sorts the selection, builds a combo with buildCombo and offers
 * it to table.playCombo. Most branches clear the pending key afterwards, and nextMove returns a
 * combo only when the table accepted it.
 */
package unnamed;

public final class KeyboardPlayer extends Player2 implements Controller {
  /**
   * Reset to null on every nextMove call, so only a play accepted during that call is returned.
   */
  private GameState2 chosenCombo;
  private boolean surr;
  private int idleCount, sum;

  public KeyboardPlayer(String name, int seat) {
    // The base always gets seat 0, which is the seat the table.lastSeat == 0 checks below compare
    // against.
    super(name, 0);
    new GameMenu();
    chosenCombo = null;
    surr = false;
    idleCount = 0;
    sum = 0;
  }

  @Override
  public final int choose(int[] codes) {
    // Keys 1 and 2 step selectedIndex through 0..3 with wraparound, so index 3 then key 1 gives 0.
    // Key 16 maps index 0, 1 and 2 to choices 1, 2 and 3, and index 3 to 0.
    int choice = 0;
    switch (table.controller.getPendingKey()) {
    case 1:
      if (++GameMenu.selectedIndex > 3) {
        GameMenu.selectedIndex = 0;
      }
      break;
    case 2:
      if (--GameMenu.selectedIndex < 0) {
        GameMenu.selectedIndex = 3;
      }
      break;
    case 16:
      switch (GameMenu.selectedIndex) {
      case 0:
        choice = 1;
        break;
      case 1:
        choice = 2;
        break;
      case 2:
        choice = 3;
        break;
      case 3:
        break;
      default:
        return choice;
      }
      codes[0] = 1;
      break;
    default:
      break;
    }
    return choice;
  }

  @Override
  public final GameState2 nextMove(int[] codes) {
    // Before reading a key, cursor advances, wrapping 19 to 0, until its slot is nonempty and its
    // card is not among seat 0's last play; lastPlay.slots holds hand indices.
    while (true) {
      boolean selected = false;

      if ((table.lastPlay != null) && (table.lastSeat == 0)) {
        for (int i = 0; i < table.lastPlay.width; i++) {
          if (hand[cursor] == hand[table.lastPlay.slots[i]]) {
            selected = true;
            break;
          }
        }
      }

      if (selected || hand[cursor] == 0) {
        cursor++;
        if (cursor > 19)
          cursor = 0;
      } else {
        break;
      }
    }
    chosenCombo = null;
    surr = false;
    table.controller.hintShown = false;
    int key = 0;
    int k, i;
    boolean f2 = false;
    // Waiting for palyer react
    sum = 0;
    key = table.controller.getPendingKey();
    if (key != 0)
      idleCount = 0;
    switch (key) {
    case 1:
      // Walks backwards with the same skip rule; key 2 walks forwards.
      do {
        cursor--;
        if (cursor < 0)
          cursor = 19;
        f2 = false;
        if ((table.lastPlay != null) && (table.lastSeat == 0)) {
          for (i = 0; i < table.lastPlay.width; i++) {
            if (hand[cursor] == hand[table.lastPlay.slots[i]]) {
              f2 = true;
              break;
            }
          }
        }
      } while (hand[cursor] == 0 || f2);
      codes[0] = 1;
      table.controller.clearPendingKey();
      break;
    case 2:
      do {
        cursor++;
        if (cursor > 19)
          cursor = 0;
        f2 = false;
        if ((table.lastPlay != null) && (table.lastSeat == 0)) {
          for (i = 0; i < table.lastPlay.width; i++) {
            if (hand[cursor] == hand[table.lastPlay.slots[i]]) {
              f2 = true;
              break;
            }
          }
        }
      } while (hand[cursor] == 0 || f2);
      codes[0] = 1;
      table.controller.clearPendingKey();
      break;
    case 4:
      // Appends the card under the cursor unless it is already selected or part of seat 0's last
      // play; selectedCount is the next free index.
      f2 = true;
      for (i = 0; i < selectedCount; i++) {
        if (selected[i] == hand[cursor]) {
          f2 = false;
          break;
        }
      }
      boolean inCombo = false;
      if ((table.lastPlay != null) && (table.lastSeat == 0)) {
        for (i = 0; i < table.lastPlay.width; i++)
          if (hand[cursor] == hand[table.lastPlay.slots[i]]) {
            inCombo = true;
            break;
          }
      }
      if (f2 && !inCombo) {
        selected[selectedCount] = hand[cursor];
        selectedCount++;
      }
      codes[0] = 1;
      table.controller.clearPendingKey();
      break;
    case 8:
      // Removes the matching entry and shifts the rest left to keep the list packed, e.g. [5,7,9]
      // minus 7 gives [5,9,0] with a count of 2.
      for (i = 0; i < selectedCount; i++) {
        if (selected[i] == hand[cursor]) {
          selected[i] = 0;
          for (k = i; k < (selectedCount - 1); k++) {
            selected[k] = selected[k + 1];
          }
          selected[(selectedCount - 1)] = 0;
          selectedCount--;
          break;
        }
      }
      codes[0] = 1;
      table.controller.clearPendingKey();
      break;
    case 16:
      // Removals zero the freed slots, so a zero sum means nothing is selected, which is taken as
      // a pass.
      for (i = 0; i < 20; i++) {
        sum = sum + selected[i];
      }
      if (sum == 0) {
        // No pass is taken when the last play came from this seat.
        if (this.table.lastSeat == this.seat)
          codes[0] = 1;
        else {
          surr = true;
          table.controller.hintShown = true;
          table.controller.clearPendingKey();
        }
      } else {
        // try to generate a combo
        int[] codes2 = new int[selectedCount];
        for (i = 0; i < selectedCount; i++) {
          codes2[i] = selected[i];
        }
        Player2.sortCards(codes2);
        GameState2 combo;
        if ((combo = buildCombo(codes2)) == null) {
          for (i = 0; i < selectedCount; i++) {
            selected[i] = 0;
          }
          selectedCount = 0;
          codes[0] = 1;
        } else {
          // Can be generated,then test it
          f2 = table.playCombo(combo);
          // Either outcome empties the selection; only acceptance keeps the combo and parks cursor
          // at 19.
          if (f2) {
            chosenCombo = combo;
            for (i = 0; i < selectedCount; i++) {
              selected[i] = 0;
            }
            selectedCount = 0;
            cursor = 19;
          } else {
            for (i = 0; i < selectedCount; i++) {
              selected[i] = 0;
            }
            selectedCount = 0;
            codes[0] = 1;
          }
        }
        // Then steps back to the nearest usable slot, so after a play the search starts at 18.
        do {
          cursor--;
          if (cursor < 0)
            cursor = 19;
          f2 = false;
          if ((table.lastPlay != null) && (table.lastSeat == 0)) {
            for (i = 0; i < table.lastPlay.width; i++) {
              if (hand[cursor] == hand[table.lastPlay.slots[i]]) {
                f2 = true;
                break;
              }
            }
          }
        } while (hand[cursor] == 0 || f2);
        table.controller.clearPendingKey();
      }
      break;

    default:
      codes[0] = 1;
      idleCount++;
      // After more than 50 idle polls, roughly 11 in 101 rolls switch the canvas to state 34 and
      // reset the idle count; the other rolls set state 2.
      if (idleCount > 50) {
        int roll = Dice.random(101);
        if (roll <= 10) {
          GameCanvas.savedState = GameCanvas.gameState;
          GameCanvas.gameState = 34;
          idleCount = 0;
          table.controller.clearPendingKey();
          break;
        } else {
          GameCanvas.gameState = 2;
        }

      }

      table.controller.clearPendingKey();
      break;
    }
    // A pass and a poll with no accepted play both return null; a pass has also set
    // table.controller.hintShown.
    if (surr) {
      return null;
    } else if (chosenCombo != null) {
      return chosenCombo;
    }
    return null;
  }

}
