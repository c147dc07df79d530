package androidx.emoji2.text;

public class j_2 {
    public static volatile j_2 k;
    public f_2 e;

    public static j_2 a() { return k; }

    public int b() { return 0; }
}
