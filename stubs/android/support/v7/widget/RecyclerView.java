// Stand-in for the support library's RecyclerView, written for this project: only what the app calls.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * Creates a view for every item at once in a scrolling LinearLayout, while the real RecyclerView
 * binds and recycles only visible rows.
 */
@SuppressWarnings("unchecked")
public class RecyclerView extends FrameLayout {

    private Adapter<ViewHolder> adapter;
    private FrameLayout sv;
    private LinearLayout list;
    private final ArrayList<ViewHolder> hs = new ArrayList<>();
    private final ArrayList<OnItemTouchListener> ls = new ArrayList<>();

    public RecyclerView(Context c) {
        super(c);
    }

    public RecyclerView(Context c, AttributeSet a) {
        super(c, a);
    }

    public void setLayoutManager(LayoutManager m) {
        int o = m instanceof LinearLayoutManager ? ((LinearLayoutManager) m).orientation : LinearLayoutManager.VERTICAL;
        removeAllViews();
        hs.clear();
        sv = o == LinearLayoutManager.HORIZONTAL ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        list = new LinearLayout(getContext());
        list.setOrientation(o);
        sv.addView(list);
        addView(sv);
        fill();
    }

    /**
     * Ignores the animator; the real one uses it for item changes.
     */
    public void setItemAnimator(ItemAnimator a) {
    }

    public void setAdapter(Adapter<?> a) {
        adapter = (Adapter<ViewHolder>) a;
        a.rv = this;
        fill();
    }

    public void addOnItemTouchListener(OnItemTouchListener l) {
        ls.add(l);
    }

    void fill() {
        if (list == null) return;
        int n = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < n; i++) {
            if (i == hs.size()) {
                // View type is always 0 here; the real one passes getItemViewType(position).
                hs.add(adapter.onCreateViewHolder(this, 0));
                list.addView(hs.get(i).itemView);
            }
            adapter.onBindViewHolder(hs.get(i), i);
        }
    }

    public View findChildViewUnder(float x, float y) {
        if (list == null) return null;
        x += sv.getScrollX() - sv.getLeft() - list.getLeft();
        y += sv.getScrollY() - sv.getTop() - list.getTop();
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            View c = list.getChildAt(i);
            if (x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()) return c;
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        return list != null && child.getParent() == list ? list.indexOfChild(child) : -1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Return values are ignored and onTouchEvent is never called, unlike the real one.
        for (OnItemTouchListener l : ls) l.onInterceptTouchEvent(this, e);
        return super.dispatchTouchEvent(e);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView rv;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (rv != null) rv.fill();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View v) {
            itemView = v;
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemAnimator {
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallow);
    }
}
