/*
 * Runtime-retained method annotation holding one int weight, 0 when omitted, readable through
 * reflection.
 */
package renmera;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodWeight {
    int weight() default 0;
}
