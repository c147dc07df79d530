package color;

public final class ViewingConditions {
  public static final ViewingConditions DEFAULT = new ViewingConditions();

  public float[] rgbD = {1f, 1f, 1f};
  public float fl, flRoot, nbb, ncb, nc, n, aw, z, c;
}
