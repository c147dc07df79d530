/*
 * Puts a check of EmojiCompat.instance in front of an EmojiTransformationInternal, so filter and
 * enable calls reach it only once an instance exists.
 */
package emoji.widget;

import android.text.InputFilter;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import textview.TextViewHelperBase;

/**
 * While EmojiCompat.instance is null, every call passes through or does nothing.
 */
public final class EmojiTextViewHelper extends TextViewHelperBase {
    public final EmojiTransformationInternal helper;

    public EmojiTextViewHelper(TextView textView) {
        this.helper = new EmojiTransformationInternal(textView);
    }

    @Override
    public final InputFilter[] getFilters(InputFilter[] filters) {
        if (EmojiCompat.instance == null) {
            return filters;
        }
        return this.helper.getFilters(filters);
    }

    @Override
    public final void setEnabledInternal(boolean enabled) {
        if (EmojiCompat.instance == null) {
            return;
        }
        this.helper.setEnabledInternal(enabled);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        EmojiTransformationInternal internal = this.helper;
        if (EmojiCompat.instance == null) {
            // Without an instance only the flag is stored; the transformation and filters are left
            // alone until setEnabled or setEnabledInternal runs with an instance present.
            internal.enabled = enabled;
        } else {
            internal.setEnabled(enabled);
        }
    }
}
