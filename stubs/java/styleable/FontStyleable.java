package styleable;

public final class FontStyleable {
    public static final int[] FontFamily = {};
    public static final int[] FontFamilyFont = {};
}
