/*
 * Feeds every touch the list sees through a GestureDetector without consuming it. A tap's up event
 * reports onClick for the item under it, and a long press reports onLongClick from inside the
 * detector's callback.
 */
package util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a list item into onClick and a long press into onLongClick.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector detector;
    private final ClickListener listener;

    public RecyclerTouchListener(Context context, final RecyclerView rv, final ClickListener listener) {
        this.listener = listener;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes detector.onTouchEvent return true on a tap's up event, and
                // that is the signal onInterceptTouchEvent waits for.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A press over empty space between items finds no child and reports nothing; the
                // position can be NO_POSITION for a child that is being removed.
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    listener.onLongClick(child, rv.getChildAdapterPosition(child));
                }
            }
        });
        // No double-tap handling, so two quick taps on items both count as taps.
        detector.setOnDoubleTapListener(null);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (detector.onTouchEvent(e) && child != null) {
            listener.onClick(child, rv.getChildAdapterPosition(child));
        }
        // Returning false leaves scrolling and item views working, and because the list never
        // claims the gesture, the onTouchEvent below is never called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
