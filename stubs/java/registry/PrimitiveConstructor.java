// Stands in for Tink's PrimitiveConstructor: makes primitives from keys of keyClass.
package registry;

public class PrimitiveConstructor {
    public Class keyClass;

    public PrimitiveConstructor(Class keyClass) {
        this.keyClass = keyClass;
    }
}
