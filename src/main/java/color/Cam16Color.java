package color;

import android.graphics.Color;

import colorspace.XyzConverter;

// CAM16 appearance values of a color: hue, chroma, lightness J, J*, a* and b*.
public final class Cam16Color {

  public final float hue;

  public final float chroma;

  public final float lightness;

  /**
   * Holds J* from 1.7J/(0.007J+1), which both factories use: J = 100 gives 170/1.7 = 100, and J =
   * 50 gives 85/1.35, about 62.96.
   */
  public final float brightness;

  public final float aStar;

  public final float bStar;

  public Cam16Color(float hue, float chroma, float lightness, float brightness, float aStar, float bStar) {
    this.hue = hue;
    this.chroma = chroma;
    this.lightness = lightness;
    this.brightness = brightness;
    this.aStar = aStar;
    this.bStar = bStar;
  }

  /**
   * The alpha bits of argb are not read, and each channel is linearized to a 0 to 100 scale before
   * the matrix steps.
   */
  public static Cam16Color fromColor(int argb) {
    ViewingConditions vc = ViewingConditions.DEFAULT;
    float linearR = ColorUtils.linearize(Color.red(argb));
    float linearG = ColorUtils.linearize(Color.green(argb));
    float linearB = ColorUtils.linearize(Color.blue(argb));
    float xIn = ColorUtils.srgbToXyz[0][0] * linearR + ColorUtils.srgbToXyz[0][1] * linearG + ColorUtils.srgbToXyz[0][2] * linearB;
    float yIn = ColorUtils.srgbToXyz[1][0] * linearR + ColorUtils.srgbToXyz[1][1] * linearG + ColorUtils.srgbToXyz[1][2] * linearB;
    float zIn = ColorUtils.srgbToXyz[2][0] * linearR + ColorUtils.srgbToXyz[2][1] * linearG + ColorUtils.srgbToXyz[2][2] * linearB;
    float xC = ColorUtils.xyzToCone[0][0] * xIn + ColorUtils.xyzToCone[0][1] * yIn + ColorUtils.xyzToCone[0][2] * zIn;
    float yC = ColorUtils.xyzToCone[1][0] * xIn + ColorUtils.xyzToCone[1][1] * yIn + ColorUtils.xyzToCone[1][2] * zIn;
    float zC = ColorUtils.xyzToCone[2][0] * xIn + ColorUtils.xyzToCone[2][1] * yIn + ColorUtils.xyzToCone[2][2] * zIn;
    float xDl = vc.rgbD[0] * xC;
    float yDl = vc.rgbD[1] * yC;
    float zDl = vc.rgbD[2] * zC;
    // Compression works on the absolute value and signum restores the sign in the next step, so
    // negative cone responses stay negative instead of making pow return NaN.
    float xChroma = (float) Math.pow((Math.abs(xDl) * vc.fl) / 100.0d, 0.42d);
    float yChroma = (float) Math.pow((Math.abs(yDl) * vc.fl) / 100.0d, 0.42d);
    float zChroma = (float) Math.pow((Math.abs(zDl) * vc.fl) / 100.0d, 0.42d);
    float rChroma = (Math.signum(xDl) * 400.0f * xChroma) / (xChroma + 27.13f);
    float gChroma = (Math.signum(yDl) * 400.0f * yChroma) / (yChroma + 27.13f);
    float bChroma = (Math.signum(zDl) * 400.0f * zChroma) / (zChroma + 27.13f);
    float aLocal = (float) (gChroma * -12.0d + rChroma * 11.0d + bChroma) / 11.0f;
    float bLocal = ((float) ((rChroma + gChroma) - (bChroma * 2.0d))) / 9.0f;
    float t = (rChroma * 20.0f) + (gChroma * 20.0f) + (bChroma * 21.0f);
    float p1 = ((rChroma * 40.0f) + (gChroma * 20.0f) + bChroma) / 20.0f;
    float p2 = t / 20.0f;
    // atan2 yields -π to π, so hue lands in (-180, 180] and the negative half is shifted up; -90
    // becomes 270.
    float hueRadians = (float) Math.atan2(bLocal, aLocal);
    float hue = (180.0f * hueRadians) / (float) Math.PI;
    if (hue < 0.0f) {
      hue += 360.0f;
    } else if (hue >= 360.0f) {
      hue -= 360.0f;
    }
    float hRad = ((float) Math.PI * hue) / 180.0f;
    float ac = vc.nbb * p1;
    float j = (float) Math.pow(ac / vc.aw, vc.z * vc.c) * 100.0f;
    // Hues below 20.14 are raised by 360, which leaves the cosine term unchanged because cosine
    // repeats every 360 degrees; that is why toXyz can use the raw hue and still get the same
    // factor.
    float huePrime = hue < 20.14d ? 360.0f + hue : hue;
    float tIn = (float) (Math.cos(huePrime * Math.PI / 180.0d + 2.0d) + 3.8d) * 0.25f * 3846.1538f * vc.nc * vc.ncb
        * (float) Math.sqrt(bLocal * bLocal + aLocal * aLocal) / (p2 + 0.305f);
    float alpha = (float) Math.pow(1.64d - Math.pow(0.29d, vc.n), 0.73d) * (float) Math.pow(tIn, 0.9d);
    // Chroma scales with the square root of J/100, so J = 0 gives chroma 0 for any hue.
    float cSul = alpha * (float) Math.sqrt(j / 100.0d);
    float m = vc.flRoot * cSul;
    // M is compressed logarithmically into M*; M = 0 gives log(1) = 0, so a* and b* are both 0.
    float mStar = (float) Math.log(m * 0.0228f + 1.0f) * 43.85965f;
    float aa = mStar * (float) Math.cos(hRad);
    float bb = mStar * (float) Math.sin(hRad);
    return new Cam16Color(hue, cSul, j, 1.7f * j / (0.007f * j + 1.0f), aa, bb);
  }

