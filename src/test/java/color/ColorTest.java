/*
 * Robolectric tests against the app's resources. One test checks CAM16 lightness, chroma and hue,
 * the ARGB round trip and how argbFromLstar clamps. Two others parse font-family XML resources
 * through ColorUtils.parseFontFamily into provider or file entries.
 */
package color;

import static org.junit.Assert.*;

import android.content.res.Resources;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParserException;
import tv.prideto.player.R;

@RunWith(RobolectricTestRunner.class)
public class ColorTest {
  private final Resources res = RuntimeEnvironment.getApplication().getResources();

  @Test
  public void cam16() {
    // As an ARGB int, -1 is opaque white; its CAM16 chroma is small but not zero.
    Cam16Color white = Cam16Color.fromColor(-1);
    assertEquals(100, white.lightness, 0.01);
    assertEquals(2.869, white.chroma, 0.01);
    Cam16Color red = Cam16Color.fromColor(0xFFFF0000);
    assertEquals("27.4 113.4 46.4", String.format("%.1f %.1f %.1f", red.hue, red.chroma, red.lightness));
    for (int c : new int[] {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFF123456, -1}) {
      // Each color, white included, converts to CAM16 and back to the same ARGB int under the
      // default viewing conditions.
      assertEquals(c, Cam16Color.fromColor(c).toXyz(ViewingConditions.DEFAULT));
    }
    // fromJch keeps a hue of 400 as given rather than wrapping it into 0 to 360.
    assertEquals(400, Cam16Color.fromJch(50, 30, 400).hue, 0);
    // Lightness near either end clamps to pure black or pure white, while L* 50 gives the mid grey
    // 0x777777.
    assertEquals(0xFF000000, ColorUtils.argbFromLstar(0.5f));
    assertEquals(-1, ColorUtils.argbFromLstar(99.5f));
    assertEquals(0xFF777777, ColorUtils.argbFromLstar(50));
  }

  private int id(String name) {
    // Looks up a font resource by name in the app package. getIdentifier returns 0 when no such
    // resource exists.
    return res.getIdentifier(name, "font", "tv.prideto.player");
  }

  private FontFamilyResult parse(String name) throws Exception {
    return ColorUtils.parseFontFamily(res.getXml(id(name)), res);
  }

  @Test
  public void providerFamily() throws Exception {
    ProviderResourceEntry p = (ProviderResourceEntry) parse("provider");
    // Joins the parsed fields into one string so that a single assertion checks all of them.
    assertEquals("a p q fq 0 -1 serif", p.request.authority + " " + p.request.packageName + " " + p.request.query + " "
        + p.fallbackRequest.query + " " + p.strategy + " " + p.timeout + " " + p.systemFontFamily);
    assertArrayEquals(new byte[] {1, 2, 3}, p.request.certificates.get(0).get(0));
    assertArrayEquals(new byte[] {6}, p.request.certificates.get(1).get(1));
    p = (ProviderResourceEntry) parse("provider2");
    assertNull(p.fallbackRequest);
    // This family has no fallback request and only one certificate set.
    assertEquals("1 500 1", p.strategy + " " + p.timeout + " " + p.request.certificates.size());
    assertArrayEquals(new byte[] {1, 2, 3}, p.request.certificates.get(0).get(0));
  }

  private static String s(FontFileEntry f) {
    return f.weight + " " + f.ttcIndex + " " + f.italic + " " + f.variationSettings + " " + f.path + " " + f.resourceId;
  }

  @Test
  public void fileFamily() throws Exception {
    FontFileEntry[] f = ((FontFamilyEntry) parse("files")).entries;
    assertEquals("700 1 true 'wdth' 90 res/font/x.ttf " + id("x"), s(f[0]));
    assertEquals("300 2 false 'wght' 300 res/font/x.ttf " + id("x"), s(f[1]));
    // A family with no entries parses to null, and XML that is not a font family throws.
    assertNull(parse("empty"));
    assertThrows(XmlPullParserException.class, () -> ColorUtils.parseFontFamily(res.getXml(R.xml.device_admin), res));
  }
}
