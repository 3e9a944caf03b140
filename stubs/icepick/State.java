// Stand-in for Icepick (frankiesardo/icepick) @State: not served at the API the app calls.
package icepick;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field whose value {@link Icepick#saveInstanceState} writes into the instance-state
 * Bundle and {@link Icepick#restoreInstanceState} reads back. Kept at run time, since this
 * stand-in finds the fields by reflection instead of generated helpers.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface State {
}
