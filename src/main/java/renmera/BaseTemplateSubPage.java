package renmera;

/**
 * Base for template sub pages; adds nothing to BaseMenuPanel.
 */
public abstract class BaseTemplateSubPage<T> extends BaseMenuPanel<T> {
}
