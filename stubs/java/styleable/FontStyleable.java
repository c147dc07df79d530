// Stands in for androidx.core's R.styleable.FontFamily and FontFamilyFont (font-family XML attributes).
package styleable;

import tv.prideto.player.R;

public final class FontStyleable {
    /** Ascending ids, as obtainAttributes needs; the index order is the one ColorUtils reads. */
    public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts,
            R.attr.fontProviderFallbackQuery, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout,
            R.attr.fontProviderPackage, R.attr.fontProviderQuery, R.attr.fontProviderSystemFontFamily};

    public static final int[] FontFamilyFont = {android.R.attr.font, android.R.attr.fontWeight,
            android.R.attr.fontStyle, android.R.attr.ttcIndex, android.R.attr.fontVariationSettings,
            R.attr.font, R.attr.fontStyle, R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex};
}
