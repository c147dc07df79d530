package emoji.widget;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

public final class EmojiTransformationMethod implements TransformationMethod {
    public final TransformationMethod original;

    public EmojiTransformationMethod(TransformationMethod original) { this.original = original; }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) { return source; }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {}
}
