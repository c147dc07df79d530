package textview;

import android.text.InputFilter;

public abstract class TextViewHelperBase {
    public abstract InputFilter[] getFilters(InputFilter[] filters);

    public abstract void setEnabledInternal(boolean enabled);

    public abstract void setEnabled(boolean enabled);
}
