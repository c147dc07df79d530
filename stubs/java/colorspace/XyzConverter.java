package colorspace;

public final class XyzConverter {
    public static int xyzToArgb(float x, float y, float z) { return 0; }
}
