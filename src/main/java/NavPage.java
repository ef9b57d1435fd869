/*
 * Server-driven navigation page whose position is a path of keys joined by the 0x1F separator,
 * starting at its base key. Pages register under a short key for findPage. Showing an empty page
 * either replays lines collected through queueLine or sends GCS with the current path.
 * handleAction extends or shortens the path and shows the page again, and items are indexed by
 * path plus item key.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class NavPage extends ThemedScreen implements ActionHandler {
  /**
   * Joins path segments; handleAction cuts at its last occurrence to go back one level.
   */
  public static char separatorChar = '\u001f';

  public static String defaultLabel;
  private static Hashtable pagesByKey = new Hashtable();

  public static NavPage findPage(String key) {
    return (NavPage)pagesByKey.get(key);
  }
  public Hashtable items = new Hashtable();
  public boolean collecting = false;
  public Vector pendingLines = new Vector();
  public String baseKey;
  public String currentKey;
  public ButtonItem backButton = new ButtonItem("Back",this);

  public NavPage(String caption,String key,String shortKey) {
    super(caption);
    baseKey = separatorChar+key;
    currentKey = baseKey;
    // Registered under the short key rather than the base key, so findPage needs the short form
    // with the leading separator.
    pagesByKey.put(separatorChar+shortKey,this);
    this.parent = Twogo.mainMenu;
  }

  public void navigateTo(String key) {
    this.currentKey = key;
    clear();
    pendingLines.removeAllElements();
    showNotify();
  }

  public void showMessage(String text) {
    TextPanel.addLines(text,this);

  }

  public void addItem(String key,String label,int imageIndex) {
    addItem(key,label,imageIndex,false);
  }

  public void addItem(String key,String label,int imageIndex,boolean flagged) {
    Image image = (imageIndex==-1)?null:ImageCache.icons[imageIndex];
    FormItem item = new NotifyItem(key,image,flagged,this);
    if(label==null) {
      item.label = defaultLabel;
    } else {
      item.label = label;
    }
    addItem(item);
    // Items are indexed by their full path; for example, base key m and item x give separator, m,
    // separator, x.
    items.put(currentKey+separatorChar+key,item);
  }

  public void addLinkItem(String key,String label,String type,int imageIndex) {
    // The link id is the type, then ServerConnection.SEPARATOR, then the item's full path; unlike
    // addItem, the link is not stored in items.
    String id = type+ServerConnection.SEPARATOR+currentKey+separatorChar+key;
    FormItem item = new LinkItem(key,ImageCache.icons[imageIndex],id,this);
    if(label==null) {
      item.label = defaultLabel;
    } else {
      item.label = label;
    }
    addItem(item);
  }

  public void queueLine(String line) {
    // Lines are kept only while collecting is on.
    if(!collecting) return;
    pendingLines.addElement(line);
  }

  public void showNotify() {
    super.showNotify();
    // An empty page either replays the lines that were collected or asks the server with GCS for
    // the current path.
    if(size()==0) {
      if(collecting && pendingLines.size()>0) {
        // Collecting is turned off during the replay so that dispatched lines are not queued
        // again by queueLine.
        collecting = false;
        for(int i=0;i<pendingLines.size();i++) {
          CommandDispatcher.processCommand((String)pendingLines.elementAt(i));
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
    if(action=="Back") {
      // Back drops the last segment, and any other action is appended as a new segment: base plus
      // "a", then Back, returns to base.
      currentKey = currentKey.substring(0,currentKey.lastIndexOf(separatorChar));
    } else {
      currentKey += separatorChar+action;
    }
    clear();
    pendingLines.removeAllElements();
    Screen.setLoading(true);
    GameCanvas.setScreen(this);
  }

  public void clear() {
    super.clear();
    items.clear();
  }
}
