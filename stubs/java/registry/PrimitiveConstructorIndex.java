// Stands in for Tink's PrimitiveConstructorIndex: a (key class, primitive class) map key.
package registry;

import java.util.Objects;

public class PrimitiveConstructorIndex {
    private final Class keyClass;
    private final Class primitiveClass;

    public PrimitiveConstructorIndex(Class keyClass, Class primitiveClass) {
        this.keyClass = keyClass;
        this.primitiveClass = primitiveClass;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PrimitiveConstructorIndex && ((PrimitiveConstructorIndex) o).keyClass == keyClass
                && ((PrimitiveConstructorIndex) o).primitiveClass == primitiveClass;
    }

    @Override
    public int hashCode() {
        return Objects.hash(keyClass, primitiveClass);
    }

    @Override
    public String toString() {
        return keyClass.getSimpleName() + " to primitive " + primitiveClass.getSimpleName();
    }
}
