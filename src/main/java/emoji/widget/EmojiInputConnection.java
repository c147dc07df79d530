/*
 * Wraps an input method's connection to an EditText so that delete requests go first to
 * EmojiHelper.handleDeleteSurroundingText. The wrapped connection only gets a request the helper
 * did not handle. On construction it also writes the emoji metadata version and a replaceAll flag
 * of false into the EditorInfo extras, under the conditions the constructor checks.
 */
package emoji.widget;

import android.os.Bundle;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import androidx.emoji2.text.CompatInternal;
import androidx.emoji2.text.EmojiCompat;

import compat.FlatTable;

import emojisupport.EmojiHelper;

import java.nio.ByteBuffer;

import metadata.MetadataTable;

public final class EmojiInputConnection extends InputConnectionWrapper {
    public final EditText editText;
    public final EmojiHelper emojiHelper = new EmojiHelper(2);

    public EmojiInputConnection(EditText editText, InputConnection inputConnection, EditorInfo editorInfo) {
        // Passing false makes the wrapped target fixed, so setTarget may not replace it.
        super(inputConnection, false);
        this.editText = editText;
        // The static instance is read before get() is called, so get() never runs while no
        // EmojiCompat instance exists.
        if (EmojiCompat.instance != null) {
            EmojiCompat emojiCompat = EmojiCompat.get();
            // Extras are written only when EmojiCompat.instance is set, getLoadState() returns 1,
            // and editorInfo is non-null.
            if (emojiCompat.getLoadState() != 1 || editorInfo == null) {
                return;
            }
            if (editorInfo.extras == null) {
                editorInfo.extras = new Bundle();
            }
            CompatInternal internal = emojiCompat.helper;
            // metadata version from the loaded metadata table, 0 when the entry is absent
            FlatTable table = (MetadataTable) internal.metadataRepo.metadataList;
            // offset(4) gives the field's offset within the table; the int is read at that offset
            // plus the table's position, e.g. offset 8 with position 100 reads bytes 108 to 111.
            int offset = table.offset(4);
            editorInfo.extras.putInt("android.support.text.emoji.emojiCompat_metadataVersion",
                    offset != 0 ? ((ByteBuffer) table.buffer).getInt(offset + table.position) : 0);
            editorInfo.extras.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", false);
        }
    }

    @Override
    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        Editable editableText = this.editText.getEditableText();
        // A true result from the helper skips the superclass; false sends the request on
        // unchanged. The final false means the lengths count UTF-16 chars.
        return EmojiHelper.handleDeleteSurroundingText(this, editableText, beforeLength, afterLength, false)
                || super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public final boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        Editable editableText = this.editText.getEditableText();
        // Same path as deleteSurroundingText, but true tells the helper that the lengths count
        // code points, matching this method.
        return EmojiHelper.handleDeleteSurroundingText(this, editableText, beforeLength, afterLength, true)
                || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }
}
