package color;

import fonts.FontRequest;

public final class ProviderResourceEntry implements FontFamilyResult {
  public ProviderResourceEntry(FontRequest request, FontRequest fallbackRequest, int strategy, int timeout, String systemFontFamily) {}
}
