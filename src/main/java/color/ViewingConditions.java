package color;

/**
 * The CAM16 viewing conditions that Cam16Color reads. DEFAULT is the usual one for sRGB: D65
 * white, an adapting luminance of (200/π)·Y at L* 50, a background of L* 50, an average surround
 * and no discounting of the illuminant.
 */
public final class ViewingConditions {
  public static final ViewingConditions DEFAULT = new ViewingConditions(ColorUtils.whitePoint,
      200.0d / Math.PI * ColorUtils.yForMidTone() / 100.0d, ColorUtils.yForMidTone(), 2.0d, false);

  public final float[] rgbD = new float[3];
  public final float fl, flRoot, nbb, ncb, nc, n, aw, z, c;

  /**
   * backgroundY is the background's Y on the scale of white's; surround is 0 (dark) to 2
   * (average).
   */
  private ViewingConditions(float[] white, double adaptingLuminance, double backgroundY, double surround, boolean discounting) {
    double f = 0.8d + surround / 10.0d;
    // c runs 0.525..0.59 from dark to dim and 0.59..0.69 from dim to average.
    c = (float) (f >= 0.9d ? 0.59d + 0.1d * (f - 0.9d) * 10.0d : 0.525d + 0.065d * (f - 0.8d) * 10.0d);
    nc = (float) f;
    double d = discounting ? 1.0d : f * (1.0d - Math.exp((-adaptingLuminance - 42.0d) / 92.0d) / 3.6d);
    d = Math.max(0.0d, Math.min(1.0d, d));
    double k = 1.0d / (5.0d * adaptingLuminance + 1.0d);
    double k4 = k * k * k * k;
    fl = (float) (k4 * adaptingLuminance + 0.1d * (1.0d - k4) * (1.0d - k4) * Math.cbrt(5.0d * adaptingLuminance));
    flRoot = (float) Math.pow(fl, 0.25d);
    n = (float) (backgroundY / white[1]);
    z = (float) (1.48d + Math.sqrt(n));
    nbb = (float) (0.725d / Math.pow(n, 0.2d));
    ncb = nbb;
    double[] whiteA = new double[3];
    for (int i = 0; i < 3; i++) {
      float[] row = ColorUtils.xyzToCone[i];
      double cone = row[0] * white[0] + row[1] * white[1] + row[2] * white[2];
      rgbD[i] = (float) (d * 100.0d / cone + 1.0d - d);
      double p = Math.pow(fl * rgbD[i] * cone / 100.0d, 0.42d);
      whiteA[i] = 400.0d * p / (p + 27.13d);
    }
    aw = (float) ((2.0d * whiteA[0] + whiteA[1] + 0.05d * whiteA[2]) * nbb);
  }
}
