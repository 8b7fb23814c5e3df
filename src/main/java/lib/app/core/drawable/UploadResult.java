package lib.app.core.drawable;

import android.graphics.Paint;

/** The filled disc behind the record button, coloured as {@link RingDrawable} colours its ring. */
public class UploadResult extends RingDrawable {

    public UploadResult(int colorNormal, int colorAlert) {
        super(colorNormal, colorAlert);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }
}
