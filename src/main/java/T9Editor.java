import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Multi-tap text editor drawn over the bottom of a screen; it takes over that screen's listener
 * while it is shown.
 */
public class T9Editor implements MenuListener, TextInputListener{
    
    private static final char[] key1Chars = new char[]{'.',',','\'','?','!','1'};
    private static final char[] key2Chars = new char[]{'a','b','c','2'};
    private static final char[] key3Chars = new char[]{'d','e','f','3'};
    private static final char[] key4Chars = new char[]{'g','h','i','4'};
    private static final char[] key5Chars = new char[]{'j','k','l','5'};
    private static final char[] key6Chars = new char[]{'m','n','o','6'};
    private static final char[] key7Chars = new char[]{'p','q','r','s','7'};
    private static final char[] key8Chars = new char[]{'t','u','v','8'};
    private static final char[] key9Chars = new char[]{'w','x','y','z','9'};
    

    /**
     * Entry n-1 holds the characters for digit key n; keyToChar depends on this order.
     */
    private static final char[][] keyChars = new char[][]{key1Chars, key2Chars, key3Chars, key4Chars, key5Chars, key6Chars, key7Chars, key8Chars, key9Chars};

    
    private static final String[] modeLabels = new String[]{
        "Abc", //Capitalized MULTITAP
        "ABC", //ALL CAPS MULTITAP
        "abc", //LOWER CASE MULTITAP
        "123", //NUMERIC
    };
    
    public StringBuffer text;
    /**
     * Index of the character just before the insertion point; -1 means the insertion point is
     * before the first character.
     */
    public int cursor;
    public volatile boolean keyPending;
    public volatile int blinkCount;
    public int tapIndex;
    
    public int inputMode;
    public boolean capitalize;

    /**
     * A static menu that gets its entries again from every constructor call, so a second editor
     * repeats each entry.
     */
    private static final Vector menu = new Vector();
    
    private Screen editScreen;
    private TextInputListener currentListener;
    private MenuListener previousListener;

    public T9Editor(){
        text = new StringBuffer();
        cursor = 0; //cursor
        keyPending = false; //key pending flag
        blinkCount = 0; //timeout
        tapIndex = 0; //repetition flag
        inputMode = MULTI_TAP_UPPER_LOWER;
        capitalize = true;
        
        menu.addElement("Send");
        menu.addElement("Smileys");
        menu.addElement("Bold Word");
        menu.addElement("Underline Word");
        menu.addElement("Italics Word");
        menu.addElement("Rainbow Word");
        menu.addElement("Cancel");
    }

    private void moveCursorLeft(){
        cursor--;
        // Keeps cursor at -1 or above, the "before the first character" position.
        if(cursor<-1){
            cursor=-1;
        }
    }
    private void moveCursorRight(){
        cursor++;
        // Keeps cursor at or below the last index; on empty text this gives -1.
        if(cursor>text.length()-1){
            cursor = text.length()-1;
        }
    }    

    private void nextInputMode(){
        inputMode++;
        if(inputMode>3){
            inputMode=0;
        }
    }    
    
    private synchronized void setKeyPending(boolean pending){
        keyPending = pending;
    }
    
    private synchronized boolean isKeyPending(){
        return keyPending;
    }    
    
    public int lastKey = 0;
    
    private void reset(){
        text = new StringBuffer();
        cursor = 0;
        tapIndex = 0;
        lastKey = 0;
    }
    
    private void deleteChar(){
        if(text.length()==0){
            return;
        }
        if(cursor<0){
            return;
        }
        text.deleteCharAt(cursor);
        moveCursorLeft();
    }
    
