/*
 * Base for a looping, auto-scrolling banner. A subclass supplies the layout, which must hold the
 * bannerViewPager and galleryIndicator views, plus the page height and the adapter. requireAdapter
 * creates the adapter when first needed, sizes the pager and routes clicks to onItemClick through
 * onBannerClick. setData and refresh move the pager near its middle, rebuild one indicator dot per
 * item and start or stop the three-second auto scroll, which runs on the main looper until stopped
 * or detached.
 */
package com.quavatro.ingkee.base.ui.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.galleza.shayla.R;

import java.util.List;

import app.common.base.widget.banner.adapter.BaseBannerAdapter;

public abstract class BaseBannerView<T> extends FrameLayout implements ViewPager.OnPageChangeListener {

    private static final long AUTO_SCROLL_INTERVAL = 3000L;

    protected final Context mContext;
    protected ViewPager mViewPager;
    protected LinearLayout galleryIndicator;
    protected BaseBannerAdapter<T> mAdapter;

    /**
     * The main looper lets the scroll task move the ViewPager.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoScrolling;
    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // With one item or none, the task stops posting itself and clears the flag.
            if (mAdapter != null && mAdapter.getItemCount() > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                // Re-posts itself, so a single post keeps the banner advancing every 3 seconds.
                handler.postDelayed(this, AUTO_SCROLL_INTERVAL);
            } else {
                autoScrolling = false;
            }
        }
    };

    public BaseBannerView(Context context) {
        this(context, null);
    }

    public BaseBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // getLayoutId and initView run from this constructor before a subclass's own fields are
        // initialised, so they must not rely on them.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        mViewPager = findViewById(R.id.bannerViewPager);
        galleryIndicator = findViewById(R.id.galleryIndicator);
        mViewPager.addOnPageChangeListener(this);
        initView();
    }

    public abstract int getLayoutId();

    public abstract int getReallyHeight();

    protected abstract BaseBannerAdapter<T> createAdapter();

    protected void initView() {
    }

    public BaseBannerAdapter<T> getAdapter() {
        return requireAdapter();
    }

    public LinearLayout getGalleryIndicator() {
        return galleryIndicator;
    }

    private BaseBannerAdapter<T> requireAdapter() {
        if (mAdapter == null) {
            mAdapter = createAdapter();
            // The click callback takes a Kotlin function, so this Java lambda has to return
            // Unit.INSTANCE.
            mAdapter.setOnPageClick((view, position) -> {
                onBannerClick(view, position);
                return kotlin.Unit.INSTANCE;
            });
            ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
            // Relies on the inflated pager already having layout params to change.
            params.height = getReallyHeight();
            mViewPager.setLayoutParams(params);
            mViewPager.setAdapter(mAdapter);
        }
        return mAdapter;
    }

    public void setData(List<T> dataList) {
        requireAdapter().setData(dataList);
        refresh();
    }

    public void refresh() {
        BaseBannerAdapter<T> adapter = requireAdapter();
        adapter.notifyDataSetChanged();
        int itemCount = adapter.getItemCount();
        if (itemCount > 1) {
            // Starts at a multiple of itemCount near the middle of the adapter's pages, leaving
            // room to swipe both ways: with getCount 1000 and 3 items, half is 500 and the pager
            // goes to 498.
            int half = adapter.getCount() / 2;
            mViewPager.setCurrentItem(half - half % itemCount, false);
        }
        updateIndicator(itemCount);
        if (itemCount > 1) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    public void refreshBanner() {
        refresh();
    }

    private void updateIndicator(int itemCount) {
        if (galleryIndicator == null) return;
        galleryIndicator.removeAllViews();
        // A single item gets no dots, matching the lack of auto scroll.
        if (itemCount <= 1) return;
        // Each dot is 6 dp wide with 3 dp of margin on either side.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (int i = 0; i < itemCount; i++) {
            View dot = new View(getContext());
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(Color.WHITE);
            dot.setBackground(drawable);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            galleryIndicator.addView(dot, lp);
        }
        selectIndicator(requireAdapter().getRealPosition(mViewPager.getCurrentItem()));
    }

    private void selectIndicator(int realPosition) {
        if (galleryIndicator == null) return;
        for (int i = 0; i < galleryIndicator.getChildCount(); i++) {
            // The current dot is fully opaque and the others are at 0.4 alpha.
            galleryIndicator.getChildAt(i).setAlpha(i == realPosition ? 1f : 0.4f);
        }
    }

    public void startAutoScroll() {
        // Removing pending posts first stops repeated calls from running several scroll loops at
        // once.
        handler.removeCallbacks(autoScrollTask);
        // This does not create the adapter, so nothing scrolls before setData, refresh or
        // getAdapter.
        if (mAdapter == null || mAdapter.getItemCount() <= 1) return;
        autoScrolling = true;
        handler.postDelayed(autoScrollTask, AUTO_SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(autoScrollTask);
    }

    public void startAutoPlay() {
        startAutoScroll();
    }

    public void stopAutoPlay() {
        stopAutoScroll();
    }

    public boolean isAutoScrolling() {
        return autoScrolling;
    }

    protected void onBannerClick(View view, int position) {
        onItemClick(view, position);
    }

    protected void onItemClick(View view, int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (mAdapter != null) {
            // The dot follows the item index that the adapter maps this page to.
            selectIndicator(mAdapter.getRealPosition(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps the handler from moving a pager that is no longer shown.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
