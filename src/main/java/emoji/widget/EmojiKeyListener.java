/*
 * Wraps another KeyListener so that Delete and Forward Delete presses go first to
 * DeleteHandler.handleDelete. Every other call, and any delete the handler declines, goes to the
 * wrapped listener.
 */
package emoji.widget;

import android.text.Editable;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;

import emojisupport.EmojiHelper;

import keys.DeleteHandler;

public final class EmojiKeyListener implements KeyListener {
    public final KeyListener keyListener;
    public final EmojiHelper emojiHelper = new EmojiHelper(3);

    public EmojiKeyListener(KeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public final void clearMetaKeyState(View view, Editable editable, int states) {
        this.keyListener.clearMetaKeyState(view, editable, states);
    }

    @Override
    public final int getInputType() {
        return this.keyListener.getInputType();
    }

    @Override
    public final boolean onKeyDown(View view, Editable editable, int keyCode, KeyEvent keyEvent) {
        boolean handled;
        boolean deleted;
        // KEYCODE_DEL deletes backwards (false) and KEYCODE_FORWARD_DEL deletes forwards (true);
        // any other key skips the handler and leaves deleted false.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleted = DeleteHandler.handleDelete(editable, keyEvent, false);
        } else {
            deleted = keyCode != KeyEvent.KEYCODE_FORWARD_DEL ? false : DeleteHandler.handleDelete(editable, keyEvent, true);
        }
        if (deleted) {
            // The wrapped listener never sees a handled key, so meta state is adjusted here just
            // as after a normal keypress.
            MetaKeyKeyListener.adjustMetaAfterKeypress(editable);
            handled = true;
        } else {
            handled = false;
        }
        // A handled delete returns true without calling the wrapped listener, so the text cannot
        // be deleted twice.
        return handled || this.keyListener.onKeyDown(view, editable, keyCode, keyEvent);
    }

    @Override
    public final boolean onKeyOther(View view, Editable editable, KeyEvent keyEvent) {
        return this.keyListener.onKeyOther(view, editable, keyEvent);
    }

    @Override
    public final boolean onKeyUp(View view, Editable editable, int keyCode, KeyEvent keyEvent) {
        return this.keyListener.onKeyUp(view, editable, keyCode, keyEvent);
    }
}
