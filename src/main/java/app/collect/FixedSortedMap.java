package app.collect;

import com.google.protobuf.Descriptors;

/**
 * Sorted map keyed by field descriptors whose first size keys are held in the array part.
 */
public class FixedSortedMap extends SmallSortedMap<Descriptors.FieldDescriptor, Object> {
    public FixedSortedMap(int size) {
        super(size, (FixedSortedMap) null);
    }
}
