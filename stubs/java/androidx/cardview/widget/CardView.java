// Stands in for androidx.cardview.widget.CardView: a FrameLayout with content padding and shadow bounds.
package androidx.cardview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    public final Rect contentPadding = new Rect();
    public final Rect shadowBounds = new Rect();

    public CardView(Context context) { super(context); }

    /** Sets the card's own padding. */
    public static void applyPadding(CardView card, int left, int top, int right, int bottom) {
        card.setPadding(left, top, right, bottom);
    }
}