    public void keyPressed(int keyCode, int action){

        blinkCount=0; //timeout
        setKeyPending(false); //key pending timeout
        
        if(keyCode==GameCanvas.leftSoftKey){
            editScreen.openMenu();
            return;
        }
        // key code 10 is enter
        if((action==Canvas.FIRE && (keyCode<32 || keyCode>126))
            || keyCode == 10){
            onAction("Send");
            return;
        }
        if(keyCode==GameCanvas.backKey){
            onAction("Cancel");
            return;
        }        
        // key code 8 is backspace
        if (keyCode==GameCanvas.rightSoftKey
                ||keyCode==GameCanvas.clearKey
                || keyCode==8){
            // The right soft key reads Cancel on empty text and Clear otherwise, matching
            // paintSoftKeys.
            if(text.length()==0){
                onAction("Cancel");
            }
            else{
                lastKey = keyCode;
                onAction("Clear");
            }
            return;
        }
        if(keyCode==GameCanvas.textModeKey){
            nextInputMode();
            GameCanvas.getScreen().repaint();
            return;
        }
        if(keyCode==GameCanvas.extraKey){
        }

        // Directional handling applies only to non-printable codes, so printable keys mapped to
        // game actions are typed.
        if(keyCode<32 || keyCode>126){
            switch(action){
                case Canvas.LEFT:
                    if(text.length()==0){
                        onAction("Cancel");
                    }
                    else{
                        lastKey = keyCode;
                        moveCursorLeft();
                        GameCanvas.getScreen().repaint();
                    }
                    return;
                case Canvas.RIGHT:
                    lastKey = keyCode;
                    moveCursorRight();
                    GameCanvas.getScreen().repaint();
                    return;
            }
        }
        if(keyCode>=32&&keyCode<=126){
            // On wide screens, and for keys that are not digits or space, characters are inserted
            // directly without multi-tap.
            if(Screen.wide){
                insertChar((char)keyCode);
            }
            else if((keyCode < '0' || keyCode > '9') && keyCode != GameCanvas.spaceKey){
                insertChar((char)keyCode);
            }
            else {
                // A new key starts a new character. Pressing the same key again replaces the
                // character at the cursor with the next choice on that key.
                if (keyCode != this.lastKey) {
                	if(inputMode != MULTI_TAP_NUMERIC
                				&& keyCode != GameCanvas.spaceKey){
                		lastKey = keyCode;
                	}
                	else{
                		// In numeric mode, and for space, lastKey is set to a value no key
                		// matches, so repeating the key never turns into a multi-tap cycle.
                		lastKey = Integer.MAX_VALUE;
                	}
                    tapIndex=0;
                    setKeyPending(true);

                    char r;
                    if(inputMode != MULTI_TAP_NUMERIC
                    	&& keyCode == GameCanvas.spaceKey){
                        r = ' ';
                    }
                    else{

                    	if(shouldCapitalize()){
                            capitalize = true;
                        }
                        else{
                            capitalize = false;
                        }
                        r = keyToChar(keyCode);
                    }
                    if(text.length()==0){
                        text.append(r);
                    }
                    else if(cursor==text.length()-1){
                        text.append(r);
                    }
                    else{
                        text.insert(cursor+1, r);
                    }
                    moveCursorRight();
                } else {
                    // Marks a multi-tap cycle as open so blinkCursor can close it after a pause.
                    setKeyPending(true);
                    tapIndex++;
                    char r = keyToChar(keyCode);
                    text.setCharAt(cursor, r);
                }
            }
        }
        GameCanvas.getScreen().repaint();
    }
    
    private void insertChar(char r){
        tapIndex=0;
        lastKey=0;
        if(text.length()==0){
            text.append(r);
        }
        else if(cursor==text.length()-1){
            text.append(r);
        }
        else{
            text.insert(cursor+1, r);
        }
        moveCursorRight();        
    }
    
    public boolean cursorVisible = true;
    public boolean visible;

    public void blinkCursor(){
		blinkCount++; 
    	
		// After two blinks with no key press, the open multi-tap cycle ends; setting lastKey to -1
		// makes the next press start a new character.
		if(blinkCount>=2
				&&isKeyPending()){
			lastKey=-1;
			blinkCount=0;
		}

		cursorVisible = !cursorVisible;
        GameCanvas.getScreen().repaint();
    }

    /**
     * Capitalize when no word character comes between the cursor and a sentence end or the start
     * of the text, scanning backwards from the cursor.
     */
    public boolean shouldCapitalize(){
        if(text.length()==0){
            return true;
        }
        if(cursor==-1){
            return true;
        }
        for(int i = cursor;i>=0;i--){
            if(Draw.isSentenceEnd(text.charAt(i))){
                return true;
            }
            if(Draw.isWordChar(text.charAt(i))){
                return false;
            }
        }
        return true;
    }
    public char keyToChar(int keyCode){
        if(inputMode == MULTI_TAP_NUMERIC){
            return (char)keyCode;
        }
        // Maps the digit key to a row index, for example '2' gives 1, the "abc" row. '0' and the
        // space key give -1 and are not handled.
        int i = keyCode - '0'-1;
        char r =  '@';
        try{
            r = keyChars[i][tapIndex];
        }catch(ArrayIndexOutOfBoundsException e){
            tapIndex = 0;
            r = keyChars[i][tapIndex];
        }
        switch(inputMode){
            case MULTI_TAP_UPPER_LOWER:
                if(capitalize){
                    if(Draw.isLetter(r)){
                        r = Character.toUpperCase(r);
                    }
                }
                break;
            case MULTI_TAP_CAP_ON:
                r = Character.toUpperCase(r);
                break;
            case MULTI_TAP_CAP_OFF:
                break;
        }
        return r;
    }

    private static final int MULTI_TAP_UPPER_LOWER = 0;
    private static final int MULTI_TAP_CAP_ON = 1;
    private static final int MULTI_TAP_CAP_OFF = 2;
    private static final int MULTI_TAP_NUMERIC = 3;
    
    private String getString(){
        return text.toString();
    }
    public void show(Screen screen, TextInputListener listener){
        visible = true;
        editScreen = screen;
        currentListener = listener;
        // Saves the screen's listener so hide can restore it. show and hide must come in pairs, or
        // bottomY and the item layout drift.
        previousListener = screen.getListener();
        screen.shiftItemsBack(0, getHeight());
        Screen.bottomY-=getHeight();
        screen.setListener(this);
        screen.repaint();
    }
    public boolean isShown(){
        return visible;
    }
    private void hide(){
        visible = false;
        Screen.bottomY+=getHeight();
        editScreen.shiftItemsFrom(0, getHeight());
        editScreen.setListener(previousListener);
        editScreen.repaint();
    }
    public Vector getMenuItems(){
        return menu;
    }
    
