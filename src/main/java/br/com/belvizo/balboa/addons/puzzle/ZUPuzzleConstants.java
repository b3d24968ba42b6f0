package br.com.belvizo.balboa.addons.puzzle;

/**
 * Set by the caller before the puzzle view is shown: the screen size, where a dropped piece is
 * kept inside, and the puzzle border the view draws.
 */
public class ZUPuzzleConstants {
	public static int screenWidth, screenHeight;
	public static int xPuzzle, yPuzzle, wPuzzle, hPuzzle;
}
