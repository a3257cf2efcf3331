package com.quarovan.ftsm.garlarel.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows a CropBitmap fitted to the view and the crop boxes over it. A finger inside a box moves
 * it; on an edge or corner it resizes it.
 */
public class CropImageView extends View {

	BaseActivity activity;
	/**
	 * Drawn and hit-tested in list order; the first box under a finger takes it.
	 */
	final ArrayList<CropBounds> cropBoundsList = new ArrayList<CropBounds>();
	CropBitmap cropBitmap;
	private final Matrix cropMatrix = new Matrix();
	private Runnable viewListener;
	private CropBounds motionBounds;
	private int motionEdge;
	private float lastX;
	private float lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows bitmap; with resetMatrix it is unscaled until center() fits it. */
	void setCropBitmap(CropBitmap bitmap, boolean resetMatrix) {
		cropBitmap = bitmap;
		if (resetMatrix)
			cropMatrix.reset();
		invalidate();
	}

	void addCropBounds(CropBounds bounds) {
		cropBoundsList.add(bounds);
		invalidate();
	}

	/** Fits the picture into the view, centred. */
	void center() {
		// Before layout the view has no size; onSizeChanged calls this again once it has one.
		if (cropBitmap == null || getWidth() == 0 || getHeight() == 0)
			return;
		// The smaller factor fits the whole picture, e.g. 400x200 in 1080x1920 scales by 2.7 and
		// sits 690 px down.
		float scale = Math.min((float) getWidth() / cropBitmap.getWidth(), (float) getHeight() / cropBitmap.getHeight());
		cropMatrix.setScale(scale, scale);
		cropMatrix.postTranslate((getWidth() - cropBitmap.getWidth() * scale) / 2F, (getHeight() - cropBitmap.getHeight() * scale) / 2F);
		invalidate();
	}

	float getScale() {
		float[] values = new float[9];
		cropMatrix.getValues(values);
		// The X scale only; center() always scales both axes alike.
		return values[Matrix.MSCALE_X];
	}

	/** The live matrix from the shown picture's pixels to the view. */
	Matrix getCropMatrix() {
		return cropMatrix;
	}

	void clear() {
		cropBitmap = null;
		cropMatrix.reset();
		invalidate();
	}

	/** listener runs after each move or resize of a box by the user. */
	void setViewListener(Runnable listener) {
		viewListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		center();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cropBitmap == null || cropBitmap.getBitmap().isRecycled())
			return;
		// A new matrix each call, so concatenating onto it leaves cropMatrix unchanged.
		Matrix matrix = cropBitmap.getRotateMatrix();
		matrix.postConcat(cropMatrix);
		canvas.drawBitmap(cropBitmap.getBitmap(), matrix, null);
		for (CropBounds bounds : cropBoundsList)
			bounds.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 24 dp, e.g. 72 px at density 3.
			float slop = 24F * getResources().getDisplayMetrics().density;
			for (CropBounds bounds : cropBoundsList) {
				int edge = bounds.getHit(event.getX(), event.getY(), slop);
				if (edge != CropBounds.GROW_NONE) {
					motionBounds = bounds;
					motionEdge = edge;
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (motionBounds != null) {
				motionBounds.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
				if (viewListener != null)
					viewListener.run();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			motionBounds = null;
			break;
		}
		// Kept for every event, down included, so the first move's delta starts from the press.
		lastX = event.getX();
		lastY = event.getY();
		// Always true, so the view keeps receiving the moves and the up after a down.
		return true;
	}
}
