package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The column a field is stored in, and its type (2 = integer, 6 = text).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbColumn {
    /**
     * The column's name in the table, which can differ from the field's name.
     */
    String name();

    int type();
}
