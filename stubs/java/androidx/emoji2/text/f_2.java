package androidx.emoji2.text;

public class f_2 {
    public Repo c;

    public static class Repo {
        public Object a;
    }
}
