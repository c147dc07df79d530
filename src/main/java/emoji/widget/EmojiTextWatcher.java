/*
 * Adds emoji spans to the characters an EditText has just received, through
 * EmojiInputFilter.process; only onTextChanged does any work.
 */
package emoji.widget;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Sets emoji spans on the text just typed into the EditText, in place.
 */
public final class EmojiTextWatcher implements TextWatcher {
    public final EditText editText;

    public EmojiTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Deletions (count 0) leave nothing to span, and only a Spannable lets process set spans
        // in place, so its return value can be dropped.
        if (count > 0 && s instanceof Spannable) {
            EmojiInputFilter.process(s, start, start + count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
