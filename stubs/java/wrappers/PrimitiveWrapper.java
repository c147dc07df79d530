// Stands in for Tink's PrimitiveWrapper: wraps primitives of its input class.
package wrappers;

public interface PrimitiveWrapper {
    Class getInputClass();
}
