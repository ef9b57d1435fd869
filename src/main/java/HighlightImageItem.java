import javax.microedition.lcdui.Image;

public class HighlightImageItem extends BaseItem {
    
    public HighlightImageItem(String text, int iconIndex, MenuListener listener){
        super(text, -1, null, listener);
        /* grayscale version of the icon, shown while not active */
		grayImage = ImageCache.toGrayscale(ImageCache.icons[iconIndex]);
        icon = grayImage;
		label = text;
		
        this.iconIndex = iconIndex;
    }
    
    private Image grayImage;
    private int iconIndex;
    
    /**
     * Leaving the item puts back the grayscale icon; activate shows the color one.
     */
    public void traverseOut(){
        super.traverseOut();
        icon = grayImage;
    }
    
    public void activate(){
    	super.activate();
    	icon = ImageCache.icons[iconIndex];
    }
}
