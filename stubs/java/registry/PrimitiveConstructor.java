package registry;

public class PrimitiveConstructor {
    public Class keyClass;
}
