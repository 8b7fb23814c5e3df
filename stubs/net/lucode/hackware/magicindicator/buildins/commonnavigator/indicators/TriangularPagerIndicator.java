// Stand-in for MagicIndicator's TriangularPagerIndicator: a bottom line with a triangle under the current title, moving as pages scroll.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * This stub has no reverse mode, y offset or interpolators, all of which the library's
 * TriangularPagerIndicator offers.
 */
public class TriangularPagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private List<PositionData> positionDataList;
    private int lineHeight;
    private int lineColor;
    private int triangleHeight;
    private int triangleWidth;
    private float anchorX;

    public TriangularPagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        float density = context.getResources().getDisplayMetrics().density;
        lineHeight = (int) (3 * density);
        triangleWidth = (int) (14 * density);
        triangleHeight = (int) (8 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(lineColor);
        canvas.drawRect(0, getHeight() - lineHeight, getWidth(), getHeight(), paint);
        path.reset();
        path.moveTo(anchorX - triangleWidth / 2f, getHeight() - lineHeight);
        path.lineTo(anchorX + triangleWidth / 2f, getHeight() - lineHeight);
        path.lineTo(anchorX, getHeight() - lineHeight - triangleHeight);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionDataList == null || positionDataList.isEmpty()) {
            return;
        }
        // A position outside the titles is clamped to the first or last title, whereas the library
        // extrapolates a position beyond the ends.
        PositionData current = positionDataList.get(Math.min(Math.max(position, 0), positionDataList.size() - 1));
        PositionData next = positionDataList.get(Math.min(Math.max(position + 1, 0), positionDataList.size() - 1));
        anchorX = current.horizontalCenter() + (next.horizontalCenter() - current.horizontalCenter()) * positionOffset;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positionDataList = dataList;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getTriangleHeight() {
        return triangleHeight;
    }

    public void setTriangleHeight(int triangleHeight) {
        this.triangleHeight = triangleHeight;
    }

    public int getTriangleWidth() {
        return triangleWidth;
    }

    public void setTriangleWidth(int triangleWidth) {
        this.triangleWidth = triangleWidth;
    }
}
