// Stand-in for the support library's CardView, written for this project: a plain FrameLayout.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * No rounded corners or elevation shadow, unlike the support CardView.
 */
public class CardView extends FrameLayout {
    public CardView(Context c) {
        super(c);
    }

    public CardView(Context c, AttributeSet a) {
        super(c, a);
    }
}
