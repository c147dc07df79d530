// Stand-in for androidx emoji2's emoji metadata: flags holds its flags (4: left to the system, no span).
package androidx.emoji2.text;

public class EmojiMetadata {
    public int flags;
}
