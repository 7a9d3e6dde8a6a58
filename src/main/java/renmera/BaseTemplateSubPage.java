package renmera;

/**
 * Base for template sub pages; adds nothing to BasePresenter3.
 */
public abstract class BaseTemplateSubPage<T> extends BasePresenter3<T> {
}
