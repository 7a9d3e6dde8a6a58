package renmera;

/**
 * Base for template tab pages; adds nothing to BaseMenuPanel.
 */
public abstract class BaseTemplateTabPage<T> extends BaseMenuPanel<T> {
}
