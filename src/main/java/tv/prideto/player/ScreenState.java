/*
 * Lists the screen states the player can be in, from unpaired through displaying to the offline
 * and error cases.
 */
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

    private static final kotlin.enums.EnumEntries<ScreenState> entries;

    static {
        // Built once from values(), so getEntries returns the same list in declaration order on
        // every call.
        entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
    }

    public static kotlin.enums.EnumEntries<ScreenState> getEntries() {
        return entries;
    }
}
