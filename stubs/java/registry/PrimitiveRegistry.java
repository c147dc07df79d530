package registry;

import java.util.HashMap;
import java.util.Map;

public class PrimitiveRegistry {
    public Map constructors = new HashMap();
    public Map wrappers = new HashMap();
}
