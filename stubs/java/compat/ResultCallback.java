package compat;

import android.graphics.Typeface;

public abstract class ResultCallback {
    public abstract void onTypefaceRetrieved(Typeface typeface);

    public abstract void onTypefaceRequestFailed(int reason);
}
