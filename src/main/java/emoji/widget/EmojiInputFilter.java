package emoji.widget;

import android.text.InputFilter;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.j_2;
import androidx.emoji2.text.y_2;

import emojisupport.EmojiHelper;

/**
 * Gives text entering the view an emoji span per emoji. Keeps the text as it is (null) until
 * emoji support is configured and loaded.
 */
public final class EmojiInputFilter implements InputFilter {
    public final TextView textView;

    public EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (j_2.k == null || j_2.a().b() != 1) {
            return null;
        }
        CharSequence text = source.subSequence(start, end);
        return process(text, 0, text.length());
    }

    /**
     * Sets an emoji span on each emoji in [start, end) through EmojiSpanDelegate: in place when
     * text is Spannable, else on a SpannableString copy. Returns text itself when support is absent
     * or not loaded, or when no span was set.
     */
    static CharSequence process(CharSequence text, int start, int end) {
        if (j_2.k == null || j_2.a().b() != 1) {
            return text;
        }
        y_2 spans = (y_2) j_2.a().process(text, start, end,
                new EmojiSpanDelegate(text instanceof Spannable ? new y_2((Spannable) text) : null, new EmojiHelper(1)));
        return spans == null ? text : spans.text;
    }
}
