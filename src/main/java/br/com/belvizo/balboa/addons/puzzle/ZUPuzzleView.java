/*
 * Custom view that draws the puzzle and passes every touch to ZUPuzzleManager. Its constructor
 * hands the listener to the manager and stores the instance statically, so the manager can redraw
 * through refresh(). Each draw paints the board border first, then pinned pieces, then loose
 * pieces, and the dragged piece last so it appears above the rest. Unpinned pieces get a dim black
 * shadow offset down and to the right.
 */
package br.com.belvizo.balboa.addons.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ZUPuzzleView extends View {
	/**
	 * Set at the start of onDraw; the draw helpers rely on it, so they work only during a draw.
	 */
	private Canvas canvas;
	/**
	 * Shared paint: onDraw sets its colour, style and stroke width for the border, then reuses it
	 * for bitmaps.
	 */
	private static Paint paint = new Paint();
	static ZUPiece pieceTemp; // piece that is being moved


	/**
	 * Last view constructed; refresh() needs it, so a view must exist before any touch is handled.
	 */
	private static ZUPuzzleView instance;
	private int strokeColor;
	private float strokeWidth;

	public interface PuzzleViewListener{
		public void onPiecePinned(int index);
		public void onPuzzleFinished();
	}

	public ZUPuzzleView(Context context, PuzzleViewListener listener, float strokeWidth, int strokeColor) {
		super(context);
		this.strokeColor = strokeColor;
		this.strokeWidth = strokeWidth;
		ZUPuzzleManager.puzzleViewListener = listener;
		instance = this;
	}

	// Redraw the screen
	public static void refresh(){
		instance.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		this.canvas = canvas;

		// Puzzle border
		paint.setColor(strokeColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		drawRectangle(ZUPuzzleConstants.xPuzzle, ZUPuzzleConstants.yPuzzle, ZUPuzzleConstants.wPuzzle, ZUPuzzleConstants.hPuzzle, ZUPuzzleView.paint);

		// Pinned pieces
		for (ZUPiece p : ZUPuzzleManager.piecesPinned) {
			// Pinned pieces are drawn only once alreadyAnimate is set.
			if (p.alreadyAnimate) { // Verify if the animation is finished
				drawImg(p.getImg(), p.getX(), p.getY());
				drawImg(p.getBevel(), p.getX(), p.getY());
			}
		}

		//Remaining Pieces
		for (ZUPiece p : ZUPuzzleManager.pieces) {
            // The filter multiplies RGB by zero, so the shadow is a black shape at alpha 100 of
            // 255. It is shifted by a 25th of the piece size, e.g. 4 px for a 100 px piece.
            Paint transparencyPaint = new Paint();
            transparencyPaint.setAlpha(100); // seta transparencia
			transparencyPaint.setColorFilter(new LightingColorFilter(0xFF000000, 0x000000));
            drawImg(p.getImg(), p.getX() + p.getW()/25, p.getY()+p.getH()/25, transparencyPaint);
			// The bevel is drawn over the image at the same position.
			drawImg(p.getImg(), p.getX(), p.getY());
			drawImg(p.getBevel(), p.getX(), p.getY());
		}

		//Piece that is being moved
		if (ZUPuzzleView.pieceTemp != null) {
			Paint transparencyPaint = new Paint();
			transparencyPaint.setAlpha(100); // make it transparent
			transparencyPaint.setColorFilter(new LightingColorFilter(0xFF000000, 0x000000));
			drawImg(ZUPuzzleView.pieceTemp.getImg(), ZUPuzzleView.pieceTemp.getX() + ZUPuzzleView.pieceTemp.getW()/25, ZUPuzzleView.pieceTemp.getY()+ZUPuzzleView.pieceTemp.getH()/25, transparencyPaint);
			drawImg(ZUPuzzleView.pieceTemp.getImg(), ZUPuzzleView.pieceTemp.getX(), ZUPuzzleView.pieceTemp.getY());
			drawImg(ZUPuzzleView.pieceTemp.getBevel(), ZUPuzzleView.pieceTemp.getX(),ZUPuzzleView.pieceTemp.getY());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ZUPuzzleManager.touchEvents(event);
		// Returning true keeps the later move and up events of the gesture coming to this view.
		return true; //indicate event was handled
	}


	private void drawRectangle(float x, float y, float w, float h, Paint paint) {
		canvas.drawRect(x, y, x+w, y+h, paint);
	}

	private void drawImg(Bitmap img, float x, float y) {
		paint.setAntiAlias(true);
		canvas.drawBitmap(img, x, y, paint);
	}

	private void drawImg(Bitmap img, float x, float y, Paint paint) {
		paint.setAntiAlias(true);
		canvas.drawBitmap(img, x, y, paint);
	}
}
