// Stands in for androidx.appcompat.app.AppCompatCallback: the activity told that its action mode ended.
package appcompat;

import actionmode.SupportActionMode;

public interface SupportCallback {
    void onSupportActionModeFinished(SupportActionMode mode);
}
