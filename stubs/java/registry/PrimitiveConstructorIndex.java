package registry;

public class PrimitiveConstructorIndex {
    public PrimitiveConstructorIndex(Class keyClass, Class primitiveClass) {}
}
