// Stand-in for the support library's DefaultItemAnimator, written for this project: it animates nothing.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
