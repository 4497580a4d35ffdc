package s5;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Documented annotation kept at runtime for fields and methods; it carries a required string value
 * and optional alternate strings that default to empty.
 */
@Target({ElementType.FIELD, ElementType.METHOD})
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface b_2 {
    String[] alternate() default {};

    String value();
}
