package androidx.emoji2.text;

public class v_2 {
    public int c;
}
