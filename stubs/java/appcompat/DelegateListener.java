package appcompat;

import android.animation.AnimatorListenerAdapter;

public class DelegateListener extends AnimatorListenerAdapter {
    public DelegateListener(int kind, Object owner) {}
}
