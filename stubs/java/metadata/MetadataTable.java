// Stand-in for androidx emoji2's flatbuffers MetadataList table (its field at vtable offset 4 is the metadata version).
package metadata;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MetadataTable extends compat.FlatTable {
    /** The root table of a flatbuffer starting at root's position. */
    public MetadataTable(ByteBuffer root) {
        buffer = root.order(ByteOrder.LITTLE_ENDIAN);
        position = root.position() + root.getInt(root.position());
    }
}
