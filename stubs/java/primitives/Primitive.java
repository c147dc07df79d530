package primitives;

public interface Primitive {}
