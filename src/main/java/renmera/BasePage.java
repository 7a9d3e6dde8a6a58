/*
 * Abstract BasePanel variant that only adds a page tag, set through setPageTag.
 */
package renmera;

public abstract class BasePage<T> extends BasePanel<T> {
    protected String pageTag;

    public void setPageTag(String tag) {
        this.pageTag = tag;
    }
}
