import java.util.TimerTask;

/**
 * Ends a splash showing: ScreenManager schedules one on every show, 4500 ms later. If the splash is
 * still up it moves on to the screen that was saved, or, for the start-up splash (no next screen),
 * to logging in.
 */
public class StartupTask extends TimerTask {

    public void run() {
        ScreenManager splash = Twogo.screenManager;
        splash.markTimedOut();
        if (!splash.isShown()) {
            return;
        }
        Screen next = splash.getNextScreen();
        if (next == null) {
            Twogo.instance.showLoggingIn();
        } else {
            GameCanvas.setScreen(next);
        }
    }
}
