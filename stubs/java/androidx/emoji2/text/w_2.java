// Stand-in for androidx emoji2's emoji span: marks one emoji's text (no emoji font here, so nothing is drawn in its place).
package androidx.emoji2.text;

public class w_2 {
    public final v_2 metadata;

    public w_2(v_2 metadata) { this.metadata = metadata; }
}
