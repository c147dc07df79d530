// Stand-in for androidx emoji2's EmojiTextViewHelper.HelperInternal: the three calls a TextView's emoji helper answers.
package textview;

import android.text.InputFilter;

public abstract class TextViewHelperBase {
    public abstract InputFilter[] getFilters(InputFilter[] filters);

    public abstract void setEnabledInternal(boolean enabled);

    public abstract void setEnabled(boolean enabled);
}
