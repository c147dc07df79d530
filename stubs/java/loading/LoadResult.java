// Stands in for androidx.core.provider's TypefaceResult: status 0 with the typeface, else a failure code.
package loading;

public class LoadResult {
    public int status;
    public Object value;
}
