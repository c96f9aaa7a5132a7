/*
 * Draws a vertical list of adapter strings around one current index and moves that index as the
 * finger drags. Every change, from code or from touch, goes through setCurrentItem, which wraps or
 * clamps the index and then calls the changing listeners synchronously; scrolling listeners only
 * hear when a drag starts and ends. Item height is twice the text size and fixes both the measured
 * height and the drag step.
 */
package com.cylarix.app.support.pickview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of the adapter's items showing the current item with two neighbours above and below.
 * Dragging up or down steps one item per item height.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    /**
     * Kept when a new adapter is set; setCurrentItem must be called to bring it into the new
     * range.
     */
    private int currentItem;
    private boolean cyclic;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint linePaint = new Paint();
    private float itemHeight;
    private float lastY;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        linePaint.setColor(Color.LTGRAY);
        // At 16sp on a screen with scaled density 3 the text is 48px, so each row and each drag
        // step is 96px.
        itemHeight = textPaint.getTextSize() * 2;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    /** A cyclic wheel goes on from the last item to the first and back. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes the index current, wrapped round on a cyclic wheel and kept in range otherwise, and
     * tells the changing listeners when it differs from the old one.
     */
    public void setCurrentItem(int index) {
        int count = adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // Double modulo keeps negatives in range: stepping back from 0 on a 12-item wheel
            // gives ((-1 % 12) + 12) % 12 = 11.
            index = ((index % count) + count) % count;
        } else {
            // A non-cyclic wheel stops at its ends, so 35 on a 28-item wheel becomes 27.
            index = Math.max(0, Math.min(index, count - 1));
        }
        // Listeners fire only on a real change, so re-setting the same index is silent.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Drag distance is measured from this point, which later moves in whole item
                // steps.
                lastY = event.getY();
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down brings the earlier items into the middle.
                while (event.getY() - lastY >= itemHeight) {
                    // Advancing lastY by exactly one item keeps the remainder: a 200px drag with
                    // 96px items steps twice and leaves 8px toward the next step.
                    lastY += itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (lastY - event.getY() >= itemHeight) {
                    lastY -= itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                break;
        }
        // Returning true for every action keeps the move and up events coming to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height asks for five rows, which resolveSize honours only when the parent's spec allows
        // it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The two lines bracket the middle row, one item height tall, where the current item is
        // drawn.
        canvas.drawLine(0, cy - itemHeight / 2, getWidth(), cy - itemHeight / 2, linePaint);
        canvas.drawLine(0, cy + itemHeight / 2, getWidth(), cy + itemHeight / 2, linePaint);
        int count = adapter.getItemsCount();
        // VISIBLE_ITEMS / 2 is 2, so rows at offsets -2 to 2 are drawn; a non-cyclic wheel leaves
        // rows past its ends empty.
        for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
            int index = currentItem + offset;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            textPaint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            // ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // down until the text is centred on the row.
            float baseline = cy + offset * itemHeight - (textPaint.ascent() + textPaint.descent()) / 2;
            canvas.drawText(adapter.getItem(index), cx, baseline, textPaint);
        }
    }
}
