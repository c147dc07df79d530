package emojisupport;

import android.text.Editable;
import android.view.inputmethod.InputConnection;

public class EmojiHelper {
    public EmojiHelper(int kind) {}

    public static boolean handleDeleteSurroundingText(InputConnection connection, Editable editable, int before, int after, boolean inCodePoints) { return false; }
}
