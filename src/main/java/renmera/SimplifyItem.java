/*
 * Holds one entry of the simplify list: a display name, a selected flag, and either a background
 * draft or a template layer. type records which of the two was set last: setBackground() makes it
 * 1 and setTemplate() makes it 2. setType() can give any other value, such as 3, which the adapter
 * draws as an add entry.
 */
package renmera;

public class SimplifyItem {
    private String name;
    private boolean selected;
    private BaseLayer template;
    private MaterialDraft background;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public MaterialDraft getBackground() {
        return background;
    }

    public void setBackground(MaterialDraft background) {
        this.background = background;
        this.type = 1;
    }

    public BaseLayer getTemplate() {
        return template;
    }

    public void setTemplate(BaseLayer template) {
        this.template = template;
        this.type = 2;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
