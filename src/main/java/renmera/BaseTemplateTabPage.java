package renmera;

/**
 * Base for template tab pages; adds nothing to BasePresenter3.
 */
public abstract class BaseTemplateTabPage<T> extends BasePresenter3<T> {
}
