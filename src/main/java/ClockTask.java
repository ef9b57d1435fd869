import java.util.Calendar;
import java.util.TimerTask;

/**
 * Keeps its own clock, seeded once from the system time and then moved on by ticks, so any drift
 * between ticks builds up over time.
 */
public class ClockTask extends TimerTask{

    private static int hour = -1;
    private static int minute = -1;
    private static int second = -1;
    private static int tickCount = -1;
    private static int idleTicks;
    private static FormItem lastItem;
    private static FormItem currentItem;

    public ClockTask(){
        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        tickCount = 0;
        Screen.clockText = new StringBuffer().append(Draw.twoDigits(hour)).append(":").append(Draw.twoDigits(minute)).toString();
    }
    
    /**
     * Does the once-a-second work: animations, cursor blink, and at most one queued server message
     * per second.
     */
    private void tickSecond(){
        second++;
        if(second>59){
            second=0;
            tickMinute();
        }        
        
        if(AnimationManager.isCapturing()){
            AnimationManager.refreshFrame();
        }

        if(Screen.popup.isShown()){
            Screen.popup.blinkCursor();
        }
        
        if(GameCanvas.getScreen().isActive()){
            AnimatedImage.nextFrame();
            GameCanvas.getScreen().repaint();
        }
        
        if(ProgressCanvas.instance.isShown()){
            ProgressCanvas.nextFrame();
        }
        if(AlertScreen.instance.isShown()){
            AlertScreen.nextFrame();
        }
        
        /* process queued messages */
        if(!Twogo.recentMessages.isEmpty()
                && !(GameCanvas.getScreen() instanceof BaseScreen)
                && !Twogo.addFriendMenu.popup.isShown()
                && !GameCanvas.isNotCurrent()){
            String message = (String)Twogo.recentMessages.elementAt(0);
            Twogo.recentMessages.removeElementAt(0);
            Twogo.handleServerCommand(message);
        }
        
    }
    
    private void tickMinute(){
        minute++;
        if(minute>59){
            minute=0;
            tickHour();
        }        
        
        /* check memory */
        long freeMemoryNow = Runtime.getRuntime().freeMemory();
        // Keeps the highest free-memory reading seen so far.
        if(freeMemoryNow > Twogo.peakFreeMemory){
            Twogo.peakFreeMemory = freeMemoryNow;
            Twogo.updateChatLineLimit(0);
        }
        
        /* periodic message to server */
        Twogo.connection.sendLine("Z");
        
        /* update clock text */
        Screen.clockText = new StringBuffer().append(Draw.twoDigits(hour)).append(":").append(Draw.twoDigits(minute)).toString();
    }
    private void tickHour(){
    	hour++;
    	if(hour==24){
    		hour=0;
    	}
    	
        Twogo.updateChatLineLimit(0);
    }
    
    public void run(){
        tickCount++;
        // As written, the counter resets on every run, so each tick counts as one second.
        if(tickCount==1){
            tickCount=0;
            tickSecond();
        }
        currentItem = GameCanvas.getScreen().getCurrentItem();
        // The current item gets onHidden once, on the first tick after it stops changing; this
        // runs again only after focus moves.
        if(currentItem==lastItem){
            idleTicks++;
            if(currentItem!=null&&idleTicks==1){
                currentItem.onHidden();
            }
        }
        else{
            lastItem=currentItem;
            idleTicks=0;
        }
    }
}
