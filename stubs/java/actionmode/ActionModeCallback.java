// Stands in for androidx.appcompat.view.ActionMode.Callback: what an action mode tells its owner.
package actionmode;

import android.view.MenuItem;

import menu.ActionMenu;

public interface ActionModeCallback {
    boolean onActionItemClicked(SupportActionMode mode, MenuItem item);

    boolean onCreateActionMode(SupportActionMode mode, ActionMenu menu);

    void onDestroyActionMode(SupportActionMode mode);

    boolean onPrepareActionMode(SupportActionMode mode, ActionMenu menu);
}
