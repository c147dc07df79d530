/*
 * Shared static helpers for two separate jobs: color math and font-family resource parsing. The
 * matrices, the white point and linearize feed Cam16Color, while argbFromLstar and yForMidTone
 * work from CIE L* directly. parseFontFamily reads a font-family XML resource and returns one of
 * two results. One is a provider entry whose certificate sets come from decodeStringArrays; the
 * other is a list of local font files. It uses skipSubtree to discard elements it does not read.
 */
package color;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import colorspace.XyzConverter;
import fonts.FontRequest;
import styleable.FontStyleable;

public abstract class ColorUtils {

  public static Method cachedMethod;
  public static boolean methodResolved;

  public static final float[][] xyzToCone = {{0.401288f, 0.650173f, -0.051461f}, {-0.250268f, 1.204414f, 0.045854f}, {-0.002079f, 0.048952f, 0.953127f}};

  public static final float[][] coneToXyz = {{1.8620678f, -1.0112547f, 0.14918678f}, {0.38752654f, 0.62144744f, -0.00897398f}, {-0.0158415f, -0.03412294f, 1.0499644f}};

  /**
   * Reference white in XYZ on a Y = 100 scale; argbFromLstar multiplies its normalized x, y and z
   * by these values.
   */
  public static final float[] whitePoint = {95.047f, 100.0f, 108.883f};

  /**
   * Rows give X, Y and Z from linearized R, G and B; the middle row holds the standard sRGB
   * luminance weights, which sum to 1, so full white gives Y = 100.
   */
  public static final float[][] srgbToXyz = {{0.41233894f, 0.35762063f, 0.18051042f}, {0.2126f, 0.7152f, 0.0722f}, {0.01932141f, 0.11916382f, 0.9503448f}};

  public static final Object sLock = new Object();

  // Converts an L* lightness value to an opaque gray color.
  public static int argbFromLstar(float lStar) {
    // L* below 1 gives opaque black, and L* above 99 gives opaque white.
    if (lStar < 1.0f) {
      return Color.BLACK;
    }
    if (lStar > 99.0f) {
      return Color.WHITE;
    }
    // Worked example: L* = 50 gives fy = 66/116 ≈ 0.569 and Y ≈ 0.1842·100 = 18.42, the same value
    // yForMidTone returns.
    float fy = (lStar + 16.0f) / 116.0f;
    float exactLightnessY = lStar > 8.0f ? fy * fy * fy : lStar / 903.2963f;
    float fyCubed = fy * fy * fy;
    boolean aboveEpsilon = fyCubed > 0.008856452f;
    // x and z reuse fy, so they follow Y relative to the white point and the result has no hue;
    // the 0.008856 threshold chooses between the cube and the linear branch.
    float x = aboveEpsilon ? fyCubed : (fy * 116.0f - 16.0f) / 903.2963f;
    float z = !aboveEpsilon ? (fy * 116.0f - 16.0f) / 903.2963f : fyCubed;
    return XyzConverter.xyzToArgb(x * whitePoint[0], exactLightnessY * whitePoint[1], z * whitePoint[2]);
  }

  /**
   * Inverts the sRGB transfer curve and scales to 0 to 100. For example, 255 gives 100, while 10
   * (0.0392, under 0.04045) takes the linear branch and gives about 0.30.
   */
  public static float linearize(int channel) {
    float normalized = channel / 255.0f;
    return (normalized <= 0.04045f ? normalized / 12.92f : (float) Math.pow((normalized + 0.055f) / 1.055f, 2.4000000953674316d)) * 100.0f;
  }

  // Y value of L* = 50.
  public static float yForMidTone() {
    return ((float) Math.pow((50.0f + 16.0d) / 116.0d, 3.0d)) * 100.0f;
  }

