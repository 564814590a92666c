/*
 * Splits the player's hand into playable combinations and chooses which one to put on the table.
 * reset() rebuilds combos from hand in a fixed priority (the rank-15/rank-14 pair, fours,
 * straights, triples, pairs, singles), then merges runs of triples, runs of pairs and matching
 * straights. nextMove() calls selectPlayAgainst() only while active is false, and then sets it.
 * That method either leads with a low, randomly picked combo, adding kickers to triples and triple
 * runs, or answers table.lastPlay with the lowest combo of the same kind that beats it. A chosen
 * combo leaves the list by having its slot set to null, so score counts the slots filled since
 * reset(), not the live combos.
 */
package unnamed;

public final class DoudizhuPlayer extends Player2 {
    /**
     * level and levelLimit are read only by selectPlayAgainst(), where level >= levelLimit gates
     * the pair-run search and level <= levelLimit gates the width-table branch.
     */
    private int level;
    private int levelLimit;
    /**
     * Number of occupied hand slots, set by reset(); every scan in reset() runs over indices 0 to
     * handSize - 1.
     */
    private int handSize;

    public DoudizhuPlayer(String name, int seat, int level) {
        // Only name and seat go to the superclass; handSize stays 0 until reset() runs.
        super(name, seat);
        this.levelLimit = 2;
        this.level = 2;
    }

    /**
     * 组合数组长度不足5或手中有多张组合时返回3，否则返回0到3之间的随机值
     */
    public final int choose(int[] hand) {
        // combos.length is the size of the combos array, not score or the number of live combos.
        if (this.combos.length < 5) {
            return 3;
        } else {
            if (this.hasMultiples()) {
                return 3;
            } else {
                return Dice.random(100) % 4;
            }
        }
    }

