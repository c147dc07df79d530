package color;

public interface FontFamilyResult {}
