// Stand-in for the Fresco sample's DoubleTapGestureListener: a double tap on a ZoomableDraweeView zooms in on the tapped point, or back out.
package com.facebook.zoom.zoomable;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final ZoomableDraweeView draweeView;

    public DoubleTapGestureListener(ZoomableDraweeView zoomableDraweeView) {
        draweeView = zoomableDraweeView;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Moves during the second tap are ignored here, whereas the sample's listener also zooms
        // continuously while the second tap drags.
        if (e.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        PointF viewPoint = new PointF(e.getX(), e.getY());
        PointF imagePoint = draweeView.mapViewToImage(viewPoint);
        if (draweeView.getScaleFactor() < (ZoomableDraweeView.MIN_SCALE + ZoomableDraweeView.MAX_SCALE) / 2) {
            draweeView.zoomToPoint(ZoomableDraweeView.MAX_SCALE, imagePoint, viewPoint);
        } else {
            draweeView.zoomToPoint(ZoomableDraweeView.MIN_SCALE, imagePoint, viewPoint);
        }
        return true;
    }
}
