/*
 * Combines a list with a letter side bar: touching a letter looks up that letter's first list
 * position in a caller-supplied map, scrolls the list there and flashes the letter in a
 * caller-supplied overlay, which a delayed task hides again. The map and overlay must be handed in
 * through setAlphabetIndex and setOverlay; until the map is set, letter touches do nothing. The
 * map is kept by reference, so entries the caller adds later are used. The remaining setters
 * forward styling, listeners and visibility to the inner list, side bar or overlay, skipping any
 * that are null.
 */
package com.galleza.shayla.ui.country;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galleza.shayla.R;
import com.quavatro.ingkee.common.widget.alphabetlistview.AlphabetView;

import java.util.HashMap;

public class AlphabetListView extends RelativeLayout implements AlphabetView.OnTouchingLetterChangedListener {
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the view.
     */
    public Handler handler;
    /**
     * One shared instance, so removeCallbacks can cancel the pending hide before a new one is
     * posted.
     */
    public HideOverlayTask hideOverlayTask;
    public ListView listView;
    public TextView overlay;
    /**
     * Maps a letter to the position of its first row, not counting list header views; the caller's
     * map is stored as given.
     */
    public HashMap<String, Integer> alphabetIndex;
    public AlphabetView alphabetView;

    public AlphabetListView(Context context) {
        super(context);
        this.initView(context);
    }

    public AlphabetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AlphabetListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // Attaching to this layout during inflation is what lets the following lookups find the
        // list and side bar.
        LayoutInflater.from(context).inflate(R.layout.view_alphabet_list, this, true);
        listView = findViewById(R.id.lv_alphabet);
        alphabetView = findViewById(R.id.av_alphabet);
        handler = new Handler();
        hideOverlayTask = new HideOverlayTask();
        alphabetView.setOnTouchingLetterChangedListener(this);
    }

    /**
     * 设置适配器
     */
    public void setAdapter(BaseAdapter adapter) {
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    public void setDefaultColor(int color) {
        if (alphabetView != null) {
            alphabetView.setDefaultColor(color);
        }
    }

    public void setSelectColor(int color) {
        if (alphabetView != null) {
            alphabetView.setSelectColor(color);
        }
    }

    public void setShowSearchIcon(boolean isShow) {
        if (alphabetView != null) {
            alphabetView.setShowSearchIcon(isShow);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(AdapterView<?> parent, View view, int position, long id);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A null listener is accepted; the wrapper then ignores clicks.
                    if (listener != null)
                        listener.onItemClick(parent, view, position, id);
                }
            });
        }
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        if (listView != null) {
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null)
                        listener.onItemLongClick(parent, view, position, id);
                    // Returning false reports the long press as not handled, whatever the wrapped
                    // listener did.
                    return false;
                }
            });
        }
    }

    public void setAlphabetIndex(HashMap<String, Integer> alphabetIndex) {
        this.alphabetIndex = alphabetIndex;
    }

    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
        // The overlay must be non-null; it starts invisible and is shown only while a letter is
        // being jumped to.
        this.overlay.setVisibility(View.INVISIBLE);
    }

    public void setAlphabetViewMargin(int top, int bottom){
        // The cast requires the side bar's layout params to be RelativeLayout params; any other
        // kind throws ClassCastException.
        LayoutParams layoutParams = (LayoutParams) alphabetView.getLayoutParams();
        layoutParams.topMargin = top;
        layoutParams.bottomMargin = bottom;
        alphabetView.setLayoutParams(layoutParams);
    }

    public void setOverlayBackground(int resId) {
        if (overlay != null) {
            overlay.setBackgroundResource(resId);
        }
    }

    public void setOverlayTextColor(int color){
        if(overlay!=null){
            overlay.setTextColor(color);
        }
    }

    public void setOverlayTextSize(float size){
        if(overlay!=null){
            overlay.setTextSize(size);
        }
    }

    public void setAlphabetViewVisibility(int visibility){
        if(alphabetView!=null){
            alphabetView.setVisibility(visibility);
        }
    }

    public void setListViewDivider(Drawable drawable){
        if(listView!=null){
            listView.setDivider(drawable);
        }
    }

    public void setListViewBackgroundResource(int resId){
        if(listView!=null){
            listView.setBackgroundResource(resId);
        }
    }

    public void setListViewBackgroundDrawable(Drawable drawable){
        if(listView!=null){
            listView.setBackgroundDrawable(drawable);
        }
    }

    public void setListViewsetVisibility(int visibility){
        if(listView!=null){
            listView.setVisibility(visibility);
        }
    }

    // Hides the letter overlay after a short delay.
    public class HideOverlayTask implements Runnable {

        @Override
        public void run() {
            if (overlay != null) {
                // GONE also takes the overlay out of layout, whereas setOverlay starts it as
                // INVISIBLE.
                overlay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Letters missing from the map are ignored, apart from the 其他 label, which jumps to the top.
     */
    @Override
    public void onTouchingLetterChanged(String letter) {
        if (alphabetIndex == null) {
            return;
        }
        Integer index = alphabetIndex.get(letter);
        if (index != null) {
            if (overlay != null) {
                overlay.setText(letter);
                overlay.setVisibility(View.VISIBLE);
            }
            // List positions count header views, so the map value is shifted by them: a letter
            // mapped to 5 with one header selects position 6.
            listView.setSelection(index + listView.getHeaderViewsCount());
            // Cancelling before reposting restarts the delay, so while the finger moves across
            // letters the overlay stays up until one second after the last matched letter.
            handler.removeCallbacks(hideOverlayTask);
            handler.postDelayed(hideOverlayTask, 1000L);
        } else if ("其他".equals(letter)) {
            if (overlay != null) {
                overlay.setText("其");
                overlay.setVisibility(View.VISIBLE);
            }
            listView.setSelection(0);
            handler.removeCallbacks(hideOverlayTask);
            handler.postDelayed(hideOverlayTask, 1500L);
        }
    }
}
