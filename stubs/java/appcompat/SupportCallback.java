package appcompat;

import actionmode.SupportActionMode;

public interface SupportCallback {
    void onSupportActionModeFinished(SupportActionMode mode);
}
