/*
 * Holds one bitmap and one placement matrix: onDraw paints through the matrix and onTouchEvent
 * edits it, with mode recording whether a one-finger drag or a two-finger gesture is under way. A
 * sticker with no bitmap, or with its ad flag set, turns down every touch. savedMatrix and the
 * constructor that copies a placement let the next sticker start where this one was left.
 */
package com.evnonex.womenhairstyles.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over the editor's photo, drawn through a matrix: one finger moves it, two scale and
 * turn it. A touch on the sticker selects it and a touch elsewhere clears the selection and is
 * left to the views below.
 */
public class StickerView extends View {
    /**
     * Values of mode; any finger lifting, or a cancel, returns to NONE, so later moves change
     * nothing until a new first touch.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private final Matrix matrix = new Matrix();
    /**
     * The placement when the second finger came down; each zoom move starts again from it, so
     * scale and turn never build up across moves.
     */
    private final Matrix startMatrix = new Matrix();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private boolean selected;
    private boolean adVisible;
    private int mode = NONE;
    /**
     * The last drag point, and the first two-finger midpoint, distance and angle that each zoom
     * move is measured against.
     */
    private float lastX, lastY, midX, midY, startDistance, startAngle;

    public StickerView(Context context) {
        this(context, new Matrix());
    }

    public StickerView(Context context, Matrix placement) {
        super(context);
        // Copies the values, so later moves here leave the caller's matrix as it was.
        matrix.set(placement);
        borderPaint.setStyle(Paint.Style.STROKE);
        // 2 dp, so the outline keeps its width across screen densities.
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
    }

    public void addSticker(Bitmap sticker) {
        bitmap = sticker;
        invalidate();
    }

    /** A copy of the current placement, for the next sticker. */
    public Matrix savedMatrix() {
        return new Matrix(matrix);
    }

    public boolean getStickerSelected() {
        return selected;
    }

    public void setStickerSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    public void disableAll() {
        setStickerSelected(false);
    }

    /** While the ad popup is open the sticker ignores touches. */
    public void checkadVisibility(boolean visible) {
        adVisible = visible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (selected) {
            // The bitmap's four corners in its own pixels, mapped to the screen so the outline
            // follows any turn or scale.
            float[] corners = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
            matrix.mapPoints(corners);
            Path border = new Path();
            border.moveTo(corners[0], corners[1]);
            for (int i = 2; i < corners.length; i += 2) {
                border.lineTo(corners[i], corners[i + 1]);
            }
            border.close();
            canvas.drawPath(border, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adVisible || bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on the first touch means this view gets no more events of that
                // gesture, so they reach the views below.
                if (!contains(event.getX(), event.getY())) {
                    setStickerSelected(false);
                    return false;
                }
                setStickerSelected(true);
                mode = DRAG;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a zoom; a third finger changes nothing.
                if (event.getPointerCount() == 2) {
                    mode = ZOOM;
                    startMatrix.set(matrix);
                    startDistance = distance(event);
                    startAngle = angle(event);
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (mode == ZOOM && startDistance > 0) {
                    float scale = distance(event) / startDistance;
                    matrix.set(startMatrix);
                    matrix.postScale(scale, scale, midX, midY);
                    matrix.postRotate(angle(event) - startAngle, midX, midY);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
            default:
                break;
        }
        return true;
    }

    private boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix scaled to zero can't be inverted, and then no touch counts as a hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        // Maps the touch back into bitmap pixels, so the bounds test holds for a turned or scaled
        // sticker too.
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // The angle of the line from the first finger to the second, in degrees, as postRotate
        // takes them.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
