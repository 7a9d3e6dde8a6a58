/*
 * Splash-ad parameter type that keeps every base field and only delegates toString.
 */
package renmera;

import org.lorvaria.mediation.core.base.BaseAdParameter;

public class AdParameter extends BaseAdParameter {

    @Override
    public String toString() {
        return super.toString();
    }

}
