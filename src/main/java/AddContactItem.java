/*
 * Records offered contacts as Add notifications: each constructor call stores its five values,
 * shows the text "Get label (detail)" and appends the item to the shared items vector, and the
 * getters return the stored values.
 */
import java.util.Vector;

public class AddContactItem extends NotifyItem {
    public static Vector items;
    private String id;
    private String label3;
    private String detail;
    private String extra;

    private char type;


    public static void load() {
        // Must run before any constructor, because the constructor appends to items; calling it
        // again discards every registered item.
        items = new Vector();
    }

    public AddContactItem(char type,String id,String detail,String label,String extra) {
        super("","Add",ImageCache.icons[6], Twogo.confirmScreen);

        this.type = type;
        this.id = id;
        this.detail = detail;
        this.label3 = label;
        this.extra = extra;

        setText("Get "+label+" ("+detail+")");
        items.addElement(this);
    }

    public String getDetail() {
        return detail;
    }

    public String getLabel() {
        return label3;
    }

    public char getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getExtra() {
        return extra;
    }

}
