package keys;

import android.text.Editable;
import android.view.KeyEvent;

public final class DeleteHandler {
    public static boolean handleDelete(Editable editable, KeyEvent event, boolean forward) { return false; }
}
