// Stand-in for androidx emoji2's emoji processing callback: handleEmoji() for each emoji found, getResult() for the result.
package androidx.emoji2.text;

public interface EmojiProcessCallback {
    boolean handleEmoji(CharSequence text, int start, int end, EmojiMetadata metadata);

    Object getResult();
}