    public int getHeight(){
        return GameConfig.plainSmallFont.getHeight()+2;
    }
    public void paint(Graphics g){
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        int height = GameConfig.boldFont.getHeight();
		int labelWidth = GameConfig.boldFont.stringWidth(modeLabels[inputMode]);
		g.setColor(GameConfig.backgroundColor);
		g.fillRect((GameCanvas.screenWidth-labelWidth), 0, labelWidth, height);
		
    	g.setFont(GameConfig.boldFont);
		g.setColor(GameConfig.textColor);
        g.drawString(modeLabels[inputMode], GameCanvas.screenWidth, 0, Graphics.RIGHT|Graphics.TOP);
        int x=3;
        String[] lines = Draw.wrapText(getString(), GameConfig.plainSmallFont, 3, GameCanvas.screenWidth-3);
        height = GameConfig.plainSmallFont.getHeight()*lines.length+2;
        int y = Screen.bottomY+getHeight()-height;
        Draw.drawField(g,
        		false,
        		true,
        		0,
        		y,
        		GameCanvas.screenWidth-1,
        		height,
        		GameConfig.plainSmallFont,
                null);
        y+=2;
        g.setColor(UiConstants.colorValues[AppState.colorIndex]);
        g.setFont(GameConfig.plainSmallFont);
        for (int z = 0; z < lines.length; ++z) {
            g.drawString(lines[z], x, y, Graphics.LEFT | Graphics.TOP);
            y += GameConfig.plainSmallFont.getHeight();
        }
        if(cursorVisible){
            int cursorX = x;
            int cursorY= Screen.bottomY+getHeight()-height+1;
            if(cursor!=-1
                    &&text.length()>0){
                // Finds the wrapped line holding the cursor. count is the number of characters on
                // earlier lines, so cursor-count+1 is the width up to and including the cursor
                // character.
                int cursorLine=0;
                int w=cursor;
                int count=0;
                for(int ik=0;ik<lines.length;ik++){
                    w-=lines[ik].length();
                    if(w<0){
                        cursorLine=ik;
                        break;
                    }
                    count = count + lines[ik].length(); 
                }
                cursorX+=GameConfig.plainSmallFont.substringWidth(lines[cursorLine], 0, cursor-count+1);
                cursorY+=(GameConfig.plainSmallFont.getHeight()*cursorLine);
            }
            g.drawLine(cursorX, cursorY, cursorX, cursorY+GameConfig.plainSmallFont.getHeight());
        }
    }
    public void paintSoftKeys(Graphics g){
        String right = null;
        if(text.length()==0){
            right = "Cancel";
        }
        else{
            right = "Clear";
        }
        Screen.drawSoftKeysWithLabel(g, "Menu", right, "Send");
    }
    /* wraps the word at the cursor in marker and moves the cursor to the word's end */
    public void wrapWord(StringBuffer buf, char marker){
        try{
            int i = cursor;
            for(;i>=0;i--){
                if(buf.charAt(i)==' '){
                    break;
                }
            }
            // i now points at the start of the word; if no space was found, it is 0.
            i++;
            if(i==0){
                buf.insert(0, marker);
            }
            else{
                buf.insert(i, marker);
            }

            // Starts one past the cursor, where the first marker moved the cursor's character, so
            // the scan moves past the shifted word to the next space or to the end.
            for(cursor++;cursor<buf.length();cursor++){
                if(buf.charAt(cursor)==' '){
                    break;
                }
            }
            if(cursor==buf.length()){
                buf.append(marker);
            }
            else{
                buf.insert(cursor, marker);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public void onAction(String command){
        // Commands are compared by reference, which works because they come from string literals;
        // a command built at run time would not match.
        if(command=="Send"){
            hide();
            currentListener.onCommand(text.toString());
            reset();
        }
        else if(command == "Cancel"){
            hide();
        }
        else if(command == "Clear"){
            deleteChar();
            GameCanvas.getScreen().repaint();
        }
        else if(command == "Smileys"){
            hide();
            Twogo.aboutScreen.setup(this);

        }
        else if(command=="Bold Word"){
            wrapWord(text, '*');
        }
        else if(command=="Italics Word"){
            wrapWord(text, '/');
        }
        else if(command=="Underline Word"){
            wrapWord(text, '_');
        }
        else if(command=="Rainbow Word"){
            wrapWord(text, '~');
        }
    }
    public void onHide(){
    }
    /** Fire sends the text, as the centre label says. */
    public void onSelect(){
        onAction("Send");
    }

    /**
     * Receives a smiley string from the chooser, inserts it at the cursor, then shows the editor
     * again.
     */
    public void onCommand(String command){
        for(int i=0;i<command.length();i++){
            insertChar(command.charAt(i));
        }
        GameCanvas.setScreen(editScreen);
        show(editScreen, currentListener);
    }
}
