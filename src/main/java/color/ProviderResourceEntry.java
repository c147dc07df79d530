package color;

import fonts.FontRequest;

// A font family fetched from a font provider; fallbackRequest is null without a fallback query.
public final class ProviderResourceEntry implements FontFamilyResult {
  public final FontRequest request;
  public final FontRequest fallbackRequest;
  public final int strategy;
  public final int timeout;
  public final String systemFontFamily;

  public ProviderResourceEntry(FontRequest request, FontRequest fallbackRequest, int strategy, int timeout, String systemFontFamily) {
    this.request = request;
    this.fallbackRequest = fallbackRequest;
    this.strategy = strategy;
    this.timeout = timeout;
    this.systemFontFamily = systemFontFamily;
  }
}
