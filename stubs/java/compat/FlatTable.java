package compat;

public class FlatTable {
    public Object buffer;
    public int position;

    public int offset(int vtableOffset) { return 0; }
}
