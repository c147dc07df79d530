// Stand-in for androidx emoji2's Spannable wrapper that the processing sets its spans through.
package androidx.emoji2.text;

import android.text.Spannable;

public class UnprecomputeTextOnModificationSpannable {
    public final Spannable text;

    public UnprecomputeTextOnModificationSpannable(Spannable text) { this.text = text; }

    public void setSpan(Object span, int start, int end, int flags) { text.setSpan(span, start, end, flags); }
}
