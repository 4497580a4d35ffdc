/*
 * Captures a generic type at runtime, either from the type argument of an anonymous subclass or
 * from an explicit Type, and canonicalizes it with Gson's internal helpers. Its raw class and hash
 * are derived once at construction, and equality compares canonical types.
 */
package typetoken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;
import com.google.gson.internal.$Gson$Types;

/**
 * 通过匿名子类捕获泛型类型参数，例如：new TypeToken&lt;List&lt;String&gt;&gt;() {}。
 */
public class TypeToken<T> {
    /**
     * 规范化后的类型。
     */
    public final Type type;
    public final Class<? super T> rawType;
    public final int cachedHash;

    public TypeToken() {
        // 类型参数取自匿名子类的泛型父类
        Type oldType = getClass().getGenericSuperclass();
        // A plain new TypeToken() or a raw subclass has a Class superclass with no type argument,
        // so it is rejected.
        if (oldType instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }

        ParameterizedType parameterizedType = (ParameterizedType) oldType;
        this.type = $Gson$Types.canonicalize(parameterizedType.getActualTypeArguments()[0]);
        // The raw class drops type arguments: List<String>, for example, gives List.class.
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.cachedHash = this.type.hashCode();
    }


    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeToken
                && $Gson$Types.equals(type, ((TypeToken<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return this.cachedHash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }

    public TypeToken(Type type) {
        this.type = $Gson$Types.canonicalize(Objects.requireNonNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.cachedHash = this.type.hashCode();
    }


}
