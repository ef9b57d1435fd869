/*
 * Timer job that makes target switch server while the alert screen is showing and the connection
 * is not a ServerSession, either when the connection status is 0 or when the alert still shows the
 * message given at construction.
 */
import java.util.TimerTask;

public final class PollTask extends TimerTask
{
	private String expected;
	private SocketServerConnection target;
	
	public PollTask(String message, SocketServerConnection connection)
	{
		expected = message;
		target = connection;
	}
	
	public void run()
	{
		// Only act while the alert screen is shown
		if (!AlertScreen.instance.isShown()) return;
		if (Twogo.connection instanceof ServerSession) return;
		// Switch servers on timeout
		if (Twogo.connection.getStatus() == 0) target.switchServer();
		// Also switch when the alert still shows the expected message
		else if (AlertScreen.getMessage().equals(expected)) target.switchServer();
	}
}
