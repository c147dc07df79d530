// Stands in for the primitive type that Tink's constructors make.
package primitives;

public interface Primitive {}
