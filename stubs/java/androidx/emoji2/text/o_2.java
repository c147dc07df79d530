// Stand-in for androidx emoji2's emoji processing callback: a() for each emoji found, d() for the result.
package androidx.emoji2.text;

public interface o_2 {
    boolean a(CharSequence text, int start, int end, v_2 metadata);

    Object d();
}
