// Stand-in for androidx emoji2's internal EmojiCompat helper: c holds the metadata repository, whose a is the metadata table.
package androidx.emoji2.text;

public class f_2 {
    public Repo c;

    public static class Repo {
        public Object a;
    }
}
