package emoji.widget;

import android.text.Editable;

public final class EmojiEditableFactory extends Editable.Factory {
    public static final Object lock = new Object();
    public static volatile EmojiEditableFactory factory;
    public static Class<?> watcherClass;
}
