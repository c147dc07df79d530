package color;

public final class FontFamilyEntry implements FontFamilyResult {
  public FontFamilyEntry(FontFileEntry[] entries) {}
}
