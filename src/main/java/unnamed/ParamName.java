package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention lets the name be read by reflection from a method parameter.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ParamName {
    /** The parameter name. */
    String value();
    /**
     * Whether the parameter {@linkplain #value() name} is already encoded. Defaults to false.
     */
    boolean encoded() default false;
}