  public static Cam16Color fromJch(float j, float c, float h) {
    ViewingConditions vc = ViewingConditions.DEFAULT;
    float m = vc.flRoot * c;
    float mStar = (float) Math.log(m * 0.0228d + 1.0d) * 43.85965f;
    float hRad = ((float) Math.PI * h) / 180.0f;
    float aStar = mStar * (float) Math.cos(hRad);
    float bStar = mStar * (float) Math.sin(hRad);
    return new Cam16Color(h, c, j, 1.7f * j / (0.007f * j + 1.0f), aStar, bStar);
  }

  /**
   * Both factories always use DEFAULT, while this method uses the viewing conditions passed in.
   */
  public final int toXyz(ViewingConditions vc) {
    float alpha;
    // Zero chroma or zero lightness forces alpha to 0, which avoids dividing by sqrt(0); alpha 0
    // then gives t = 0 and gamma = 0, so a and b vanish.
    if (this.chroma != 0.0d && this.lightness != 0.0d) {
      alpha = this.chroma / (float) Math.sqrt(this.lightness / 100.0d);
    } else {
      alpha = 0.0f;
    }
    // The exponent 1.111… is 1/0.9 and undoes the 0.9 power that fromColor applies to tIn.
    float t = (float) Math.pow(alpha / Math.pow(1.64d - Math.pow(0.29d, vc.n), 0.73d), 1.1111111111111112d);
    float hRad = ((float) Math.PI * this.hue) / 180.0f;
    float eHue = (float) (Math.cos(2.0d + hRad) + 3.8d) * 0.25f;
    float p1 = eHue * 3846.1538f * vc.nc * vc.ncb;
    // Inverts the J formula, turning J = 100·(ac/aw)^(c·z) into ac = aw·(J/100)^(1/(c·z)).
    float ac = vc.aw * ((float) Math.pow(this.lightness / 100.0d, (1.0d / vc.c) / vc.z));
    float p2 = ac / vc.nbb;
    float hSin = (float) Math.sin(hRad);
    float hCos = (float) Math.cos(hRad);
    float gamma = (0.305f + p2) * 23.0f * t / (t * 108.0f * hSin + (11.0f * t * hCos + p1 * 23.0f));
    float a = hCos * gamma;
    float b = hSin * gamma;
    float rA = (((460.0f * p2) + (451.0f * a)) + (288.0f * b)) / 1403.0f;
    float gA = (((460.0f * p2) - (891.0f * a)) - (261.0f * b)) / 1403.0f;
    float bA = (((460.0f * p2) - (220.0f * a)) - (6300.0f * b)) / 1403.0f;
    // Undoes the 400x/(x+27.13) compression. When |rA| exceeds 400 the ratio turns negative and is
    // clamped to 0. The 2.38… exponent is 1/0.42 and reverses the forward power.
    float rCBase = (float) Math.max(0.0d, (27.13d * Math.abs(rA)) / (400.0d - Math.abs(rA)));
    float rC = Math.signum(rA) * (100.0f / vc.fl) * ((float) Math.pow(rCBase, 2.380952380952381d));
    float gCBase = (float) Math.max(0.0d, (27.13d * Math.abs(gA)) / (400.0d - Math.abs(gA)));
    float gC = Math.signum(gA) * (100.0f / vc.fl) * ((float) Math.pow(gCBase, 2.380952380952381d));
    float bCBase = (float) Math.max(0.0d, (27.13d * Math.abs(bA)) / (400.0d - Math.abs(bA)));
    float bC = Math.signum(bA) * (100.0f / vc.fl) * ((float) Math.pow(bCBase, 2.380952380952381d));
    // Dividing by rgbD reverses the per-channel gains that fromColor multiplied in, before
    // coneToXyz is applied where fromColor used xyzToCone.
    float rCc = rC / vc.rgbD[0];
    float gCc = gC / vc.rgbD[1];
    float bCc = bC / vc.rgbD[2];
    float xOut = ColorUtils.coneToXyz[0][0] * rCc + ColorUtils.coneToXyz[0][1] * gCc + ColorUtils.coneToXyz[0][2] * bCc;
    float yOut = ColorUtils.coneToXyz[1][0] * rCc + ColorUtils.coneToXyz[1][1] * gCc + ColorUtils.coneToXyz[1][2] * bCc;
    float zOut = ColorUtils.coneToXyz[2][0] * rCc + ColorUtils.coneToXyz[2][1] * gCc + ColorUtils.coneToXyz[2][2] * bCc;
    return XyzConverter.xyzToArgb(xOut, yOut, zOut);
  }
}
