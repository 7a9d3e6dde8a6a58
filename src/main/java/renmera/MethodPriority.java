/*
 * Runtime-retained method annotation holding one int priority, 0 when omitted, readable through
 * reflection.
 */
package renmera;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodPriority {
    int priority() default 0;
}
