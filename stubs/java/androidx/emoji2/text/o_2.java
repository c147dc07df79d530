package androidx.emoji2.text;

public interface o_2 {
    boolean a(CharSequence text, int start, int end, v_2 metadata);

    Object d();
}
