package lib.app.core.drawable;

import android.graphics.Paint;

/** The filled disc behind the record button, coloured as {@link RingDrawable} colours its ring. */
public class DiscDrawable extends RingDrawable {

    public DiscDrawable(int colorNormal, int colorAlert) {
        super(colorNormal, colorAlert);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }
}
