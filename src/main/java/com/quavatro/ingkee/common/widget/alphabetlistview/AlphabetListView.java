/*
 * A ListView that draws a pinned section header (titleView) over its first visible rows. onMeasure
 * sizes the header with the list's own measure specs, and onLayout first places it at the top.
 * onLayout then calls updateTitle with the first visible position. There the PinnedHeaderAdapter's
 * state for that position decides whether the header sits at the top, is shifted up, or is hidden.
 * dispatchDraw paints the header after the rows only while titleVisible is set, so the header has
 * to be set through setTitle and the adapter through setAdapter before layout.
 */
package com.quavatro.ingkee.common.widget.alphabetlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.core.base.ui.widget.list.PinnedHeaderAdapter;

public class AlphabetListView
  extends ListView
{
  public PinnedHeaderAdapter<Object> adapter;
  public View titleView;
  public int titleWidth;
  public int titleHeight;
  public boolean titleVisible;
  
  public AlphabetListView(Context paramContext)
  {
    super(paramContext);
  }
  
  /**
   * Without a header view nothing changes. In state 2 with no first child, titleVisible keeps its
   * previous value.
   */
  public void updateTitle(int paramInt)
  {
    if (this.titleView == null) {
      return;
    }
    Object localObject;
    if ((this.adapter != null) && ((this.adapter instanceof PinnedHeaderAdapter)))
    {
      // 0: no title, 1: title pinned at the top, 2: title pushed up by the next section
      switch (this.adapter.getPinnedHeaderState(paramInt))
      {
      default: 
        break;
      case 1: 
        // The header is laid out again only after it has moved off the top, for example after
        // state 2 pushed it up.
        if (this.titleView.getTop() != 0) {
          this.titleView.layout(0, 0, this.titleWidth, this.titleHeight);
        }
        this.adapter.configurePinnedHeader(this.titleView, paramInt);
        this.titleVisible = true;
        break;
      case 2: 
        localObject = getChildAt(0);
        if (localObject != null)
        {
          int i = ((View)localObject).getBottom();
          int j = this.titleView.getHeight();
          int k = 0;
          // Worked example: the first child's bottom is 30 and the header is 50 tall, so k = -20.
          // The header is laid out from -20 to titleHeight - 20, sliding up as the row above the
          // next section scrolls away.
          if (i < j) {
            k = i - j;
          }
          this.adapter.configurePinnedHeader(this.titleView, paramInt);
          if (this.titleView.getTop() != k) {
            this.titleView.layout(0, k, this.titleWidth, this.titleHeight + k);
          }
          this.titleVisible = true;
        }
        break;
      case 0: 
        this.titleVisible = false;
      }
    }
  }
  
  public void dispatchDraw(Canvas paramCanvas)
  {
    super.dispatchDraw(paramCanvas);
    // The header is drawn after super.dispatchDraw, so it paints over the list rows.
    if (this.titleVisible) {
      drawChild(paramCanvas, this.titleView, getDrawingTime());
    }
  }
  
  public void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
    if (this.titleView != null)
    {
      // This resets the header to the top on every layout, and updateTitle then moves it if
      // needed. It relies on titleWidth and titleHeight stored by onMeasure.
      this.titleView.layout(0, 0, this.titleWidth, this.titleHeight);
      updateTitle(getFirstVisiblePosition());
    }
  }
  
  public void onMeasure(int paramInt1, int paramInt2)
  {
    super.onMeasure(paramInt1, paramInt2);
    if (this.titleView != null)
    {
      measureChild(this.titleView, paramInt1, paramInt2);
      this.titleWidth = this.titleView.getMeasuredWidth();
      this.titleHeight = this.titleView.getMeasuredHeight();
    }
  }
  
  /**
   * A non-null header turns off the list's fading edge. Passing null hides the header.
   * requestLayout makes onMeasure and onLayout run so the header gets sized and placed.
   */
  public void setTitle(View paramView)
  {
    this.titleView = paramView;
    if (paramView != null) {
      setFadingEdgeLength(0);
    } else {
      this.titleVisible = false;
    }
    requestLayout();
  }
  
  public AlphabetListView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }
  
  /**
   * An adapter that is not a PinnedHeaderAdapter is neither stored nor handed to super, so the
   * list keeps whatever adapter it had before.
   */
  public void setAdapter(ListAdapter paramListAdapter)
  {
    if ((paramListAdapter instanceof PinnedHeaderAdapter))
    {
      this.adapter = ((PinnedHeaderAdapter)paramListAdapter);
      super.setAdapter(paramListAdapter);
    }
  }
  
  public AlphabetListView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
}
