// Stand-in for androidx emoji2's EmojiCompat delete handling (handleDeleteSurroundingText) for input connections.
package emojisupport;

import android.text.Editable;
import android.text.Selection;
import android.view.inputmethod.InputConnection;

import androidx.emoji2.text.EmojiSpan;

public class EmojiHelper {
    /** kind only names the caller's role; the calls made on it are static. */
    public EmojiHelper(int kind) {}

    /**
     * Deletes before/after characters (code points when inCodePoints) around the cursor itself,
     * widened to every EmojiSpan span it touches, and answers true, when it touches one; otherwise false.
     */
    public static boolean handleDeleteSurroundingText(InputConnection connection, Editable editable, int before, int after, boolean inCodePoints) {
        int cursor = Selection.getSelectionStart(editable);
        if (cursor < 0 || cursor != Selection.getSelectionEnd(editable)) {
            return false;
        }
        int start = Math.max(0, cursor - before);
        int end = Math.min(editable.length(), cursor + after);
        if (inCodePoints) {
            start = Character.offsetByCodePoints(editable, cursor, -Math.min(before, Character.codePointCount(editable, 0, cursor)));
            end = Character.offsetByCodePoints(editable, cursor, Math.min(after, Character.codePointCount(editable, cursor, editable.length())));
        }
        EmojiSpan[] spans = editable.getSpans(start, end, EmojiSpan.class);
        if (start == end || spans.length == 0) {
            return false;
        }
        for (EmojiSpan span : spans) {
            start = Math.min(start, editable.getSpanStart(span));
            end = Math.max(end, editable.getSpanEnd(span));
        }
        connection.beginBatchEdit();
        editable.delete(start, end);
        connection.endBatchEdit();
        return true;
    }
}
