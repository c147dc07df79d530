// Plain stand-in for androidx emoji2's EmojiCompat: no emoji font or metadata file exists here, so emoji are found by code point.
package androidx.emoji2.text;

import android.text.Spanned;

public class EmojiCompat {
    public static volatile EmojiCompat instance;
    public final CompatInternal helper = new CompatInternal();

    /** The metadata table may be null; the instance then stays unloaded. */
    public EmojiCompat(metadata.MetadataTable table) {
        helper.metadataRepo = new CompatInternal.MetadataRepo();
        helper.metadataRepo.metadataList = table;
    }

    public static EmojiCompat get() { return instance; }

    /** Load state: 1 once the metadata table is there, 0 (loading) otherwise. */
    public int getLoadState() { return helper.metadataRepo.metadataList != null ? 1 : 0; }

    /**
     * Hands each emoji in [start, end) of text to the callback, skipping those that already carry an
     * EmojiSpan, and answers the callback's result. An emoji is one code point of the main emoji
     * blocks (U+2600-U+27BF, U+1F300-U+1FAFF); sequences are not joined.
     */
    public Object process(CharSequence text, int start, int end, EmojiProcessCallback callback) {
        for (int i = start; i < end; ) {
            int codePoint = Character.codePointAt(text, i);
            int next = i + Character.charCount(codePoint);
            boolean emoji = (codePoint >= 0x2600 && codePoint <= 0x27BF) || (codePoint >= 0x1F300 && codePoint <= 0x1FAFF);
            if (emoji && !(text instanceof Spanned && ((Spanned) text).getSpans(i, next, EmojiSpan.class).length > 0)) {
                callback.handleEmoji(text, i, next, new EmojiMetadata());
            }
            i = next;
        }
        return callback.getResult();
    }
}
