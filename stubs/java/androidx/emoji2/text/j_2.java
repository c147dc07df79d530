// Plain stand-in for androidx emoji2's EmojiCompat: no emoji font or metadata file exists here, so emoji are found by code point.
package androidx.emoji2.text;

import android.text.Spanned;

public class j_2 {
    public static volatile j_2 k;
    public final f_2 e = new f_2();

    /** The metadata table may be null; the instance then stays unloaded. */
    public j_2(metadata.MetadataTable table) {
        e.c = new f_2.Repo();
        e.c.a = table;
    }

    public static j_2 a() { return k; }

    /** Load state: 1 once the metadata table is there, 0 (loading) otherwise. */
    public int b() { return e.c.a != null ? 1 : 0; }

    /**
     * Hands each emoji in [start, end) of text to the callback, skipping those that already carry a
     * w_2 span, and answers the callback's result. An emoji is one code point of the main emoji
     * blocks (U+2600-U+27BF, U+1F300-U+1FAFF); sequences are not joined.
     */
    public Object process(CharSequence text, int start, int end, o_2 callback) {
        for (int i = start; i < end; ) {
            int codePoint = Character.codePointAt(text, i);
            int next = i + Character.charCount(codePoint);
            boolean emoji = (codePoint >= 0x2600 && codePoint <= 0x27BF) || (codePoint >= 0x1F300 && codePoint <= 0x1FAFF);
            if (emoji && !(text instanceof Spanned && ((Spanned) text).getSpans(i, next, w_2.class).length > 0)) {
                callback.a(text, i, next, new v_2());
            }
            i = next;
        }
        return callback.d();
    }
}
