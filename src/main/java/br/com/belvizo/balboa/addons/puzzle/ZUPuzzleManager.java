/*
 * Turns touch gestures into drag-and-drop of puzzle pieces and counts the pieces dropped on their
 * targets. Loose pieces are kept in pieces and placed ones in piecesPinned, both static and read
 * by ZUPuzzleView when it draws. While a piece is dragged it sits in ZUPuzzleView.pieceTemp and in
 * neither list. A down event picks the piece under the finger, move events drag it, and an up
 * event either pins it and notifies the listener or puts it back on screen as a loose piece.
 * setLevel must be called before play, and the view must be built before touches arrive.
 */
package br.com.belvizo.balboa.addons.puzzle;

import android.view.MotionEvent;

import java.util.ArrayList;

public class ZUPuzzleManager {
	public static ArrayList<ZUPiece> pieces = new ArrayList<>();
	public static ArrayList<ZUPiece> piecesPinned = new ArrayList<>();

	static ZUPuzzleView.PuzzleViewListener puzzleViewListener;
	/**
	 * Offset from the piece's top-left corner to the finger. It is taken on ACTION_DOWN and
	 * subtracted on each move, so the piece does not jump under the finger.
	 */
	private static int dx, dy; // auxiliar
	public static int level; // how many pieces
	/**
	 * Counted up by match, not taken from piecesPinned, so only setLevel resets it.
	 */
	private static int numberOfPiecesPinned; // how many win pieces

	public static void setLevel(int level){
		ZUPuzzleManager.level = level;
		// Only the pinned count is reset; neither piece list is cleared here.
		numberOfPiecesPinned = 0;
	}

	/**
	 * Hit test on the visible box: the bitmap at (x, y), moved in by xt and yt and shrunk by wt
	 * and ht, edges included. E.g. x 100, xt 10, w 80, wt 20 covers x from 110 to 170.
	 */
	public static boolean touchInsidePiece(ZUPiece p, float ex, float ey) {
		float x1 = p.getX() + p.getXt();
		float y1 = p.getY() + p.getYt();
		float x2 = x1 + p.getW() - p.getWt();
		float y2 = y1 + p.getH() - p.getHt();
		return (ex >= x1 && ex <= x2) && (ey >= y1 && ey <= y2);
	}

	public static boolean win() {
		return numberOfPiecesPinned == level;
	}

	/**
	 * Tests the piece's centre, truncated to int, against its target rectangle, edges included.
	 * Each true result also adds one to the pinned count.
	 */
	public static boolean match(ZUPiece piece) {
		int eX = (int) (piece.getX() + piece.getCenterX());
		int eY = (int) (piece.getY() + piece.getCenterY());

		if(eX >= piece.xiMatch && eX <= piece.xfMatch && eY >= piece.yiMatch
				&& eY <= piece.yfMatch){
			numberOfPiecesPinned++;
			return true;
		}
		return false;
	}

	public static void touchEvents(MotionEvent event) {
		int x;
		int y;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				ZUPuzzleView.pieceTemp = null;
				// Scans from the end so the piece drawn last, which is on top, wins where pieces
				// overlap.
				for (int i = pieces.size() - 1; i >= 0; i--) {
					if (touchInsidePiece(pieces.get(i), event.getX(), event.getY())) {
						// The piece leaves the list during the drag, so it is drawn only once, as
						// pieceTemp, above the others.
						ZUPuzzleView.pieceTemp = pieces.get(i).clone();
						pieces.remove(i);

						dx = (int) (event.getX() - ZUPuzzleView.pieceTemp.getX());
						dy = (int) (event.getY() - ZUPuzzleView.pieceTemp.getY());
						break;
					}
				}
				break;

			case MotionEvent.ACTION_MOVE: // the finger is moving, after touch event
				if (ZUPuzzleView.pieceTemp != null) {
					x = (int) event.getX();
					y = (int) event.getY();

					// E.g. grabbed at (150, 120) on a piece at (100, 100) gives dx 50 and dy 20; a
					// finger at (300, 200) then puts the piece at (250, 180).
					x = x - dx;
					y = y - dy;

					ZUPuzzleView.pieceTemp.setX(x);
					ZUPuzzleView.pieceTemp.setY(y);
				}
				break;

			case MotionEvent.ACTION_UP: // Finish the touch action

				if(ZUPuzzleView.pieceTemp != null){
					if (match(ZUPuzzleView.pieceTemp)){
						piecesPinned.add(ZUPuzzleView.pieceTemp);
						ZUPuzzleView.pieceTemp.pin();
						// The index passed is the new piece's position in piecesPinned.
						puzzleViewListener.onPiecePinned(piecesPinned.size() - 1);

						// Win!!!
						if (win()){
							puzzleViewListener.onPuzzleFinished();
						}
					}
					else{
						// Visible box as in touchInsidePiece. If it crosses a screen edge, the
						// piece is moved so that edge of the box lines up with the screen.
						int x1 = (int)(ZUPuzzleView.pieceTemp.getX() + ZUPuzzleView.pieceTemp.getXt());
						int y1 = (int)(ZUPuzzleView.pieceTemp.getY() + ZUPuzzleView.pieceTemp.getYt());
						int w = (int) (ZUPuzzleView.pieceTemp.getW() - ZUPuzzleView.pieceTemp.getWt());
						int h = (int) (ZUPuzzleView.pieceTemp.getH() - ZUPuzzleView.pieceTemp.getHt());

						// Verify limits
						if (x1 < 0) {
							ZUPuzzleView.pieceTemp.setX(-ZUPuzzleView.pieceTemp.getXt());
						} else if (x1 + w > ZUPuzzleConstants.screenWidth) {
							// E.g. screenWidth 1080, w 200, wt 40, xt 20 gives x 900, so the box
							// runs from 920 to 1080.
							ZUPuzzleView.pieceTemp.setX(ZUPuzzleConstants.screenWidth - ZUPuzzleView.pieceTemp
									.getW() + ZUPuzzleView.pieceTemp.getWt() - ZUPuzzleView.pieceTemp.getXt());
						}
						if (y1 < 0) {
							ZUPuzzleView.pieceTemp.setY(-ZUPuzzleView.pieceTemp.getYt());
						} else if (y1 + h > ZUPuzzleConstants.screenHeight) {
							ZUPuzzleView.pieceTemp.setY(ZUPuzzleConstants.screenHeight - ZUPuzzleView.pieceTemp
									.getH() + ZUPuzzleView.pieceTemp.getHt() - ZUPuzzleView.pieceTemp.getYt());
						}

						// Added back at the end, so the dropped piece stays on top.
						pieces.add(ZUPuzzleView.pieceTemp);
					}
					ZUPuzzleView.pieceTemp = null;
				}
				break;

			case MotionEvent.ACTION_CANCEL: // the gesture was taken away: the piece goes back where it is
				if (ZUPuzzleView.pieceTemp != null) {
					pieces.add(ZUPuzzleView.pieceTemp);
					ZUPuzzleView.pieceTemp = null;
				}
				break;

			default:
				break;
		}

		// Every event redraws, including unhandled actions.
		ZUPuzzleView.refresh();
	}
}
