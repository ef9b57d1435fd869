import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageBlock extends FormItem{
    
    public ImageBlock(Image image){
        this.image = image;
    }
    private Image image;
    public int getHeight(){
        return image.getHeight();
    }
    /**
     * -1 appears to mean the item has no fixed width; paint centers the image on the screen and
     * ignores width and height.
     */
    public int getWidth(){
        return -1;
    }
    public void paint(Graphics g, int width, int height){
        g.translate(-g.getTranslateX(), 0);
        g.drawImage(image, GameCanvas.halfWidth, 0, Graphics.HCENTER|Graphics.TOP);
    }
}
