// Stand-in for androidx emoji2's EmojiCompat key delete handling (handleOnKeyDown for delete and forward delete).
package keys;

import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;

import androidx.emoji2.text.EmojiSpan;

public final class DeleteHandler {
    /**
     * With a plain cursor next to (or inside) a EmojiSpan span on the side deleted, removes that span's
     * whole text and answers true; otherwise false.
     */
    public static boolean handleDelete(Editable editable, KeyEvent event, boolean forward) {
        int cursor = Selection.getSelectionStart(editable);
        if (cursor < 0 || cursor != Selection.getSelectionEnd(editable)) {
            return false;
        }
        for (EmojiSpan span : editable.getSpans(cursor, cursor, EmojiSpan.class)) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            if (forward ? cursor < end : start < cursor) {
                editable.delete(start, end);
                return true;
            }
        }
        return false;
    }
}
