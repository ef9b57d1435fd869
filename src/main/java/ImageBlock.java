import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageBlock extends FormItem{
    
    public ImageBlock(Image i){
        image = i;
    }
    private Image image;
    public int getHeight(){
        return image.getHeight();
    }
    /**
     * -1 appears to mean the item has no fixed width; paint centers the image on the screen and
     * ignores x and y.
     */
    public int getWidth(){
        return -1;
    }
    public void paint(Graphics g, int x, int y){
        g.translate(-g.getTranslateX(), 0);
        g.drawImage(image, GameCanvas.halfWidth, 0, Graphics.HCENTER|Graphics.TOP);
    }
}
