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
    public final InputFilter[] getFilters(InputFilter[] inputFilterArr) {
        if (EmojiCompat.instance == null) {
            return inputFilterArr;
        }
        return this.helper.getFilters(inputFilterArr);
    }

    @Override
    public final void setEnabledInternal(boolean z) {
        if (EmojiCompat.instance == null) {
            return;
        }
        this.helper.setEnabledInternal(z);
    }

    @Override
    public final void setEnabled(boolean z) {
        EmojiTransformationInternal internal = this.helper;
        if (EmojiCompat.instance == null) {
            // The flag is still recorded so later calls use it, but the view is not updated.
            internal.enabled = z;
        } else {
            internal.setEnabled(z);
        }
    }
}
