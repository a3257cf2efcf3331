package com.quarovan.ftsm.garlarel.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The crop box. cropRect is in the shown (turned) picture's pixels; matrix is the view's live
 * matrix from those pixels to the screen.
 */
final class CropBounds {

	/**
	 * Bit flags. getHit ors edges onto GROW_NONE, so any edge hit differs from GROW_NONE; MOVE is
	 * only returned alone.
	 */
	static final int GROW_NONE = 1;
	static final int GROW_LEFT_EDGE = 2;
	static final int GROW_RIGHT_EDGE = 4;
	static final int GROW_TOP_EDGE = 8;
	static final int GROW_BOTTOM_EDGE = 16;
	static final int MOVE = 32;

	private final CropImageView view;
	private final Paint outsidePaint = new Paint();
	private final Paint boxPaint = new Paint();
	private Matrix matrix;
	private RectF imageRect;
	private RectF cropRect;
	private final Matrix unrotate = new Matrix();
	private boolean keepRatio;
	private float ratio;
	private boolean focus;

	CropBounds(CropImageView view) {
		this.view = view;
		outsidePaint.setColor(0x88000000);
		boxPaint.setColor(Color.WHITE);
		boxPaint.setStyle(Paint.Style.STROKE);
		boxPaint.setStrokeWidth(3F);
	}

	void setup(Matrix matrix, Rect imageRect, RectF cropRect, boolean keepRatio) {
		this.matrix = matrix;
		this.imageRect = new RectF(imageRect);
		this.cropRect = cropRect;
		this.keepRatio = keepRatio;
		// The width / height of the box given here; every ratio-kept resize holds the box to it.
		ratio = cropRect.width() / cropRect.height();
		// view.cropBitmap must be set before setup; its rotation is read once here.
		view.cropBitmap.getRotateMatrix().invert(unrotate);
	}

	void setFocus(boolean focus) {
		this.focus = focus;
	}

	/** The box in the source bitmap's pixels, times scale. */
	Rect getCropRect(float scale) {
		RectF r = new RectF(cropRect);
		unrotate.mapRect(r);
		// Rounds each edge, e.g. 10.4 to 99.6 at scale 2 gives 21 to 199.
		return new Rect(Math.round(r.left * scale), Math.round(r.top * scale),
				Math.round(r.right * scale), Math.round(r.bottom * scale));
	}

	private RectF getDrawRect() {
		RectF r = new RectF(cropRect);
		matrix.mapRect(r);
		return r;
	}

	void draw(Canvas canvas) {
		RectF r = getDrawRect();
		if (focus) {
			canvas.drawRect(0, 0, canvas.getWidth(), r.top, outsidePaint);
			canvas.drawRect(0, r.bottom, canvas.getWidth(), canvas.getHeight(), outsidePaint);
			canvas.drawRect(0, r.top, r.left, r.bottom, outsidePaint);
			canvas.drawRect(r.right, r.top, canvas.getWidth(), r.bottom, outsidePaint);
		}
		canvas.drawRect(r, boxPaint);
	}

	/** Which edges (or MOVE inside, GROW_NONE outside) a touch at screen (x, y) takes. */
	int getHit(float x, float y, float slop) {
		RectF r = getDrawRect();
		boolean inRows = y >= r.top - slop && y < r.bottom + slop;
		boolean inColumns = x >= r.left - slop && x < r.right + slop;
		int edge = GROW_NONE;
		// When both sides lie within slop, as on a box under 2 * slop wide, left wins over right
		// and top over bottom.
		if (Math.abs(r.left - x) < slop && inRows)
			edge |= GROW_LEFT_EDGE;
		else if (Math.abs(r.right - x) < slop && inRows)
			edge |= GROW_RIGHT_EDGE;
		if (Math.abs(r.top - y) < slop && inColumns)
			edge |= GROW_TOP_EDGE;
		else if (Math.abs(r.bottom - y) < slop && inColumns)
			edge |= GROW_BOTTOM_EDGE;
		// Only a touch inside the box and clear of every edge moves it.
		if (edge == GROW_NONE && r.contains(x, y))
			edge = MOVE;
		return edge;
	}

	/** Moves or resizes the box by a finger's move of (dx, dy) screen pixels. */
	void handleMotion(int edge, float dx, float dy) {
		float[] values = new float[9];
		matrix.getValues(values);
		// Screen pixels to picture pixels, e.g. a 30 px move at scale 1.5 is 20.
		dx /= values[Matrix.MSCALE_X];
		dy /= values[Matrix.MSCALE_Y];
		RectF r = new RectF(cropRect);
		if (edge == MOVE) {
			r.offset(dx, dy);
			// Pushes the moved box back inside the picture without resizing it, e.g. a left edge
			// at -5 shifts it right by 5.
			r.offset(Math.max(0, imageRect.left - r.left) - Math.max(0, r.right - imageRect.right),
					Math.max(0, imageRect.top - r.top) - Math.max(0, r.bottom - imageRect.bottom));
		} else {
			if ((edge & GROW_LEFT_EDGE) != 0)
				r.left = Math.min(r.left + dx, r.right);
			if ((edge & GROW_RIGHT_EDGE) != 0)
				r.right = Math.max(r.right + dx, r.left);
			if ((edge & GROW_TOP_EDGE) != 0)
				r.top = Math.min(r.top + dy, r.bottom);
			if ((edge & GROW_BOTTOM_EDGE) != 0)
				r.bottom = Math.max(r.bottom + dy, r.top);
			if (keepRatio) {
				// The moved width sets the height (an edge resizes about the centre, a corner
				// keeps the opposite corner); a top or bottom edge alone sets the width.
				boolean horizontal = (edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) != 0;
				boolean vertical = (edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) != 0;
				if (horizontal) {
					float height = r.width() / ratio;
					if (!vertical) {
						r.top = r.centerY() - height / 2;
						r.bottom = r.top + height;
					} else if ((edge & GROW_TOP_EDGE) != 0) {
						r.top = r.bottom - height;
					} else {
						r.bottom = r.top + height;
					}
				} else {
					float width = r.height() * ratio;
					r.left = r.centerX() - width / 2;
					r.right = r.left + width;
				}
				// A ratio-kept box that would leave the picture is dropped, and the previous box
				// stays.
				if (!imageRect.contains(r))
					return;
			} else {
				r.intersect(imageRect);
			}
		}
		cropRect.set(r);
		view.invalidate();
	}
}
