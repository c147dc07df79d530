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

    /**
     * Calling this twice never wraps twice. Password transformations are left alone so the text
     * stays masked. Disabling unwraps back to the original method. setTransformationMethod runs
     * even when nothing changed.
     */
    public final void updateTransformationMethod() {
        TextView view = this.textView;
        TransformationMethod transformationMethod = view.getTransformationMethod();
        if (this.enabled) {
            if (!(transformationMethod instanceof EmojiTransformationMethod) && !(transformationMethod instanceof PasswordTransformationMethod)) {
                transformationMethod = new EmojiTransformationMethod(transformationMethod);
            }
        } else if (transformationMethod instanceof EmojiTransformationMethod) {
            transformationMethod = ((EmojiTransformationMethod) transformationMethod).original;
        }
        view.setTransformationMethod(transformationMethod);
    }

    /**
     * When disabled, every EmojiInputFilter is removed, not only this one, and the same array is
     * returned when none is present. When enabled, this filter is appended only if that exact
     * instance is missing.
     */
    @Override
    public final InputFilter[] getFilters(InputFilter[] inputFilterArr) {
        InputFilter[] inputFilterArr2;
        if (!this.enabled) {
            // positions of the emoji filters to drop
            SparseArray indices = new SparseArray<>(1);
            for (int i2 = 0; i2 < inputFilterArr.length; i2++) {
                InputFilter inputFilter = inputFilterArr[i2];
                if (inputFilter instanceof EmojiInputFilter) {
                    indices.put(i2, inputFilter);
                }
            }
            if (indices.size() == 0) {
                return inputFilterArr;
            }
            // E.g. [A, E1, B, E2] with two emoji filters gives a new array of 4 − 2 = 2 entries:
            // [A, B].
            inputFilterArr2 = new InputFilter[(inputFilterArr.length - indices.size())];
            int i = 0;
            for (int i2 = 0; i2 < inputFilterArr.length; i2++) {
                if (indices.indexOfKey(i2) < 0) {
                    inputFilterArr2[i] = inputFilterArr[i2];
                    i++;
                }
            }
        } else {
            EmojiInputFilter emojiInputFilter = this.filter;
            boolean present = false;
            for (int i2 = 0; i2 < inputFilterArr.length; i2++) {
                if (inputFilterArr[i2] == emojiInputFilter) {
                    present = true;
                    break;
                }
            }
            if (!present) {
                InputFilter[] inputFilterArr3 = new InputFilter[(inputFilterArr.length + 1)];
                System.arraycopy(inputFilterArr, 0, inputFilterArr3, 0, inputFilterArr.length);
                inputFilterArr3[inputFilterArr.length] = emojiInputFilter;
                return inputFilterArr3;
            }
            return inputFilterArr;
        }
        return inputFilterArr2;
    }

    /**
     * Only true refreshes the transformation; false changes nothing.
     */
    @Override
    public final void setEnabledInternal(boolean z) {
        if (z) {
            updateTransformationMethod();
        }
    }

    @Override
    public final void setEnabled(boolean z) {
        this.enabled = z;
        updateTransformationMethod();
        TextView view = this.textView;
        // Rebuilt from the view's current filters so filters that others added are kept.
        InputFilter[] filters = view.getFilters();
        view.setFilters(getFilters(filters));
    }
}
