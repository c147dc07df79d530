/*
 * Stateless singleton that shows a pairing code as a row of separate boxes, one styled TextView
 * per character. populateCodeChars clears the container first, so each call replaces the previous
 * code. Box size and spacing are given in dp and converted per device density.
 */
package tv.prideto.player.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import tv.prideto.player.AppResources;

import kotlin.jvm.internal.Intrinsics;

public final class PairingView {

    public static final PairingView INSTANCE = new PairingView();

    private PairingView() {
    }

    private final int dpToPx(Context context, int dp) {
        // For example, 80 dp at density 2.0 gives 160 px, truncated toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public final void populateCodeChars(LinearLayout linearLayout, String code) {
        Intrinsics.checkNotNullParameter(linearLayout, "container");
        Intrinsics.checkNotNullParameter(code, "code");
        // Clearing first keeps a second call from appending to the previous code's boxes.
        linearLayout.removeAllViews();
        Context context = linearLayout.getContext();
        // Locale.ROOT keeps the uppercasing the same on every device locale.
        String upperCase = code.toUpperCase(Locale.ROOT);
        int length = upperCase.length();
        for (int i = 0; i < length; i++) {
            char character = upperCase.charAt(i);
            TextView textView = new TextView(context);
            textView.setText(String.valueOf(character));
            // In sp, so the size follows the user's font scale.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 56.0f);
            textView.setTextColor(context.getColor(AppResources.color.teal));
            textView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(AppResources.drawable.bg_code_char);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(context, 80), dpToPx(context, 100));
            // Only boxes after the first get a start margin, so a 6-character code is 6·80 + 5·10
            // = 530 dp wide.
            if (i > 0) {
                layoutParams.setMarginStart(dpToPx(context, 10));
            }
            linearLayout.addView(textView, layoutParams);
        }
    }
}
