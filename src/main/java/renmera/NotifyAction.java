/*
 * Plain holder for a card action's type, style, title and untyped payload.
 */
package renmera;

public class NotifyAction {
    public int type;
    public int style;
    public String title;
    public Object payload;

}