    /**
     * Rebuilds combos from scratch: it clears score and cardCounts, then runs the grouping passes
     * from the strongest kind down, marking each used slot with 1 in cardCounts so that later
     * passes skip it. The pair and triple passes compare neighbouring slots, and the straight pass
     * looks for rank steps. They therefore rely on hand holding its cards in slots 0 to handSize -
     * 1 in rank order, with 0 in the empty slots after them.
     */
    public final void reset() {
        int n = 0;
        this.score = 0;

        int i;
        for(i = 0; i < 20; ++i) {
            this.cardCounts[i] = 0;
        }

        // Counts the slots from 19 down to 1 that hold 0 and marks them as used. Slot 0 is never
        // counted, so with cards in slots 0 to 17, n is 2 and handSize is 18.
        for(i = 19; i > 0; --i) {
            if (this.hand[i] == 0) {
                ++n;
                this.cardCounts[i] = 1;
            }
        }

        this.handSize = 20 - n;

        for(i = 0; i < 20; ++i) {
            this.combos[i] = null;
        }

        // 等级15与14的两张牌组成一组
        for(i = 19; i > 1; --i) {
            // Scanning from slot 19 down, the pair is found only when a rank-15 card sits directly
            // above a rank-14 card. The loop stops at i = 2, so slots 0 and 1 are never tested as
            // this pair.
            if (rankOf(suitOf(this.hand[i]), valueOf(this.hand[i])) == 15 && rankOf(suitOf(this.hand[i - 1]), valueOf(this.hand[i - 1])) == 14) {
                this.cardCounts[i] = 1;
                this.cardCounts[i - 1] = 1;
                this.combos[this.score] = this.buildCombo(new int[]{this.hand[i], this.hand[i - 1]});
                ++this.score;
            }
        }

        int j;
        int k;
        int h;
        // 四张同点
        for(i = 0; i < this.handSize - 3; ++i) {
            // Four adjacent unused slots of equal value form the group; equality is tested through
            // valueOf alone, unlike the triple pass, which also compares rankOf.
            if (this.cardCounts[i] != 1 && this.cardCounts[i + 1] != 1 && this.cardCounts[i + 2] != 1 && this.cardCounts[i + 3] != 1 && valueOf(this.hand[i]) == valueOf(this.hand[i + 1]) && valueOf(this.hand[i + 1]) == valueOf(this.hand[i + 2]) && valueOf(this.hand[i + 2]) == valueOf(this.hand[i + 3])) {
                if (suitOf(this.hand[i]) >= 1 && suitOf(this.hand[i + 1]) >= 1 && suitOf(this.hand[i + 2]) >= 1 && suitOf(this.hand[i + 3]) >= 1) {
                    for(k = i; k < i + 4; ++k) {
                        this.cardCounts[k] = 1;
                    }
                }

                int[] combo = new int[4];

                for(k = 0; k < 4; ++k) {
                    combo[k] = this.hand[k + i];
                }

                this.combos[this.score] = this.buildCombo(combo);
                ++this.score;
            }
        }

        // 等级连续的至少5张牌组成顺子
        for(i = 0; i < this.handSize; ++i) {
            // Starts a straight at each unused card of rank below 13 and walks forward, taking any
            // later unused card whose rank is exactly one above the last card taken. k counts the
            // cards taken and n indexes the last one, so k is always n + 1. With ranks 3, 4, 4, 5,
            // 6, 7 from slot i, the second 4 is skipped and the run is 3, 4, 5, 6, 7 with k = 5.
            if (this.cardCounts[i] != 1 && rankOf(suitOf(this.hand[i]), valueOf(this.hand[i])) < 13) {
                k = 0;
                n = 0;
                int[] tempBuf = new int[12];
                tempBuf[k] = this.hand[i];
                ++k;

                for(j = i + 1; j < this.handSize; ++j) {
                    if (this.cardCounts[j] != 1 && rankOf(suitOf(this.hand[j]), valueOf(this.hand[j])) < 13 && rankOf(suitOf(this.hand[j]), valueOf(this.hand[j])) == rankOf(suitOf(tempBuf[n]), valueOf(tempBuf[n])) + 1) {
                        ++n;
                        ++k;
                        tempBuf[n] = this.hand[j];
                    }
                }

                // Runs shorter than five are dropped, and their cards stay free for the triple,
                // pair and single passes. tempBuf holds card values, not slot indices, so
                // indexOfCard() maps each card back to its slot before the slot is marked used.
                if (k >= 5) {
                    int[] seqCombo = new int[k];

                    for(j = 0; j < k; ++j) {
                        n = this.indexOfCard(tempBuf[j]);
                        this.cardCounts[n] = 1;
                        seqCombo[j] = tempBuf[j];
                    }

                    this.combos[this.score] = this.buildCombo(seqCombo);
                    ++this.score;
                }
            }
        }

        // 三张同点
        for(i = 0; i < this.handSize - 2; ++i) {
            // A triple needs three adjacent unused slots that are equal in both valueOf and
            // rankOf.
            if (this.cardCounts[i] != 1 && this.cardCounts[i + 1] != 1 && this.cardCounts[i + 2] != 1 && valueOf(this.hand[i]) == valueOf(this.hand[i + 1]) && valueOf(this.hand[i]) == valueOf(this.hand[i + 2]) && rankOf(suitOf(this.hand[i]), valueOf(this.hand[i])) == rankOf(suitOf(this.hand[i + 1]), valueOf(this.hand[i + 1])) && rankOf(suitOf(this.hand[i]), valueOf(this.hand[i])) == rankOf(suitOf(this.hand[i + 2]), valueOf(this.hand[i + 2]))) {
                this.cardCounts[i] = 1;
                this.cardCounts[i + 1] = 1;
                this.cardCounts[i + 2] = 1;
                this.combos[this.score] = this.buildCombo(new int[]{this.hand[i], this.hand[i + 1], this.hand[i + 2]});
                ++this.score;
            }
        }

        // 两张同级
        for(i = 0; i < this.handSize - 1; ++i) {
            // Pairs compare only rankOf, so two adjacent unused cards of equal rank pair up.
            if (this.cardCounts[i] != 1 && this.cardCounts[i + 1] != 1 && rankOf(suitOf(this.hand[i]), valueOf(this.hand[i])) == rankOf(suitOf(this.hand[i + 1]), valueOf(this.hand[i + 1]))) {
                this.cardCounts[i] = 1;
                this.cardCounts[i + 1] = 1;
                this.combos[this.score] = this.buildCombo(new int[]{this.hand[i], this.hand[i + 1]});
                ++this.score;
            }
        }

        // 剩下的单张
        for(i = 0; i < this.handSize; ++i) {
            // Every slot that no earlier pass marked becomes a one-card combo, so after this pass
            // every slot below handSize is marked used.
            if (this.cardCounts[i] != 1) {
                this.cardCounts[i] = 1;
                this.combos[this.score] = this.buildCombo(new int[]{this.hand[i]});
                ++this.score;
            }
        }

        // 合并高度连续的三张牌
        int[] dup = new int[6];

        // For each live triple at i, dup collects i and then each later triple whose height is one
        // above the last one collected. Triples of heights 4, 5 and 6 in slots 2, 7 and 9 give dup
        // = {2, 7, 9}, n = 3 and a 9-card array. n is reset for each i, so a slot that is not a
        // triple leaves n at 0 and nothing is merged.
        for(i = 0; i < this.score; ++i) {
            n = 0;
            if (this.combos[i] != null && this.combos[i].name.equals("\u4e09\u5f20\u724c")) {
                dup[n] = i;
                ++n;

                for(j = dup[n - 1] + 1; j < this.score; ++j) {
                    if (this.combos[j] != null && this.combos[j].name.equals("\u4e09\u5f20\u724c") && this.combos[j].height == this.combos[dup[n - 1]].height + 1) {
                        dup[n] = j;
                        ++n;
                    }
                }
            }

            if (n >= 2) {
                int[] tripleCombo = new int[n * 3];

                for(k = 0; k < n; ++k) {
                    // slots hold hand slot indices, so hand[...] recovers the card itself.
                    tripleCombo[k * 3] = this.hand[this.combos[dup[k]].slots[0]];
                    tripleCombo[k * 3 + 1] = this.hand[this.combos[dup[k]].slots[1]];
                    tripleCombo[k * 3 + 2] = this.hand[this.combos[dup[k]].slots[2]];
                }

                // The parts stay when the merged run is rejected (twos never chain).
                this.combos[this.score] = this.buildCombo(tripleCombo);
                // On success the parts are nulled and score grows by one, so the merged combo sits
                // after all of its parts in the list.
                if (this.combos[this.score] != null) {
                    for(k = 0; k < n; ++k) {
                        this.combos[dup[k]] = null;
                    }
                    ++this.score;
                }
            }
        }

        // 合并高度连续的对牌，至少三对
        int[] dupPairs = new int[10];

        // Uses the same chaining as the triple merge, but at least three pairs of consecutive
        // height are needed. Pairs of heights 3, 4 and 5 become one 6-card combo, while two such
        // pairs stay apart.
        for(i = 0; i < this.score; ++i) {
            n = 0;
            if (this.combos[i] != null && this.combos[i].name.equals("\u5bf9\u724c")) {
                dupPairs[n] = i;
                ++n;

                for(j = dupPairs[n - 1] + 1; j < this.score; ++j) {
                    if (this.combos[j] != null && this.combos[j].name.equals("\u5bf9\u724c") && this.combos[j].height == this.combos[dupPairs[n - 1]].height + 1) {
                        dupPairs[n] = j;
                        ++n;
                    }
                }
            }

            if (n >= 3) {
                int[] pairCombo = new int[n * 2];

                for(k = 0; k < n; ++k) {
                    pairCombo[k * 2] = this.hand[this.combos[dupPairs[k]].slots[0]];
                    pairCombo[k * 2 + 1] = this.hand[this.combos[dupPairs[k]].slots[1]];
                }

                this.combos[this.score] = this.buildCombo(pairCombo);
                if (this.combos[this.score] != null) {
                    for(k = 0; k < n; ++k) {
                        this.combos[dupPairs[k]] = null;
                    }
                    ++this.score;
                }
            }
        }

        // 三条相同的单顺合并
        for(i = 0; i < this.score; ++i) {
            // Looks for three live straights with the same width and height. The inner loops test
            // combos[i] != null, so once a merge nulls slot i they stop and the outer loop moves
            // on.
            if (this.combos[i] != null && this.combos[i].name.equals("\u5355\u987a")) {
                for(h = i + 1; h < this.score && this.combos[i] != null; ++h) {
                    if (this.combos[h] != null && this.combos[h].name.equals("\u5355\u987a") && this.combos[h].width == this.combos[i].width && this.combos[h].height == this.combos[i].height) {
                        for(j = h + 1; j < this.score && this.combos[i] != null; ++j) {
                            if (this.combos[j] != null && this.combos[j].name.equals("\u5355\u987a") && this.combos[j].width == this.combos[i].width && this.combos[j].height == this.combos[i].height) {
                                // Card k of each straight is placed beside card k of the other
                                // two, so the array groups equal-rank cards in threes; three
                                // 5-card straights give a 15-card array.
                                int[] pairCombo = new int[3 * this.combos[i].width];

                                for(k = 0; k < this.combos[i].width; ++k) {
                                    pairCombo[k * 3] = this.hand[this.combos[i].slots[k]];
                                    pairCombo[k * 3 + 1] = this.hand[this.combos[h].slots[k]];
                                    pairCombo[k * 3 + 2] = this.hand[this.combos[j].slots[k]];
                                }

                                this.combos[i] = null;
                                this.combos[h] = null;
                                this.combos[j] = null;
                                this.combos[this.score] = this.buildCombo(pairCombo);
                                ++this.score;
                            }
                        }
                    }
                }
            }
        }

        // 两条相同的单顺合并
        for(i = 0; i < this.score; ++i) {
            // Straights left after the three-way merge are matched in twos by the same rule. Two
            // 5-card straights of equal height give a 10-card array, with equal-rank cards side by
            // side.
            if (this.combos[i] != null && this.combos[i].name.equals("\u5355\u987a")) {
                for(h = i + 1; h < this.score && this.combos[i] != null; ++h) {
                    if (this.combos[h] != null && this.combos[h].name.equals("\u5355\u987a") && this.combos[h].width == this.combos[i].width && this.combos[h].height == this.combos[i].height) {
                        int[] doubleCombo = new int[2 * this.combos[i].width];

                        for(k = 0; k < this.combos[i].width; ++k) {
                            doubleCombo[k * 2] = this.hand[this.combos[i].slots[k]];
                            doubleCombo[k * 2 + 1] = this.hand[this.combos[h].slots[k]];
                        }

                        this.combos[i] = null;
                        this.combos[h] = null;
                        this.combos[this.score] = this.buildCombo(doubleCombo);
                        ++this.score;
                    }
                }
            }
        }

    }