  /**
   * Returns null when a local family has no font children. Throws XmlPullParserException when
   * there is no start tag or the root is not font-family.
   */
  public static FontFamilyResult parseFontFamily(XmlResourceParser parser, Resources resources) throws XmlPullParserException, IOException {
    int eventType;
    // Text before the root element is skipped.
    do {
      eventType = parser.next();
    } while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT);
    if (eventType != XmlPullParser.START_TAG) {
      throw new XmlPullParserException("No start tag found");
    }
    parser.require(XmlPullParser.START_TAG, null, "font-family");
    if (parser.getName().equals("font-family")) {
      // Attributes are read by index into FontStyleable.FontFamily, so these indices must stay in
      // step with that array's order; the array is recycled before any further parsing.
      TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser), FontStyleable.FontFamily);
      String authority = array.getString(0);
      String packageName = array.getString(5);
      String query = array.getString(6);
      String fallbackQuery = array.getString(2);
      int certsResId = array.getResourceId(1, 0);
      int strategy = array.getInteger(3, 1);
      int timeout = array.getInteger(4, 500);
      String systemFontFamily = array.getString(7);
      array.recycle();
      // A provider family needs all three of authority, package and query; if any is missing, the
      // element is read as a list of local fonts instead.
      if (authority != null && packageName != null && query != null) {
        // All children of a provider family are ignored.
        while (parser.next() != XmlPullParser.END_TAG) {
          skipSubtree(parser);
        }
        List<List<byte[]>> certs = decodeStringArrays(resources, certsResId);
        FontRequest fallbackRequest = null;
        if (fallbackQuery != null) {
          fallbackRequest = new FontRequest(authority, packageName, fallbackQuery, certs);
        }
        return new ProviderResourceEntry(new FontRequest(authority, packageName, query, certs), fallbackRequest, strategy, timeout, systemFontFamily);
      }
      ArrayList<FontFileEntry> files = new ArrayList<>();
      // Every child is consumed in full by skipSubtree or by the inner loop, so the first END_TAG
      // seen here closes font-family.
      while (parser.next() != XmlPullParser.END_TAG) {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
          continue;
        }
        if (parser.getName().equals("font")) {
          int weight;
          boolean italic;
          int ttcIndexAttr;
          TypedArray fontArray = resources.obtainAttributes(Xml.asAttributeSet(parser), FontStyleable.FontFamilyFont);
          // Each attribute has two possible indices; when the first (8, 6, 9, 7, 5) is set it wins
          // over the second (1, 2, 3, 4, 0), and a missing weight defaults to 400.
          if (fontArray.hasValue(8)) {
            weight = fontArray.getInt(8, 400);
          } else {
            weight = fontArray.getInt(1, 400);
          }
          // Italic only when the style value is exactly 1; an absent style or any other value
          // means upright.
          if (1 == fontArray.getInt(fontArray.hasValue(6) ? 6 : 2, 0)) {
            italic = true;
          } else {
            italic = false;
          }
          if (fontArray.hasValue(9)) {
            ttcIndexAttr = 9;
          } else {
            ttcIndexAttr = 3;
          }
          String variationSettings = fontArray.getString(fontArray.hasValue(7) ? 7 : 4);
          int ttcIndex = fontArray.getInt(ttcIndexAttr, 0);
          int fontAttr = fontArray.hasValue(5) ? 5 : 0;
          int resourceId = fontArray.getResourceId(fontAttr, 0);
          String pathStr = fontArray.getString(fontAttr);
          fontArray.recycle();
          while (parser.next() != XmlPullParser.END_TAG) {
            skipSubtree(parser);
          }
          files.add(new FontFileEntry(weight, ttcIndex, resourceId, pathStr, variationSettings, italic));
        } else {
          skipSubtree(parser);
        }
      }
      // A family with no font elements yields null rather than an empty entry.
      if (files.isEmpty()) {
        return null;
      }
      return new FontFamilyEntry(files.toArray(new FontFileEntry[0]));
    }
    skipSubtree(parser);
    return null;
  }

  /**
   * A certsId of 0 or an empty array yields an empty list. If item 0 is a reference, each
   * entry names one string array per certificate set. Otherwise the array itself is the single
   * set.
   */
  public static List<List<byte[]>> decodeStringArrays(Resources resources, int certsId) {
    if (certsId == 0) {
      return Collections.emptyList();
    }
    TypedArray typedArray = resources.obtainTypedArray(certsId);
    try {
      if (typedArray.length() == 0) {
        return Collections.emptyList();
      }
      List<List<byte[]>> result = new ArrayList<>();
      if (typedArray.getType(0) == TypedValue.TYPE_REFERENCE) {
        for (int i = 0; i < typedArray.length(); i++) {
          int setId = typedArray.getResourceId(i, 0);
          // Entries without a resource id are skipped, so the result can hold fewer sets than the
          // array has items.
          if (setId != 0) {
            String[] stringArray = resources.getStringArray(setId);
            List<byte[]> certBytes = new ArrayList<>();
            for (String encodedCert : stringArray) {
              // Malformed input throws IllegalArgumentException, and the finally block still
              // recycles the array.
              certBytes.add(Base64.decode(encodedCert, Base64.DEFAULT));
            }
            result.add(certBytes);
          }
        }
      } else {
        // Item 0 is not a reference, so the same id is read again as a string array of Base64
        // certificates.
        String[] stringArray = resources.getStringArray(certsId);
        List<byte[]> certBytes = new ArrayList<>();
        for (String encodedCert : stringArray) {
          certBytes.add(Base64.decode(encodedCert, Base64.DEFAULT));
        }
        result.add(certBytes);
      }
      return result;
    } finally {
      typedArray.recycle();
    }
  }

  /**
   * Must be called with the parser on a START_TAG. depth counts open elements, and the method
   * returns right after the matching END_TAG. For example, from <a> in <a><b/></a>, <b> raises
   * depth to 2, </b> lowers it to 1 and </a> to 0. Text events leave depth unchanged.
   */
  public static void skipSubtree(XmlResourceParser parser) throws IOException, XmlPullParserException {
    int depth = 1;
    while (depth > 0) {
      int innerEventType = parser.next();
      if (innerEventType != XmlPullParser.START_TAG) {
        if (innerEventType == XmlPullParser.END_TAG) {
          depth--;
        }
      } else {
        depth++;
      }
    }
  }
}
