package color;

public final class FontFileEntry {
  public FontFileEntry(int weight, int ttcIndex, int resourceId, String path, String variationSettings, boolean italic) {}
}
