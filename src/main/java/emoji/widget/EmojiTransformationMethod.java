/*
 * Wraps another TransformationMethod: shown text goes through it first, then through
 * EmojiInputFilter.process for emoji spans, while focus changes are only passed on to it.
 */
package emoji.widget;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

/**
 * Runs the original transformation (if any) first, then gives the shown text its emoji spans.
 */
public final class EmojiTransformationMethod implements TransformationMethod {
    public final TransformationMethod original;

    public EmojiTransformationMethod(TransformationMethod original) {
        this.original = original;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        if (this.original != null) {
            source = this.original.getTransformation(source, view);
        }
        // A null from the wrapped method comes back as null, since process needs a length;
        // otherwise the spans cover the whole transformed text.
        return source == null ? null : EmojiInputFilter.process(source, 0, source.length());
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        if (this.original != null) {
            this.original.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}
