package unnamed;

public final class GameState2 implements Controller {

	public int mode = 0;

	protected int speed;

	public int height;
	protected int health;
	protected String name;

	public int width;
	public static int coins;
	protected int[] slots;

	public static int stage;

	public static int bestScore = 0;

	public static int bestTime = 0;

	/**
	 * Each new instance resets the shared stage to 1 and coins to 100.
	 */
	public GameState2() {
		stage = 1;
		coins = 100;
	}

}
