import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class NavPage extends BaseScreen2 implements ActionHandler {
  /**
   * Unit separator, 0x1F, used to join path segments in keys.
   */
  public static char separatorChar = "\u001f".charAt(0);

  public static String defaultLabel;
  private static Hashtable pagesByKey = new Hashtable();

  public static NavPage findPage(String key) {
    return (NavPage)pagesByKey.get(key);
  }
  public Hashtable items = new Hashtable();
  public boolean collecting = false;
  public Vector pendingLabels = new Vector();
  public String baseKey;
  public String currentKey;
  public ButtonItem backButton = new ButtonItem("Back",this);

  public NavPage(String caption,String key,String shortKey) {
    super(caption);
    baseKey = separatorChar+key;
    currentKey = baseKey;
    pagesByKey.put(separatorChar+shortKey,this);
    this.parent = Twogo.mainMenu;
  }

  public void navigateTo(String key) {
    this.currentKey = key;
    clear();
    pendingLabels.removeAllElements();
    showNotify();
  }

  public void showMessage(String text) {
    TextPanel.addLines(text,this);

  }

  public void addItem(String key,String text,int imageIndex) {
    addItem(key,text,imageIndex,false);
  }

  public void addItem(String key,String text,int imageIndex,boolean boldMaybe) {
    Image image = (imageIndex==-1)?null:ImageCache.icons[imageIndex];
    FormItem item = new NotifyItem(key,image,boldMaybe,this);
    if(text==null) {
      item.label = defaultLabel;
    } else {
      item.label = text;
    }
    addItem(item);
    // The item is stored under its full path: the current key + separator + the item key.
    items.put(currentKey+separatorChar+key,item);
  }

  public void addLinkItem(String key,String label,String type,int imageIndex) {
    // The link id joins the type and the item's full path with the connection separator.
    String id = type+ServerConnection.SEPARATOR+currentKey+separatorChar+key;
    FormItem item = new LinkItem(key,ImageCache.icons[imageIndex],id,this);
    if(label==null) {
      item.label = defaultLabel;
    } else {
      item.label = label;
    }
    addItem(item);
  }

  public void queueLabel(String label) {
    if(!collecting) return;
    pendingLabels.addElement(label);
  }

  public void showNotify() {
    super.showNotify();
    // An empty page either replays the labels that were collected or asks the server with GCS for
    // the current path.
    if(size()==0) {
      if(collecting && pendingLabels.size()>0) {
        // Collecting is turned off during the replay so that dispatched labels are not queued
        // again by queueLabel.
        collecting = false;
        for(int i=0;i<pendingLabels.size();i++) {
          CommandDispatcher.processCommand((String)pendingLabels.elementAt(i));
        }
        collecting = true;
        restoreScroll();
      } else {
        // request data
        Screen.setLoading(true);
        Twogo.connection.sendPair("GCS",currentKey);
      }
    } else {
      // show back button
      if(!currentKey.equals(baseKey) && getItem(size()-1)!=backButton) {
        addItem(backButton);
      }
      setLoadingState(false);
    }
  }

  public void handleAction(String action,String target) {
    // Compared by reference, which works only because the back button passes this same literal.
    // Back removes the last path segment.
    if(action=="Back") {
      currentKey = currentKey.substring(0,currentKey.lastIndexOf(separatorChar));
    } else {
      currentKey += separatorChar+action;
    }
    clear();
    pendingLabels.removeAllElements();
    Screen.setLoading(true);
    GameCanvas.setScreen(this);
  }

  public void clear() {
    super.clear();
    items.clear();
  }
}
