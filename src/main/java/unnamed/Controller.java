package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Layout sizes and text keys shared by the screens and players.
 */
public interface Controller {

	/**
	 * drawTextBox wraps text by this font's character widths.
	 */
	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 * Height of one text row; Dialog.handlePointer also treats the bottom lineHeight pixels as the
	 * soft-key line.
	 */
	int lineHeight = 20;

	int softKeyWidth = 30;

	int cellWidth = 16;

	/**
	 * Frame widths of the Dice.bidTags and Dice.passMark strips.
	 */
	int bidTagSize = 40;

	int passMarkSize = 40;

	String[] roundEndKeys = { "3G_NEXT_ROUND", "3G_CHANGE_HOUSE", "3G_GAME_EXIT" };

	/**
	 * Opponent names, indexed by Dice.roleIds.
	 */
	String[] roleKeys = { "3G_ROLE_1", "3G_ROLE_2", "3G_ROLE_3", "3G_ROLE_4", "3G_ROLE_5", "3G_ROLE_6",
			"3G_ROLE_7", "3G_ROLE_8" };

	/**
	 * Coins needed for each level; GameMenu.level is the index before the first one not reached.
	 */
	int[] levelThresholds = { 0, 200, 400, 700, 1000, 1500, 2000, 3000, 4000, 5000, 6500, 8000, 10000,
			12500, 15000, 18000, 21000, 25000, 30000, 40000 };

	/**
	 * One rank per entry of levelThresholds; both hold 20, so a level always names a rank.
	 */
	String[] rankNames = { "3G_RANK_1", "3G_RANK_2", "3G_RANK_3", "3G_RANK_4", "3G_RANK_5", "3G_RANK_6",
			"3G_RANK_7", "3G_RANK_8", "3G_RANK_9", "3G_RANK_10", "3G_RANK_11", "3G_RANK_12", "3G_RANK_13",
			"3G_RANK_14", "3G_RANK_15", "3G_RANK_16", "3G_RANK_17", "3G_RANK_18", "3G_RANK_19", "3G_RANK_20" };

	/**
	 * Six entries, as many as Dialog.unlocked and the room pictures in the pack.
	 */
	String[] stageNames = { "3G_HOUSE_TEXT_1", "3G_HOUSE_TEXT_2", "3G_HOUSE_TEXT_3", "3G_HOUSE_TEXT_4",
			"3G_HOUSE_TEXT_5", "3G_HOUSE_TEXT_6" };

	/**
	 * The player, the table and the opponents that may sit at it; all but the first two are drawn
	 * from when a room is entered.
	 */
	String[] slotNames = { "3G_PLAYER", "3G_TABLE", "3G_ROLE_1", "3G_ROLE_2", "3G_ROLE_3", "3G_ROLE_4",
			"3G_ROLE_5", "3G_ROLE_6", "3G_ROLE_7", "3G_ROLE_8" };
}
