// Stand-in for androidx emoji2's emoji span: marks one emoji's text (no emoji font here, so nothing is drawn in its place).
package androidx.emoji2.text;

public class EmojiSpan {
    public final EmojiMetadata metadata;

    public EmojiSpan(EmojiMetadata metadata) { this.metadata = metadata; }
}
