package tv.prideto.player;

/**
 * Screen state enum.
 */
public enum ScreenState {
    UNPAIRED,
    PAIRING,
    LOADING,
    DISPLAYING,
    OFFLINE_CACHED,
    OFFLINE_NO_CACHE,
    ERROR;

    private static final q0.a_2 entries;

    static {
        x0.d_2.e("entries", values());
        // entries keeps the constants in declaration order, so reordering them changes both this
        // list and ordinal().
        entries = new q0.b_2(values());
    }

    public static q0.a_2 getEntries() {
        return entries;
    }
}
