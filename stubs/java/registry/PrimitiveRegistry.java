// Stands in for Tink's PrimitiveRegistry: its primitive constructors and wrappers.
package registry;

import java.util.HashMap;
import java.util.Map;

public class PrimitiveRegistry {
    /** PrimitiveConstructorIndex to PrimitiveConstructor. */
    public Map constructors = new HashMap();
    /** Input class to PrimitiveWrapper. */
    public Map wrappers = new HashMap();
}
