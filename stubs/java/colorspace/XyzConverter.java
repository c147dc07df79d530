// Stands in for androidx.core.graphics.ColorUtils.XYZToColor: CIE XYZ to an sRGB color int.
package colorspace;

import color.ColorUtils;

public final class XyzConverter {
    /** The inverse of ColorUtils.srgbToXyz, by cofactors. */
    private static final double[][] XYZ_TO_SRGB = new double[3][3];

    static {
        float[][] m = ColorUtils.srgbToXyz;
        double det = 0;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // The cofactor of m[j][i], which is element [i][j] of the adjugate.
                XYZ_TO_SRGB[i][j] = m[(j + 1) % 3][(i + 1) % 3] * m[(j + 2) % 3][(i + 2) % 3]
                        - m[(j + 1) % 3][(i + 2) % 3] * m[(j + 2) % 3][(i + 1) % 3];
            }
            det += m[0][i] * XYZ_TO_SRGB[i][0];
        }
        for (double[] row : XYZ_TO_SRGB) {
            for (int j = 0; j < 3; j++) {
                row[j] /= det;
            }
        }
    }

    /** x, y and z are on the scale where white has Y = 100; the result is opaque. */
    public static int xyzToArgb(float x, float y, float z) {
        int argb = 0xFF;
        for (double[] row : XYZ_TO_SRGB) {
            double linear = (row[0] * x + row[1] * y + row[2] * z) / 100.0d;
            double encoded = linear <= 0.0031308d ? linear * 12.92d : 1.055d * Math.pow(linear, 1.0d / 2.4d) - 0.055d;
            argb = argb << 8 | (int) Math.max(0, Math.min(255, Math.round(encoded * 255.0d)));
        }
        return argb;
    }
}
