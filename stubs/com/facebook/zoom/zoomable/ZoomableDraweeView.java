// Stand-in for the Fresco sample's ZoomableDraweeView: a SimpleDraweeView that zooms by pinch and double tap and pans when zoomed in.
package com.facebook.zoom.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

public class ZoomableDraweeView extends SimpleDraweeView {
    static final float MIN_SCALE = 1.0f;
    static final float MAX_SCALE = 2.0f;

    private final Matrix transform = new Matrix();
    private final float[] values = new float[9];
    private final GestureListenerWrapper tapListenerWrapper = new GestureListenerWrapper();
    private final GestureDetector tapGestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    private int activePointers;

    public ZoomableDraweeView(Context context) {
        this(context, null);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapGestureDetector = new GestureDetector(context, tapListenerWrapper);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getScaleFactor();
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, current * detector.getScaleFactor()));
                transform.postScale(target / current, target / current, detector.getFocusX(), detector.getFocusY());
                limitTranslation();
                invalidate();
                return true;
            }
        });
    }

    public void setIsLongpressEnabled(boolean enabled) {
        tapGestureDetector.setIsLongpressEnabled(enabled);
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        tapListenerWrapper.setListener(tapListener);
    }

    float getScaleFactor() {
        transform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    PointF mapViewToImage(PointF viewPoint) {
        Matrix inverse = new Matrix();
        transform.invert(inverse);
        float[] pts = {viewPoint.x, viewPoint.y};
        inverse.mapPoints(pts);
        return new PointF(pts[0], pts[1]);
    }

    /**
     * Jumps to the new scale at once, whereas the sample's animated controller eases to it over a
     * duration.
     */
    void zoomToPoint(float scale, PointF imagePoint, PointF viewPoint) {
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        transform.setScale(target, target);
        transform.postTranslate(viewPoint.x - imagePoint.x * target, viewPoint.y - imagePoint.y * target);
        limitTranslation();
        invalidate();
    }

    /**
     * Clamps so that the view's whole rectangle stays covered, not the image's own bounds; the
     * sample's controller clamps against the image bounds, so letterbox space around a smaller
     * image behaves differently there.
     */
    private void limitTranslation() {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        transform.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        transform.postTranslate(dx, dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(transform);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tapGestureDetector.onTouchEvent(event)) {
            return true;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                activePointers = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                activePointers++;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                activePointers--;
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointers == 1 && !scaleDetector.isInProgress() && getScaleFactor() > MIN_SCALE) {
                    transform.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    limitTranslation();
                    invalidate();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    private static class GestureListenerWrapper extends GestureDetector.SimpleOnGestureListener {
        private GestureDetector.SimpleOnGestureListener delegate = new GestureDetector.SimpleOnGestureListener();

        void setListener(GestureDetector.SimpleOnGestureListener listener) {
            delegate = listener;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            delegate.onLongPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return delegate.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return delegate.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return delegate.onDoubleTapEvent(e);
        }
    }
}
