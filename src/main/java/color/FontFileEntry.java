package color;

// One font file of a font family: its style and where it is.
public final class FontFileEntry {
  public final int weight;
  public final int ttcIndex;
  public final int resourceId;
  public final String path;
  public final String variationSettings;
  public final boolean italic;

  public FontFileEntry(int weight, int ttcIndex, int resourceId, String path, String variationSettings, boolean italic) {
    this.weight = weight;
    this.ttcIndex = ttcIndex;
    this.resourceId = resourceId;
    this.path = path;
    this.variationSettings = variationSettings;
    this.italic = italic;
  }
}
