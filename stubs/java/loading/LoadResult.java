package loading;

public class LoadResult {
    public int status;
    public Object value;
}
