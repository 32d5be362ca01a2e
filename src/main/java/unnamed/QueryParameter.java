/*
 * Runtime-retained annotation for method parameters. It names a query variable and marks whether
 * the argument is already URL encoded, which defaults to not encoded.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface QueryParameter {

    /**
     * Variable value
     */
    String value();

    /**
     * The argument is already URL encoded.
     */
    boolean encoded() default false;
}
