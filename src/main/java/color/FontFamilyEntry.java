package color;

// A font family listed as font files.
public final class FontFamilyEntry implements FontFamilyResult {
  public final FontFileEntry[] entries;

  public FontFamilyEntry(FontFileEntry[] entries) {
    this.entries = entries;
  }
}
