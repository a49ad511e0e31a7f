/*
 * Stand-in for the CardStackView library's view: shows the adapter's cards as a stack, the top
 * card in front of the next two. Dragging the top card further than a quarter of the view's
 * width or height swipes it away; a shorter drag puts it back, a tap clicks it.
 */
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class CardStackView extends FrameLayout {
    private static final int VISIBLE_CARDS = 3;

    private Adapter adapter;
    private CardEventListener listener;
    private int topIndex;
    private int count;
    private boolean paginationReserved;
    private float downX;
    private float downY;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Cards appended after setPaginationReserved keep the position; any other change in
            // the number of cards starts the stack over.
            if (!paginationReserved && adapter.getCount() != count) {
                topIndex = 0;
            }
            paginationReserved = false;
            showCards();
        }
    };

    public interface CardEventListener {
        void onCardDragging(float percentX, float percentY);

        void onCardSwiped(SwipeDirection direction);

        void onCardReversed();

        void onCardMovedToOrigin();

        void onCardClicked(int index);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        topIndex = 0;
        showCards();
    }

    public void setCardEventListener(CardEventListener listener) {
        this.listener = listener;
    }

    public int getTopIndex() {
        return topIndex;
    }

    public void setPaginationReserved() {
        paginationReserved = true;
    }

    /**
     * Brings back the card swiped last.
     */
    public void reverse() {
        if (topIndex > 0) {
            // The card comes back at once, without the animation the library plays to return it to
            // the stack.
            topIndex--;
            showCards();
            if (listener != null) {
                listener.onCardReversed();
            }
        }
    }

    private void showCards() {
        removeAllViews();
        count = adapter.getCount();
        topIndex = Math.min(topIndex, count);
        float density = getResources().getDisplayMetrics().density;
        for (int i = Math.min(count, topIndex + VISIBLE_CARDS) - 1; i >= topIndex; i--) {
            View card = adapter.getView(i, null, this);
            int depth = i - topIndex;
            card.setScaleX(1 - 0.05f * depth);
            card.setScaleY(1 - 0.05f * depth);
            card.setTranslationY(8 * density * depth);
            addView(card);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() == 0) {
            return super.onTouchEvent(event);
        }
        View top = getChildAt(getChildCount() - 1);
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                top.setTranslationX(dx);
                top.setTranslationY(dy);
                if (listener != null) {
                    listener.onCardDragging(dx / getWidth(), dy / getHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(dx) > getWidth() / 4f || Math.abs(dy) > getHeight() / 4f) {
                    SwipeDirection direction = Math.abs(dx) > Math.abs(dy)
                            ? (dx < 0 ? SwipeDirection.Left : SwipeDirection.Right)
                            : (dy < 0 ? SwipeDirection.Top : SwipeDirection.Bottom);
                    // The stack is redrawn at once with no fly-out animation, whereas the library
                    // animates the card off screen before it reports the swipe.
                    topIndex++;
                    showCards();
                    if (listener != null) {
                        listener.onCardSwiped(direction);
                    }
                    return true;
                }
                // falls through: the card goes back
            case MotionEvent.ACTION_CANCEL:
                top.setTranslationX(0);
                top.setTranslationY(0);
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (listener != null) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) < slop && Math.abs(dy) < slop) {
                        listener.onCardClicked(topIndex);
                    } else {
                        listener.onCardMovedToOrigin();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
