package annotation;

import app.json.ParseFeature;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * JSON settings of a bean class: its type name and key, parse options and field order.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JsonField {
    String typeName() default "";

    String typeKey() default "";

    ParseFeature[] parseFeatures() default {};

    String[] orders() default {};
}
