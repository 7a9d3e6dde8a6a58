package renmera;

/**
 * Image item with type, name, url and size. Only url, width and height can be read back. It is
 * also a menu node (LayoutNode): menus build it by id and read its index, label and icons.
 */
public class ItemInfo extends LayoutNode {
    private int type;
    private String name;
    private String url;
    private int width;
    private int height;

    public ItemInfo() {
        this(0);
    }

    public ItemInfo(int index) {
        super(index);
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
