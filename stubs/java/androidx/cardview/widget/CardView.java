package androidx.cardview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    public final Rect c = new Rect();
    public final Rect d = new Rect();

    public CardView(Context context) { super(context); }

    public static void a(CardView card, int left, int top, int right, int bottom) {}
}
