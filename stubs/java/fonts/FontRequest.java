package fonts;

import java.util.List;

public final class FontRequest {
    public FontRequest(String authority, String packageName, String query, List<List<byte[]>> certificates) {}
}
