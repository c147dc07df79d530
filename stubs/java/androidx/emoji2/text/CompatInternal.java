// Stand-in for androidx emoji2's internal EmojiCompat helper: it holds the metadata repository, whose metadataList is the metadata table.
package androidx.emoji2.text;

public class CompatInternal {
    public MetadataRepo metadataRepo;

    public static class MetadataRepo {
        public Object metadataList;
    }
}
