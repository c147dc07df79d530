// Stand-in for the flatbuffers Table: a table at position in buffer whose fields are found through its vtable.
package compat;

import java.nio.ByteBuffer;

public class FlatTable {
    public ByteBuffer buffer;
    public int position;

    /** Where the field at vtableOffset sits from position, 0 when the table lacks it. */
    public int offset(int vtableOffset) {
        int vtable = position - buffer.getInt(position);
        return vtableOffset < buffer.getShort(vtable) ? buffer.getShort(vtable + vtableOffset) : 0;
    }
}
