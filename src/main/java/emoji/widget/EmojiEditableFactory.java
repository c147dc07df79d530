package emoji.widget;

import android.text.Editable;
import android.text.SpannableStringBuilder;

/**
 * The one factory that EditText helpers share. Its editables carry the layout's change watcher
 * class when that class was found, otherwise they are the platform's own.
 */
public final class EmojiEditableFactory extends Editable.Factory {
    public static final Object lock = new Object();
    public static volatile EmojiEditableFactory factory;
    public static Class<?> watcherClass;

    @Override
    public Editable newEditable(CharSequence source) {
        return watcherClass != null ? new WatcherEditable(watcherClass, source) : super.newEditable(source);
    }

    public static final class WatcherEditable extends SpannableStringBuilder {
        public final Class<?> watcherClass;

        public WatcherEditable(Class<?> watcherClass, CharSequence source) {
            super(source);
            this.watcherClass = watcherClass;
        }
    }
}
