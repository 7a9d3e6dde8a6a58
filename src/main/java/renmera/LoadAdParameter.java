package renmera;

import org.lorvaria.mediation.core.base.BaseAdParameter;

/**
 * The parameter one adapter load runs with.
 */
public class LoadAdParameter extends BaseAdParameter {
}
