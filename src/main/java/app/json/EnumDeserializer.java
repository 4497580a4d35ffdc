/*
 * Reads enum values from JSON, either as an ordinal or as a constant name. The constructor hashes
 * every constant name into a sorted array, with sortedEnums kept parallel to it, so a name can be
 * found by binary search on its hash instead of by comparing strings. Unknown or empty names yield
 * null, while an out-of-range ordinal or an unexpected token throws PropertyException.
 */
package app.json;

import app.mapping.ValueReader;

import exception.PropertyException;

import java.lang.reflect.Type;
import java.util.Arrays;

public class EnumDeserializer implements ValueReader {
    public final Class<?> enumClass;
    public final Enum[] enumConstants;
    /**
     * Sorted ascending after construction. Index k here and index k in sortedEnums refer to the
     * same constant.
     */
    public long[] enumHashes;
    public final Enum[] sortedEnums;

    public EnumDeserializer(Class<?> enumType) {
        this.enumClass = enumType;
        this.enumConstants = (Enum[]) enumType.getEnumConstants();
        long[] nameHashes = new long[this.enumConstants.length];
        this.enumHashes = new long[this.enumConstants.length];
        int i = 0;
        while (true) {
            Enum[] constants = this.enumConstants;
            if (i >= constants.length) {
                break;
            }
            // 64-bit FNV-1a hash of the constant name
            long hash = -3750763034362895579L;
            for (int charIndex = 0; charIndex < constants[i].name().length(); charIndex++) {
                hash = (hash ^ constants[i].name().charAt(charIndex)) * 1099511628211L;
            }
            nameHashes[i] = hash;
            this.enumHashes[i] = hash;
            i++;
        }
        // Sorting is required for the binarySearch in deserialize. The loop below then fills each
        // sorted slot with the first constant whose hash matches.
        Arrays.sort(this.enumHashes);
        this.sortedEnums = new Enum[this.enumConstants.length];
        for (int hashIndex = 0; hashIndex < this.enumHashes.length; hashIndex++) {
            for (int constantIndex = 0; constantIndex < this.enumConstants.length; constantIndex++) {
                if (this.enumHashes[hashIndex] == nameHashes[constantIndex]) {
                    this.sortedEnums[hashIndex] = this.enumConstants[constantIndex];
                    break;
                }
            }
        }
    }

    @Override
    public <T> T deserialize(JsonParser parser, Type type, Object fieldName) {
        try {
            JsonLexer lexer = parser.lexer;
            int token = lexer.token;
            if (token == 2) {
                int ordinal = lexer.intValue();
                // The lexer advances before the range check, so the number is consumed even when
                // the exception follows.
                lexer.nextToken(16);
                // Valid ordinals run from 0 to length minus 1. For three constants, 2 returns the
                // third and 3 or -1 throws.
                if (ordinal >= 0) {
                    Enum[] constants = this.enumConstants;
                    if (ordinal < constants.length) {
                        return (T) constants[ordinal];
                    }
                }
                throw new PropertyException("parse enum " + this.enumClass.getName() + " error, value : " + ordinal);
            } else if (token == 4) {
                String name = lexer.stringValue();
                lexer.nextToken(16);
                if (name.length() == 0) {
                    return null;
                }
                // Uses the same hash as the constructor, so equal names produce equal keys.
                long hash = -3750763034362895579L;
                for (int i = 0; i < name.length(); i++) {
                    hash = (hash ^ name.charAt(i)) * 1099511628211L;
                }
                int binarySearch = Arrays.binarySearch(this.enumHashes, hash);
                // A name matching no constant yields null rather than an error.
                if (binarySearch < 0) {
                    return null;
                }
                return (T) this.sortedEnums[binarySearch];
            } else if (token == 8) {
                lexer.nextToken(16);
                return null;
            } else {
                // Parses the unexpected value only so it can appear in the error message.
                Object value = parser.parseValue();
                throw new PropertyException("parse enum " + this.enumClass.getName() + " error, value : " + value);
            }
        } catch (PropertyException e) {
            // Rethrown as is so it is not wrapped a second time. Other exceptions are wrapped
            // below with their message and cause.
            throw e;
        } catch (Exception ex) {
            throw new PropertyException(ex.getMessage(), ex);
        }
    }
}