    public final GameState2 nextMove(int[] cards) {
        // Returns null when active is already true, so only the first call after active is cleared
        // produces a move.
        GameState2 gs = null;
        if (!this.active) {
            gs = this.selectPlayAgainst(this.table.lastPlay);
            this.active = true;
        }

        return gs;
    }

    /**
     * Returns the combo to play, or null to pass; the slots it was built from are set to null.
     * When this seat made the last play, gs is ignored and any kind may lead. Otherwise gs is the
     * play to answer.
     */
    private GameState2 selectPlayAgainst(GameState2 gs) {
        GameState2 gs1 = null;
        int current = 999;
        if (this.table.lastSeat == this.seat) {
            int offset;
            boolean flag;
            boolean flag2;
            // 随机选一组；有单张类组合时避开多张组合，有小单张时避开大单张
            do {
                offset = 0;
                flag = false;
                flag2 = false;
                // Picks a random start index below score, and a negative remainder is made
                // positive: nextInt() giving -7 with score 5 yields 2.
                current = this.table.random.nextInt() % this.score;
                if (current < 0) {
                    current = -current;
                }

                // Moves forward to the next live slot, wrapping to 0 at score, while offset counts
                // the steps. When a wrap happens after a full lap with no live slot, reset()
                // rebuilds combos from hand and offset restarts for the next lap.
                while(this.combos[current] == null) {
                    ++current;
                    ++offset;
                    if (current >= this.score) {
                        current = 0;
                        if (offset >= this.score) {
                            this.reset();
                            offset = 0;
                        }
                    }
                }

                for(int i = 0; i < this.score; ++i) {
                    if (this.combos[i] != null && this.combos[i].health == 1) {
                        flag = true;
                        break;
                    }
                }

                // flag2 rises only when the pick has health 1 and height above 8 while a health-1
                // combo of height 8 or less exists. With singles of heights 3 and 11, a pick of 11
                // is thrown back.
                if (this.combos[current].health == 1 && this.combos[current].height > 8) {
                    for(int i = 0; i < this.score; ++i) {
                        if (this.combos[i] != null && this.combos[i].health == 1 && this.combos[i].height <= 8) {
                            flag2 = true;
                            break;
                        }
                    }
                }
            } while (this.combos[current].health > 1 && flag || flag2);

            // Swaps the pick for the lowest-height live combo with the same name. Width is not
            // compared, so a combo of another width can replace the pick.
            for(int i = 0; i < this.score; ++i) {
                if (this.combos[i] != null && this.combos[i].name.equals(this.combos[current].name) && this.combos[i].height < this.combos[current].height) {
                    current = i;
                }
            }

            // A lone triple leads with the lowest live pair added when any pair exists, and
            // otherwise with the lowest live single.
            if (this.combos[current].name.equals("\u4e09\u5f20\u724c")) {
                int singleIndex = 999;
                int pairIndex = 999;

                for(int i = 0; i < this.score; ++i) {
                    if (this.combos[i] != null && this.combos[i].name.equals("\u5355\u5f20")) {
                        singleIndex = i;

                        for(int k = i + 1; k < this.score; ++k) {
                            if (this.combos[k] != null && this.combos[k].name.equals("\u5355\u5f20") && this.combos[k].height < this.combos[singleIndex].height) {
                                singleIndex = k;
                            }
                        }

                        if (singleIndex != 999) {
                            break;
                        }
                    }
                }

                for(int i = 0; i < this.score; ++i) {
                    if (this.combos[i] != null && this.combos[i].name.equals("\u5bf9\u724c")) {
                        pairIndex = i;

                        for(int k = i + 1; k < this.score; ++k) {
                            if (this.combos[k] != null && this.combos[k].name.equals("\u5bf9\u724c") && this.combos[k].height < this.combos[pairIndex].height) {
                                pairIndex = k;
                            }
                        }

                        if (pairIndex != 999) {
                            break;
                        }
                    }
                }

                if (pairIndex != 999) {
                    // The three triple cards come first and the pair follows; the pair's slot is
                    // set to null, and the five-card combo takes the triple's slot.
                    int[] newCombo = new int[5];
                    newCombo[0] = this.hand[this.combos[current].slots[0]];
                    newCombo[1] = this.hand[this.combos[current].slots[1]];
                    newCombo[2] = this.hand[this.combos[current].slots[2]];
                    newCombo[3] = this.hand[this.combos[pairIndex].slots[0]];
                    newCombo[4] = this.hand[this.combos[pairIndex].slots[1]];
                    this.combos[pairIndex] = null;
                    this.combos[current] = this.buildCombo(newCombo);
                } else if (singleIndex != 999) {
                    int[] newCombo = new int[4];
                    newCombo[0] = this.hand[this.combos[current].slots[0]];
                    newCombo[1] = this.hand[this.combos[current].slots[1]];
                    newCombo[2] = this.hand[this.combos[current].slots[2]];
                    newCombo[3] = this.hand[this.combos[singleIndex].slots[0]];
                    // A joker beside a triple of its value is rejected as a bomb: the triple then
                    // goes out alone and the single stays.
                    GameState2 withSingle = this.buildCombo(newCombo);
                    if (withSingle != null) {
                        this.combos[singleIndex] = null;
                        this.combos[current] = withSingle;
                    }
                }
            }

            if (this.combos[current].name.equals("\u4e09\u987a")) {
                // A triple run of width w holds w / 3 triples and takes that many kickers: a
                // 6-card run needs 2 pairs (10 cards in all) or 2 singles (8 cards).
                int count = this.combos[current].width / 3;
                int[] singles = new int[count];
                int[] pairs = new int[count];
                int singleCount = 0;
                int pairCount = 0;

                for(int i = 0; i < count; ++i) {
                    singles[i] = 999;
                    pairs[i] = 999;
                }

                // Each single found at i records i, which is then replaced by any later single
                // lower than the one at i (the last such single wins). The scan stops once count
                // entries are recorded; with fewer found, no singles are used.
                for(int i = 0; i < this.score; ++i) {
                    if (this.combos[i] != null && this.combos[i].name.equals("\u5355\u5f20")) {
                        singles[singleCount] = i;
                        ++singleCount;

                        for(int k = i + 1; k < this.score; ++k) {
                            if (this.combos[k] != null && this.combos[k].name.equals("\u5355\u5f20") && this.combos[k].height < this.combos[i].height) {
                                singles[singleCount - 1] = k;
                            }
                        }

                        if (singleCount == count) {
                            break;
                        }
                    }
                }

                for(int i = 0; i < this.score; ++i) {
                    if (this.combos[i] != null && this.combos[i].name.equals("\u5bf9\u724c")) {
                        pairs[pairCount] = i;
                        ++pairCount;

                        for(int k = i + 1; k < this.score; ++k) {
                            if (this.combos[k] != null && this.combos[k].name.equals("\u5bf9\u724c") && this.combos[k].height < this.combos[i].height) {
                                pairs[pairCount - 1] = k;
                            }
                        }

                        if (pairCount == count) {
                            break;
                        }
                    }
                }

                // Pairs are preferred when enough of them are found. The run's cards come first
                // and the kickers follow, and each used kicker slot is set to null before
                // buildCombo() runs.
                if (pairCount == count) {
                    int[] c = new int[count * 5];
                    int k;

                    for(k = 0; k < this.combos[current].width; ++k) {
                        c[k] = this.hand[this.combos[current].slots[k]];
                    }

                    for(int m = 0; m < count; ++m) {
                        c[k] = this.hand[this.combos[pairs[m]].slots[0]];
                        c[k + 1] = this.hand[this.combos[pairs[m]].slots[1]];
                        k += 2;
                        this.combos[pairs[m]] = null;
                    }

                    this.combos[current] = this.buildCombo(c);
                } else if (singleCount == count) {
                    int[] c = new int[count * 4];
                    int k;

                    for(k = 0; k < this.combos[current].width; ++k) {
                        c[k] = this.hand[this.combos[current].slots[k]];
                    }

                    for(int m = 0; m < count; ++m) {
                        c[k] = this.hand[this.combos[singles[m]].slots[0]];
                        ++k;
                        this.combos[singles[m]] = null;
                    }

                    this.combos[current] = this.buildCombo(c);
                }
            }

            // Whatever combo ends up in current is played, and its slot is emptied.
            gs1 = this.combos[current];
            this.combos[current] = null;
        } else {
            String name = gs.name;
            int height = gs.height;
            int width = gs.width;
            int health = gs.health;

            // For the first slot with the same name and width as gs and a greater height, the
            // inner loop lowers current to the lowest such height among later slots, and the outer
            // loop then stops because current is set. With gs at height 6 and same-kind combos at
            // heights 9, 7 and 5, the answer is 7.
            for(int combo = 0; combo < this.score; ++combo) {
                try {
                    if (this.combos[combo] != null && this.combos[combo].name.equals(name) && this.combos[combo].width == width && this.combos[combo].height > height) {
                        current = combo;

                        for(int i = combo + 1; i < this.score; ++i) {
                            if (this.combos[i] != null && this.combos[i].name.equals(name) && this.combos[i].width == width && this.combos[i].height > height && this.combos[i].height < this.combos[current].height) {
                                current = i;
                            }
                        }
                    }
                } catch (Exception ex) {
                    ;
                }

                if (current != 999) {
                    break;
                }
            }

            if (current == 999) {
                // With no same-kind answer, any combo of higher health than gs will do. A later
                // slot replaces current if it is lower in height or lower in health, so the result
                // depends on slot order: after a health-4, height-3 combo, a health-2, height-9
                // combo wins on health.
                for(int combo = 0; combo < this.score; ++combo) {
                    try {
                        if (this.combos[combo] != null && this.combos[combo].health > health) {
                            current = combo;

                            for(int i = combo + 1; i < this.score; ++i) {
                                if (this.combos[i] != null && this.combos[i].health > health && (this.combos[i].height < this.combos[current].height || this.combos[i].health < this.combos[current].health)) {
                                    current = i;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ;
                    }

                    if (current != 999) {
                        break;
                    }
                }
            }

            if (current != 999) {
                // If this player or the player at lastSeat has passed, the answer is played at
                // once. Otherwise the answer is held back unless the rule below allows it.
                if (this.passed || this.table.players[this.table.lastSeat].passed) {
                    gs1 = this.combos[current];
                    this.combos[current] = null;
                } else {
                    boolean flag2 = false;
                    int comboCount = 0;

                    for(int i = 0; i < this.score; ++i) {
                        if (this.combos[i] != null) {
                            ++comboCount;
                        }
                    }

                    boolean multiples = this.hasMultiples();
                    // With no pass on the table, the answer is played only when it is the last
                    // combo, when two combos remain and a live one has health above 1, or when
                    // three or more remain and it has gs's health, beats gs by at most 4 in height
                    // and has a height below 13. Answering height 5 with 8 plays, but with 10 the
                    // gap is 5 and the player passes.
                    if (comboCount == 1) {
                        flag2 = true;
                    } else if (comboCount == 2 && multiples) {
                        flag2 = true;
                    } else if (comboCount >= 3 && this.combos[current].health == health && this.combos[current].height - height <= 4 && this.combos[current].height < 13) {
                        flag2 = true;
                    }

                    // When the answer is held back, gs1 stays null, the player passes and the
                    // answering combo keeps its slot.
                    if (flag2) {
                        gs1 = this.combos[current];
                        this.combos[current] = null;
                    }
                }
            }

            // For these kinds the triple and its kicker are rebuilt from separate combos,
            // overriding any gs1 chosen above, which goes back to its slot. The triple must beat
            // height; the kicker is the lowest one available.
            if (name.equals("\u4e09\u5e26\u4e00")) {
                int tripleIndex = 999;
                int singleIndex = 999;

                for(int j = 0; j < this.score; ++j) {
                    if (this.combos[j] != null && this.combos[j].name.equals("\u4e09\u5f20\u724c") && this.combos[j].height > height) {
                        tripleIndex = j;

                        for(int k = j + 1; k < this.score; ++k) {
                            if (this.combos[k] != null && this.combos[k].name.equals("\u4e09\u5f20\u724c") && this.combos[k].height > height && this.combos[k].height < this.combos[tripleIndex].height) {
                                tripleIndex = k;
                            }
                        }

                        break;
                    }
                }

                // The lowest live single becomes the kicker; unlike the triple, its height is not
                // compared with gs.
                for(int j = 0; j < this.score; ++j) {
                    if (this.combos[j] != null && this.combos[j].name.equals("\u5355\u5f20")) {
                        singleIndex = j;

                        for(int k = j + 1; k < this.score; ++k) {
                            if (this.combos[k] != null && this.combos[k].name.equals("\u5355\u5f20") && this.combos[k].height < this.combos[singleIndex].height) {
                                singleIndex = k;
                            }
                        }

                        if (singleIndex != 999) {
                            break;
                        }
                    }
                }

                // If either part is missing, the gs1 from the general search stands unchanged.
                // Otherwise the four-card array lists the single first and then the triple.
                if (tripleIndex != 999 && singleIndex != 999) {
                    if (gs1 != null) {
                        this.combos[current] = gs1;
                    }

                    int[] newCombo = new int[4];
                    newCombo[0] = this.hand[this.combos[singleIndex].slots[0]];
                    newCombo[1] = this.hand[this.combos[tripleIndex].slots[0]];
                    newCombo[2] = this.hand[this.combos[tripleIndex].slots[1]];
                    newCombo[3] = this.hand[this.combos[tripleIndex].slots[2]];
                    this.combos[tripleIndex] = null;
                    this.combos[singleIndex] = null;
                    gs1 = this.buildCombo(newCombo);
                }
            } else if (name.equals("\u4e09\u5e26\u4e8c")) {
                // Uses the same rebuild as the single-kicker case, but takes the lowest live pair
                // as the kicker and builds a five-card array that lists the pair before the
                // triple.
                int tripleIndex = 999;
                int pairIndex = 999;

                for(int j = 0; j < this.score; ++j) {
                    if (this.combos[j] != null && this.combos[j].name.equals("\u4e09\u5f20\u724c") && this.combos[j].height > height) {
                        tripleIndex = j;

                        for(int k = j + 1; k < this.score; ++k) {
                            if (this.combos[k] != null && this.combos[k].name.equals("\u4e09\u5f20\u724c") && this.combos[k].height > height && this.combos[k].height < this.combos[tripleIndex].height) {
                                tripleIndex = k;
                            }
                        }

                        break;
                    }
                }

                for(int j = 0; j < this.score; ++j) {
                    if (this.combos[j] != null && this.combos[j].name.equals("\u5bf9\u724c")) {
                        pairIndex = j;

                        for(int k = j + 1; k < this.score; ++k) {
                            if (this.combos[k] != null && this.combos[k].name.equals("\u5bf9\u724c") && this.combos[k].height < this.combos[pairIndex].height) {
                                pairIndex = k;
                            }
                        }

                        if (pairIndex != 999) {
                            break;
                        }
                    }
                }

                if (tripleIndex != 999 && pairIndex != 999) {
                    if (gs1 != null) {
                        this.combos[current] = gs1;
                    }

                    int[] newCombo = new int[5];
                    newCombo[0] = this.hand[this.combos[pairIndex].slots[0]];
                    newCombo[1] = this.hand[this.combos[pairIndex].slots[1]];
                    newCombo[2] = this.hand[this.combos[tripleIndex].slots[0]];
                    newCombo[3] = this.hand[this.combos[tripleIndex].slots[1]];
                    newCombo[4] = this.hand[this.combos[tripleIndex].slots[2]];
                    this.combos[tripleIndex] = null;
                    this.combos[pairIndex] = null;
                    gs1 = this.buildCombo(newCombo);
                }
            } else if (name.equals("\u53cc\u987a")) {
                // level and levelLimit both start at 2, so this check and the one below both pass
                // unless they are changed.
                if (this.level >= this.levelLimit) {
                    GameState2 found = null;
                    // A pair run of width w needs w / 2 pairs; doubleIndices holds up to 11 slot
                    // indices, with 999 marking an empty entry.
                    int pairsNeeded = width / 2;
                    int findCount = 0;
                    int[] doubleIndices = new int[]{999, 999, 999, 999, 999, 999, 999, 999, 999, 999, 999};
                    int doubleHeight = 0;
                    // The search starts with the run's top pair one above the last play's.
                    int nextHeight = height + 2;

                    // For each pair above height, every later pair that is also above height and
                    // lower than it records its slot, and doubleHeight and nextHeight follow the
                    // last pair recorded.
                    for(int combo = 0; combo < this.score; ++combo) {
                        if (this.combos[combo] != null && this.combos[combo].name.equals("\u5bf9\u724c") && this.combos[combo].height > height) {
                            for(int i = combo + 1; i < this.score; ++i) {
                                if (this.combos[i] != null && this.combos[i].name.equals("\u5bf9\u724c") && this.combos[i].height > height && this.combos[combo].height > this.combos[i].height) {
                                    doubleIndices[findCount] = i;
                                    ++findCount;
                                    doubleHeight = this.combos[i].height;
                                    nextHeight = this.combos[i].height + 1;
                                }
                            }
                        }
                    }

                    if (doubleHeight > 0 && doubleHeight < 13) {
                        // Each scan over combos adds any pair whose height is one below
                        // doubleHeight and then lowers doubleHeight. This walks the chain downward
                        // over pairsNeeded - 2 scans.
                        for(int i = 1; i < pairsNeeded - 1; ++i) {
                            for(int k = 0; k < this.score; ++k) {
                                if (this.combos[k] != null && this.combos[k].name.equals("\u5bf9\u724c") && this.combos[k].height == doubleHeight - 1) {
                                    doubleIndices[findCount] = k;
                                    ++findCount;
                                    --doubleHeight;
                                }
                            }
                        }
                    }

                    // While too few pairs are found, each pass resets findCount, gathers the pairs
                    // at the pairsNeeded heights just below findHeight, and then slides one
                    // higher, stopping once nextHeight reaches 13. With pairsNeeded 3 and
                    // nextHeight 7, the first pass wants heights 6, 5 and 4, and the next wants 7,
                    // 6 and 5.
                    while(findCount < pairsNeeded && nextHeight < 13) {
                        int findHeight = nextHeight;
                        ++nextHeight;
                        findCount = 0;

                        for(int i = 1; i <= pairsNeeded; ++i) {
                            for(int k = 0; k < this.score; ++k) {
                                if (this.combos[k] != null && this.combos[k].name.equals("\u5bf9\u724c") && this.combos[k].height == findHeight - i) {
                                    doubleIndices[findCount] = k;
                                    ++findCount;
                                }
                            }
                        }
                    }

                    if (findCount == pairsNeeded) {
                        int[] newCombo = new int[width];
                        int pos = 0;

                        // The window search fills doubleIndices from the top height down, so
                        // reading it backwards puts the lowest pair first. Each used pair's slot
                        // is set to null as it is copied.
                        for(int k = 0; k < pairsNeeded; ++k) {
                            newCombo[pos++] = this.hand[this.combos[doubleIndices[pairsNeeded - 1 - k]].slots[0]];
                            newCombo[pos++] = this.hand[this.combos[doubleIndices[pairsNeeded - 1 - k]].slots[1]];
                            this.combos[doubleIndices[pairsNeeded - 1 - k]] = null;
                        }

                        found = this.buildCombo(newCombo);
                    }

                    // When no run is built, the gs1 from the general search stands.
                    if (found != null) {
                        if (gs1 != null) {
                            this.combos[current] = gs1;
                        }

                        gs1 = found;
                    }
                }
            } else if (name.equals("\u98de\u673a\u5e26\u7fc5\u8180") && this.level <= this.levelLimit) {
                int possess = 0;
                int jetLen = 0;
                // Each accepted width is the length of the triple run plus its extra cards: 8 = 6
                // + 2, 10 = 6 + 4, 12 = 9 + 3, 15 = 9 + 6, 16 = 12 + 4 and 20 = 12 + 8. Any other
                // width leaves both at 0.
                switch (width) {
                    case 8:
                        jetLen = 6;
                        possess = 2;
                        break;
                    case 10:
                        jetLen = 6;
                        possess = 4;
                        break;
                    case 12:
                        jetLen = 9;
                        possess = 3;
                        break;
                    case 15:
                        jetLen = 9;
                        possess = 6;
                        break;
                    case 16:
                        jetLen = 12;
                        possess = 4;
                        break;
                    case 20:
                        jetLen = 12;
                        possess = 8;
                        break;
                    default:
                        break;
                }

                int[] newCombo = new int[]{999, 999, 999, 999};

                for(int c = 0; c < this.score; ++c) {
                    if (this.combos[c] != null && this.combos[c].name.equals("\u4e09\u987a") && this.combos[c].height > height && this.combos[c].width == jetLen) {
                        for(int j = c + 1; j < this.score; ++j) {
                            if (this.combos[j] != null && this.combos[j].name.equals("\u4e09\u987a")) {
                            }
                        }
                    }
                }

                for(int combo = 0; combo < this.score; ++combo) {
                    if (jetLen == 6 && possess == 2) {
                        if (this.combos[combo] != null && this.combos[combo].name.equals("\u5355\u5f20")) {
                            newCombo[0] = combo;
                            ++combo;
                        } else if (this.combos[combo] != null && !this.combos[combo].name.equals("\u5355\u5f20")) {
                        }
                    }

                    if (jetLen == 6 && possess == 4) {
                        if (this.combos[combo] != null && this.combos[combo].name.equals("\u5bf9\u724c")) {
                            newCombo[0] = combo;
                            ++combo;
                        } else if (this.combos[combo] != null && !this.combos[combo].name.equals("\u5bf9\u724c")) {
                        }
                    }

                    if (jetLen == 9 && possess == 3) {
                        if (this.combos[combo] != null && this.combos[combo].name.equals("\u5355\u5f20")) {
                            newCombo[0] = combo;
                            ++combo;
                        } else {
                            if (this.combos[combo] != null && !this.combos[combo].name.equals("\u5355\u5f20")) {
                            }

                            if (this.combos[combo] != null && !this.combos[combo].name.equals("\u5355\u5f20")) {
                            }
                        }
                    }

                    if (jetLen == 9 && possess == 6) {
                        if (this.combos[combo] != null && this.combos[combo].name.equals("\u5bf9\u724c")) {
                            newCombo[0] = combo;
                            ++combo;
                        } else {
                            if (this.combos[combo] != null && !this.combos[combo].name.equals("\u5bf9\u724c")) {
                            }

                            if (this.combos[combo] != null && !this.combos[combo].name.equals("\u5bf9\u724c")) {
                            }
                        }
                    }

                    if (jetLen == 12 && possess == 4) {
                        if (this.combos[combo] != null && this.combos[combo].name.equals("\u5355\u5f20")) {
                            newCombo[0] = combo;
                            ++combo;
                        } else {
                            if (this.combos[combo] != null && !this.combos[combo].name.equals("\u5355\u5f20")) {
                            }

                            if (this.combos[combo] != null && !this.combos[combo].name.equals("\u5355\u5f20")) {
                            }

                            if (this.combos[combo] != null && !this.combos[combo].name.equals("\u5355\u5f20")) {
                            }
                        }
                    }

                    if (jetLen == 12 && possess == 8) {
                        if (this.combos[combo] != null && this.combos[combo].name.equals("\u5bf9\u724c")) {
                            newCombo[0] = combo;
                            ++combo;
                        } else {
                            if (this.combos[combo] != null && !this.combos[combo].name.equals("\u5bf9\u724c")) {
                            }

                            if (this.combos[combo] != null && !this.combos[combo].name.equals("\u5bf9\u724c")) {
                            }

                            if (this.combos[combo] != null && !this.combos[combo].name.equals("\u5bf9\u724c")) {
                            }
                        }
                    }
                }

                // Whatever was chosen earlier is dropped here, so when this branch runs the method
                // returns null.
                gs1 = null;
            }
        }

        return gs1;
    }

    /**
     * True when any live combo has health above 1. Nulled slots are skipped, and a list with no
     * live combos gives false.
     */
    private boolean hasMultiples() {
        boolean result = false;

        for(int i = 0; i < this.score; ++i) {
            if (this.combos[i] != null && this.combos[i].health > 1) {
                result = true;
                break;
            }
        }

        return result;
    }
}
