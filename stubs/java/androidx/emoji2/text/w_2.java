package androidx.emoji2.text;

public class w_2 {
    public final v_2 metadata;

    public w_2(v_2 metadata) { this.metadata = metadata; }
}
