/*
 * A LoadAdParameter subclass that adds nothing; its toString simply defers to the parent's.
 */
package org.lorvaria.mediation.core.base;

import renmera.LoadAdParameter;

public class DefaultBaseAd extends LoadAdParameter {

    @Override
    public String toString() {
        return super.toString();
    }
}
