// Stands in for androidx.core.provider.FontRequest: a query to a downloadable-font provider.
package fonts;

import java.util.List;

public final class FontRequest {
    public final String authority;
    public final String packageName;
    public final String query;
    public final List<List<byte[]>> certificates;

    /**
     * No null checks; androidx FontRequest rejects a null authority, package, query or certificate
     * list.
     */
    public FontRequest(String authority, String packageName, String query, List<List<byte[]>> certificates) {
        this.authority = authority;
        this.packageName = packageName;
        this.query = query;
        this.certificates = certificates;
    }
}
