package br.com.belvizo.balboa.addons.puzzle;

import android.graphics.Bitmap;

/**
 * One puzzle piece: its image and bevel, its position, the inner hit box (Xt/Yt move the left and
 * top edges inward, Wt/Ht shrink the size), its slot and the match box its centre must be dropped in.
 */
public class ZUPiece implements Cloneable {
	private Bitmap img, bevel;
	private int x, y, w, h;
	private int xt, yt, wt, ht;
	private int xPin, yPin;

	public int xiMatch, xfMatch, yiMatch, yfMatch;
	/** Set by the caller once its pin animation ends (or at once); a pinned piece is drawn only then. */
	public boolean alreadyAnimate;

	public ZUPiece(Bitmap img, Bitmap bevel, int x, int y, int xt, int yt, int wt, int ht,
				   int xPin, int yPin, int xiMatch, int xfMatch, int yiMatch, int yfMatch) {
		this.img = img;
		this.bevel = bevel;
		this.x = x;
		this.y = y;
		this.w = img.getWidth();
		this.h = img.getHeight();
		this.xt = xt;
		this.yt = yt;
		this.wt = wt;
		this.ht = ht;
		this.xPin = xPin;
		this.yPin = yPin;
		this.xiMatch = xiMatch;
		this.xfMatch = xfMatch;
		this.yiMatch = yiMatch;
		this.yfMatch = yfMatch;
	}

	/** Snaps the piece onto its slot. */
	public void pin() {
		x = xPin;
		y = yPin;
	}

	@Override
	public ZUPiece clone() {
		try {
			return (ZUPiece) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	public Bitmap getImg() { return img; }
	public Bitmap getBevel() { return bevel; }
	public int getX() { return x; }
	public int getY() { return y; }
	public void setX(int x) { this.x = x; }
	public void setY(int y) { this.y = y; }
	public int getW() { return w; }
	public int getH() { return h; }
	public int getXt() { return xt; }
	public int getYt() { return yt; }
	public int getWt() { return wt; }
	public int getHt() { return ht; }
	public int getCenterX() { return w / 2; }
	public int getCenterY() { return h / 2; }
}
