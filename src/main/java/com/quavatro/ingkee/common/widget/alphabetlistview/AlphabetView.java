/*
 * A vertical letter index. onDraw splits the view's height into equal rows, one per LETTERS entry,
 * and draws each letter centred in its row, coloured and bold when it is selected.
 * dispatchTouchEvent maps the touch's y coordinate to a row. On down or move into a new row it
 * reports that row's letter to the listener and stores it in selectedIndex. Up or cancel clears
 * the selection. selectedIndex links touch handling to drawing through invalidate().
 */
package com.quavatro.ingkee.common.widget.alphabetlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavatro.ingkee.common.R;

public class AlphabetView extends View {

    public static String[] LETTERS = new String[]{"A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z"};

    /**
     * -1 means no letter is selected; onDraw then highlights none.
     */
    public int selectedIndex = -1;
    public OnTouchingLetterChangedListener listener;
    public Paint paint = new Paint();
    public boolean showSearchIcon = true;
    public int defaultColor = Color.parseColor("#FF999999");
    public int selectColor = Color.parseColor("#FF00DDCC");

    public AlphabetView(Context context) {
        super(context);
        init(context);
    }

    public AlphabetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public AlphabetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelected = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // The touch height maps proportionally onto LETTERS. For example, height 520 and y 130
        // give 130/520*26 = 6.5, truncated to 6, which is "G". A touch at y -30 gives -1, and one
        // below the bottom gives 26 or more; the range checks below reject both.
        final int c = (int) (y / getHeight() * LETTERS.length);

        // Every event returns true, so the view consumes the whole gesture. The selection only
        // changes while a listener is set, because the index is stored inside the listener check.
        switch (action) {
            // Only ACTION_UP and ACTION_CANCEL clear the selection and the background.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                setBackgroundDrawable(null);
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                if (oldSelected != c) {
                    if (listener != null) {
                        if (c >= 0 && c < LETTERS.length) {
                            // If LETTERS holds the special entry checked here, it is reported only
                            // while showSearchIcon is true. It still becomes selected either way.
                            if (LETTERS[c].equals("其他")) {
                                if (showSearchIcon) {
                                    listener.onTouchingLetterChanged("其他");
                                }
                            } else {
                                listener.onTouchingLetterChanged(LETTERS[c]);
                            }
                            selectedIndex = c;
                            invalidate();
                        }
                    }
                }
                break;
            // Down differs from move only in also setting the highlighted background, which up and
            // cancel remove again.
            case MotionEvent.ACTION_DOWN:
                if (oldSelected != c) {
                    if (listener != null) {
                        if (c >= 0 && c < LETTERS.length) {
                            if (LETTERS[c].equals("其他")) {
                                if (showSearchIcon) {
                                    listener.onTouchingLetterChanged("其他");
                                }
                            } else {
                                listener.onTouchingLetterChanged(LETTERS[c]);
                            }
                            selectedIndex = c;
                            setBackgroundResource(R.drawable.alphabet_list_bg);
                            invalidate();
                        }
                    }
                }
                break;
              }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int height = getHeight();
        final int width = getWidth();
        // Integer division leaves any remainder unused at the bottom. For example, a height of 530
        // gives rows 20 px tall, and the last 10 px stay empty.
        final int singleHeight = height / LETTERS.length;
        for (int i = 0, size = LETTERS.length; i < size; i++) {
            // Colour, antialiasing and text size are set again for each letter because
            // paint.reset() at the end of the loop clears them. The reset also stops the selected
            // letter's bold and colour from carrying over to the next one.
            paint.setColor(defaultColor);
            paint.setAntiAlias(true);
            paint.setTextSize(getResources().getDimension(
                    R.dimen.dimens_sp_12));
            if (i == selectedIndex) {
                paint.setColor(selectColor);
                paint.setFakeBoldText(true);
            }
            // xPos centres the letter horizontally. yPos puts the text baseline on the bottom edge
            // of its row, so row 0 has its baseline at singleHeight.
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            paint.reset();
        }
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setSearchIcon(Drawable icon) {

    }

    public void setSearchIcon(int resId) {

    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setShowSearchIcon(boolean can) {
        this.showSearchIcon = can;
    }

    public void setTextSize(float size) {

    }

    /**
     * Receives the letter string of the newly touched row.
     */
    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }

}
