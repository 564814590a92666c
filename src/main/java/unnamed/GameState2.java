package unnamed;

public final class GameState2 implements Controller {

	public int mode = 0;

	protected int outcome;

	public int height;
	protected int health;
	protected String name;

	public int width;
	public static int coins;
	protected int[] slots;

	public static int stage;

	public static int roundsPlayed = 0;

	public static int roundsWon = 0;

	/**
	 * The shared stage starts at 1 and coins at 100, once for all instances.
	 */
	static {
		stage = 1;
		coins = 100;
	}

}
