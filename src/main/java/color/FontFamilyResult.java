package color;

// What parseFontFamily returns: a ProviderResourceEntry or a FontFamilyEntry.
public interface FontFamilyResult {}
