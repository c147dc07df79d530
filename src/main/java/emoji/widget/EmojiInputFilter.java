package emoji.widget;

import android.text.InputFilter;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.UnprecomputeTextOnModificationSpannable;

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
        if (EmojiCompat.instance == null || EmojiCompat.get().getLoadState() != 1) {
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
        if (EmojiCompat.instance == null || EmojiCompat.get().getLoadState() != 1) {
            return text;
        }
        UnprecomputeTextOnModificationSpannable spans = (UnprecomputeTextOnModificationSpannable) EmojiCompat.get().process(
                text, start, end, new EmojiSpanDelegate(text instanceof Spannable
                        ? new UnprecomputeTextOnModificationSpannable((Spannable) text) : null, new EmojiHelper(1)));
        return spans == null ? text : spans.text;
    }
}
