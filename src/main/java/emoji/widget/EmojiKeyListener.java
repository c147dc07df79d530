package emoji.widget;

import android.text.Editable;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;

import emojisupport.EmojiHelper;

import keys.DeleteHandler;

/**
 * Forwards every call to the wrapped listener. Only onKeyDown tries the delete handler first.
 */
public final class EmojiKeyListener implements KeyListener {
    public final KeyListener keyListener;
    public final EmojiHelper emojiHelper = new EmojiHelper(3);

    public EmojiKeyListener(KeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public final void clearMetaKeyState(View view, Editable editable, int i) {
        this.keyListener.clearMetaKeyState(view, editable, i);
    }

    @Override
    public final int getInputType() {
        return this.keyListener.getInputType();
    }

    /**
     * When DeleteHandler handles a delete, the wrapped listener never sees the key. Otherwise the
     * key reaches it unchanged.
     */
    @Override
    public final boolean onKeyDown(View view, Editable editable, int i, KeyEvent keyEvent) {
        boolean z;
        boolean z2;
        if (i == KeyEvent.KEYCODE_DEL) {
            z2 = DeleteHandler.handleDelete(editable, keyEvent, false);
        } else {
            z2 = i != KeyEvent.KEYCODE_FORWARD_DEL ? false : DeleteHandler.handleDelete(editable, keyEvent, true);
        }
        if (z2) {
            // Resets released meta states as a normal keypress would, because the wrapped listener
            // that would do this is skipped.
            MetaKeyKeyListener.adjustMetaAfterKeypress(editable);
            z = true;
        } else {
            z = false;
        }
        return z || this.keyListener.onKeyDown(view, editable, i, keyEvent);
    }

    @Override
    public final boolean onKeyOther(View view, Editable editable, KeyEvent keyEvent) {
        return this.keyListener.onKeyOther(view, editable, keyEvent);
    }

    @Override
    public final boolean onKeyUp(View view, Editable editable, int i, KeyEvent keyEvent) {
        return this.keyListener.onKeyUp(view, editable, i, keyEvent);
    }
}
