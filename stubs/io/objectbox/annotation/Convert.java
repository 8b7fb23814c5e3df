// Stand-in for ObjectBox's @Convert: names the PropertyConverter and database type of a custom property.
package io.objectbox.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD})
public @interface Convert {
    Class<? extends io.objectbox.converter.PropertyConverter> converter();

    Class<?> dbType();
}
