/*
 * Keeps a TextView's transformation method and input filters in line with one enabled flag.
 * setEnabled stores the flag, wraps or unwraps the transformation method, then passes the view's
 * filters through getFilters and sets the result back. setEnabledInternal only refreshes the
 * transformation, and only when it is passed true.
 */
package emoji.widget;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import textview.TextViewHelperBase;

public final class EmojiTransformationInternal extends TextViewHelperBase {
    public final TextView textView;
    public boolean enabled;
    public final EmojiInputFilter filter;

    public EmojiTransformationInternal(TextView textView) {
        this.textView = textView;
        this.enabled = true;
        this.filter = new EmojiInputFilter(textView);
    }

    public final void updateTransformationMethod() {
        TextView view = this.textView;
        TransformationMethod transformationMethod = view.getTransformationMethod();
        if (this.enabled) {
            // Password transformations stay unwrapped, and a method that is already an
            // EmojiTransformationMethod is not wrapped a second time.
            if (!(transformationMethod instanceof EmojiTransformationMethod) && !(transformationMethod instanceof PasswordTransformationMethod)) {
                transformationMethod = new EmojiTransformationMethod(transformationMethod);
            }
        } else if (transformationMethod instanceof EmojiTransformationMethod) {
            // Disabling restores the method the emoji wrapper held; any other method is kept as it
            // is.
            transformationMethod = ((EmojiTransformationMethod) transformationMethod).original;
        }
        view.setTransformationMethod(transformationMethod);
    }

    @Override
    public final InputFilter[] getFilters(InputFilter[] filters) {
        InputFilter[] kept;
        // When disabled, every EmojiInputFilter is removed, not just this helper's own, e.g. [A,
        // E1, B, E2] gives [A, B].
        if (!this.enabled) {
            // positions of the emoji filters to drop
            SparseArray indices = new SparseArray<>(1);
            for (int index = 0; index < filters.length; index++) {
                InputFilter inputFilter = filters[index];
                if (inputFilter instanceof EmojiInputFilter) {
                    indices.put(index, inputFilter);
                }
            }
            // With no emoji filter present, the same array is returned rather than a copy.
            if (indices.size() == 0) {
                return filters;
            }
            kept = new InputFilter[(filters.length - indices.size())];
            int next = 0;
            for (int index = 0; index < filters.length; index++) {
                if (indices.indexOfKey(index) < 0) {
                    kept[next] = filters[index];
                    next++;
                }
            }
        } else {
            EmojiInputFilter emojiInputFilter = this.filter;
            boolean present = false;
            for (int index = 0; index < filters.length; index++) {
                // Matches by identity against this helper's own filter only, so a different
                // EmojiInputFilter instance does not count as present.
                if (filters[index] == emojiInputFilter) {
                    present = true;
                    break;
                }
            }
            if (!present) {
                // The filter is appended last, e.g. [A, B] becomes [A, B, filter].
                InputFilter[] withFilter = new InputFilter[(filters.length + 1)];
                System.arraycopy(filters, 0, withFilter, 0, filters.length);
                withFilter[filters.length] = emojiInputFilter;
                return withFilter;
            }
            return filters;
        }
        return kept;
    }

    @Override
    public final void setEnabledInternal(boolean enabled) {
        if (enabled) {
            updateTransformationMethod();
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateTransformationMethod();
        TextView view = this.textView;
        InputFilter[] filters = view.getFilters();
        view.setFilters(getFilters(filters));
    }
}
