// Stands in for androidx.core.provider.FontsContractCompat.FontRequestCallback: a font request's outcome.
package compat;

import android.graphics.Typeface;

public abstract class ResultCallback {
    public abstract void onTypefaceRetrieved(Typeface typeface);

    public abstract void onTypefaceRequestFailed(int reason);
}
