package app.collect;

/**
 * Sorted map keyed by FieldSet.FieldKey whose first size keys are held in the array part.
 */
public class FixedSortedMap extends SmallSortedMap<FieldSet.FieldKey, Object> {
    public FixedSortedMap(int size) {
        super(size, (FixedSortedMap) null);
    }
}
