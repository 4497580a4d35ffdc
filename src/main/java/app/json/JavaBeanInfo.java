/*
 * Collects what is needed to bind JSON to a class: its constructors or factory method, its field
 * lists, and the type name, type key and parse-feature mask taken from an optional JsonField
 * annotation. It also derives sortedFieldInfos, which follows the annotation's orders when every
 * listed name matches a field. addFieldInfo is the helper for building field lists, and it refuses
 * duplicate names.
 */
package app.json;

import annotation.JsonField;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import util.FieldInfo;

public class JavaBeanInfo {
    public final String[] orderNames;
    public final Constructor<?> constructor;
    public final Constructor<?> serializedConstructor;
    public final Method factoryMethod;
    public final JsonField beanInfo;
    public final String typeName;
    public final String typeKey;
    public final int features;
    public final FieldInfo[] fieldInfos;
    public final FieldInfo[] sortedFieldInfos;
    /**
     * Set to true only when the orders list actually rearranged the fields.
     */
    public boolean sorted;
    public final boolean supportArrayToBean;
    public final int paramCount;

    public JavaBeanInfo(Class<?> clazz, Constructor constructor, Constructor serializedConstructor, Method factoryMethod, FieldInfo[] fieldInfos, FieldInfo[] sortedFields, JsonField jsonField, String[] orderNames) {
        this.sorted = false;
        this.constructor = constructor;
        this.serializedConstructor = serializedConstructor;
        this.factoryMethod = factoryMethod;
        this.fieldInfos = fieldInfos;
        this.beanInfo = jsonField;
        this.orderNames = (orderNames == null || orderNames.length != fieldInfos.length) ? orderNames : null;
        if (jsonField != null) {
            String typeName = jsonField.typeName();
            // An empty annotation typeName falls back to the class name, and an empty typeKey
            // becomes null.
            this.typeName = typeName.length() > 0 ? typeName : clazz.getName();
            String typeKey = jsonField.typeKey();
            this.typeKey = typeKey.length() > 0 ? typeKey : null;
            int mask = 0;
            // Combines the masks of all listed parse features, so two features with masks 1 and 4
            // give 5.
            for (ParseFeature feature : jsonField.parseFeatures()) {
                mask |= feature.mask;
            }
            this.features = mask;
        } else {
            this.typeName = clazz.getName();
            this.typeKey = null;
            this.features = 0;
        }
        boolean arrayToBean = false;
        if (jsonField != null) {
            ParseFeature[] parseFeatures = jsonField.parseFeatures();
            int length = parseFeatures.length;
            int index = 0;
            while (true) {
                if (index < length) {
                    // Stops at the first SupportArrayToBean entry. No entry leaves the flag false.
                    if (parseFeatures[index] == ParseFeature.SupportArrayToBean) {
                        arrayToBean = true;
                        break;
                    }
                    index++;
                } else {
                    break;
                }
            }
        }
        this.supportArrayToBean = arrayToBean;
        // Orders are applied only when every listed name matches a field. A single unknown name
        // leaves the given sorted order untouched.
        if (jsonField != null) {
            String[] orders = jsonField.orders();
            if (orders != null && orders.length != 0) {
                // every ordered name must belong to a known field
                boolean allFound = true;
                for (int orderIndex = 0; orderIndex < orders.length; orderIndex++) {
                    boolean found = false;
                    for (int fieldIndex = 0; fieldIndex < sortedFields.length; fieldIndex++) {
                        if (sortedFields[fieldIndex].name.equals(orders[orderIndex])) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        allFound = false;
                        break;
                    }
                }
                if (allFound) {
                    // With one name for every field, the orders are first compared position by
                    // position. Only a difference leads to rebuilding the array in the listed
                    // order.
                    if (orders.length == fieldInfos.length) {
                        boolean sameOrder = true;
                        for (int i = 0; i < orders.length; i++) {
                            if (!sortedFields[i].name.equals(orders[i])) {
                                sameOrder = false;
                            }
                        }
                        if (!sameOrder) {
                            FieldInfo[] reordered = new FieldInfo[sortedFields.length];
                            for (int orderIndex = 0; orderIndex < orders.length; orderIndex++) {
                                for (int fieldIndex = 0; fieldIndex < sortedFields.length; fieldIndex++) {
                                    if (sortedFields[fieldIndex].name.equals(orders[orderIndex])) {
                                        reordered[orderIndex] = sortedFields[fieldIndex];
                                        break;
                                    }
                                }
                            }
                            sortedFields = reordered;
                            this.sorted = true;
                        }
                    } else {
                        // A partial orders list puts the listed fields first, in the given order,
                        // and then appends the remaining fields in their existing order.
                        int fieldCount = sortedFields.length;
                        FieldInfo[] reordered = new FieldInfo[fieldCount];
                        for (int orderIndex = 0; orderIndex < orders.length; orderIndex++) {
                            for (int fieldIndex = 0; fieldIndex < sortedFields.length; fieldIndex++) {
                                if (sortedFields[fieldIndex].name.equals(orders[orderIndex])) {
                                    reordered[orderIndex] = sortedFields[fieldIndex];
                                    break;
                                }
                            }
                        }
                        // append the fields not named in the order after the ordered ones
                        int reorderedCount = orders.length;
                        for (int fieldIndex = 0; fieldIndex < fieldCount; fieldIndex++) {
                            boolean contained = false;
                            // Scans only the slots filled so far, so the empty tail of reordered
                            // is never checked.
                            for (int placedIndex = 0; placedIndex < fieldCount && placedIndex < reorderedCount; placedIndex++) {
                                FieldInfo placed = reordered[placedIndex];
                                FieldInfo field = sortedFields[fieldIndex];
                                Objects.requireNonNull(placed);
                                // A field counts as already placed if it is the same object or
                                // compareTo returns 0. For fields a, b, c with orders [c], c is
                                // skipped and a and b follow unless compareTo reports them equal
                                // to c.
                                if (field == placed || placed.compareTo(field) == 0) {
                                    contained = true;
                                    break;
                                }
                            }
                            if (!contained) {
                                reordered[reorderedCount] = sortedFields[fieldIndex];
                                reorderedCount++;
                            }
                        }
                        sortedFields = reordered;
                        this.sorted = true;
                    }
                }
            }
        }
        // Reuses the original array when the result is element-wise equal to it.
        this.sortedFieldInfos = Arrays.equals(fieldInfos, sortedFields) ? fieldInfos : sortedFields;
        int count = 0;
        // The constructor takes precedence over the factory method. With neither present, the
        // count is 0.
        if (constructor != null) {
            count = constructor.getParameterTypes().length;
        } else if (factoryMethod != null) {
            count = factoryMethod.getParameterTypes().length;
        }
        this.paramCount = count;
    }

    /**
     * Returns whether the field was added. Without allowDuplicate, a name already in the list
     * blocks the new entry, except when the existing entry is read-only and the new one is not. In
     * that case both entries remain.
     */
    public static boolean addFieldInfo(List<FieldInfo> list, FieldInfo fieldInfo, boolean allowDuplicate) {
        if (!allowDuplicate) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                FieldInfo existing = list.get(i);
                if (existing.name.equals(fieldInfo.name) && (!existing.readOnly || fieldInfo.readOnly)) {
                    return false;
                }
            }
        }
        list.add(fieldInfo);
        return true;
    }
}
