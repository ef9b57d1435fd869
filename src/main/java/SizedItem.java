/*
 * A display-only row with a fixed height: the screen never selects it with the up and down keys,
 * and paging stops on it only to scroll.
 */
public abstract class SizedItem extends FormItem {

    public int height;

    public int getHeight() {
        return height;
    }
}
