/*
 * Draws a stroked circle centred in its bounds. Two flags choose its colour and stroke width, and
 * each change triggers a redraw. Subclasses may restyle the protected paint.
 */
package lib.app.core.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The ring around the recording countdown: the normal colour, the alert colour while the
 * recording is about to be cancelled, drawn wider once highlighted.
 */
public class RingDrawable extends Drawable {
    /**
     * draw sets the colour and stroke width on every call, so subclasses change only other
     * properties, such as its style.
     */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int colorNormal;
    private final int colorAlert;
    private boolean highlighted;
    private boolean canceling;

    public RingDrawable(int colorNormal, int colorAlert) {
        this.colorNormal = colorNormal;
        this.colorAlert = colorAlert;
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Each setter invalidates, so the next draw uses the new state.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        invalidateSelf();
    }

    public void setCanceling(boolean canceling) {
        this.canceling = canceling;
        invalidateSelf();
    }

    /**
     * Clears both flags with a single invalidation.
     */
    public void reset() {
        highlighted = false;
        canceling = false;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Highlighting doubles the stroke from 3 px to 6 px.
        float width = highlighted ? 6f : 3f;
        paint.setColor(canceling ? colorAlert : colorNormal);
        paint.setStrokeWidth(width);
        // The radius subtracts the full width, while only half the stroke lies outside it. For
        // 100x80 bounds and a width of 3, the radius is 40 - 3 = 37, and the outer edge sits 38.5
        // from the centre.
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f - width, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, whatever the colours or alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
