import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Server link that polls over HTTP: commands are queued and posted, and replies fetched, every
 * three seconds.
 */
public final class ServerSession extends ServerConnection {
	private String sessionId = null;
	private Vector pendingCommands;
	
	public synchronized void connect(String message, String login, boolean reconnect) {
		// reconnect is always passed on as false.
		super.connect(message, login, false); // call parent
		// Any commands queued before connect are dropped here.
		this.pendingCommands = new Vector();
	}	
	
	/**
	 * Ending a live session wakes the poll thread and waits while it posts the queued lines and
	 * the ?a=c request (join waits on this thread's monitor, which lets the poll thread in).
	 */
	public synchronized void close() {
		boolean live = getStatus() == 1;
		setStatus(-1);
		notify();
		if (live && Thread.currentThread() != this) {
			interrupt();
			try {
				join();
			} catch (InterruptedException e) {
			}
		}
	}
	
	private void showConnectError() {
		Twogo.dialogManager.showDialog("Error", "Cannot connect to Chatly servers. Please check your network settings and try again. If the problem persists please visit _wap.chatly.example_", null, 
				true);
	}
	
	/**
	 * Order matters: the session id has to be read from the first reply before any queued line is
	 * posted with it as a cookie.
	 */
	public void run() {
		setStatus(0);
		
		AlertScreen.showStatus("Connecting");
		
		readResponse(openConnection("?a=i"));
		
		this.refreshSessionId();
		// No id line in the first reply means the handshake failed.
		if (sessionId == null) {
			close();
			showConnectError();
			return;
		}
		
		setStatus(1);
		
		sendLine("delta");		
		
		AlertScreen.showStatus(ServerConnection.statusMessage);
		
		Twogo.instance.sendSplashInfo();
		
		sendLine(ServerConnection.loginLine);
		
		sendLine("ZD");
		
		// Loop ends once close() sets status to -1; the lines still queued and a last ?a=c
		// request follow.
		while (getStatus() == 1) {
			fetchPending();			
			flushCommands();			
			try {
				Thread.sleep(3000);
			} catch (Exception e) {
			}
		}
		flushCommands();
		try {
			openConnection("?a=c").close();
		} catch (Exception e) {
		}
	}

	// tries up to three times, three seconds apart
	private HttpConnection openConnection(String query) {
		int attempts = 0;
		while (attempts < 3) {
			try {
				HttpConnection con = (HttpConnection) Connector.open(
						ServerConnection.pollUrl + query,  
						Connector.READ_WRITE, true);
				
				if (this.sessionId != null) {
					con.setRequestProperty("Cookie", 
							"JSESSIONID=" + this.sessionId);							
				}
				if (con.getResponseCode() == 200) {
					return con;
				} else {
					con.close();
					try {
						Thread.sleep(3000);
						attempts++;
					} catch (Exception e2) {							
						return null;
					}
				}
			} catch (Exception e) {
				try {
					Thread.sleep(3000);
					attempts++;
				} catch (Exception e2) {							
					return null;
				}
			}
		}
		showConnectError();
		return null;
	}

	private synchronized void refreshSessionId() {
		sessionId = this.dequeue();					
	}
	
	/**
	 * Splits the body into lines at '\n', stopping at end of stream or a zero byte; a trailing
	 * part without '\n' is discarded. Errors, null connection included, are swallowed, and the
	 * stream and connection are closed either way.
	 */
	private synchronized void readResponse(HttpConnection con) {
		DataInputStream stream = null;
		try {
			stream = con.openDataInputStream();
			StringBuffer buff = new StringBuffer();
			int b = stream.read();
			while (b != -1 && b != 0) {
				if ((char) b == '\n') {
					enqueue(buff.toString());
					buff = new StringBuffer();
				} else {
					buff.append((char) b);
				}
				b = stream.read();
			}
		} catch (Exception e) {			
		} finally {
			try {
				if (con != null) {
					con.close();
				}
				if (stream != null) {
					stream.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public synchronized void sendLine(String s) {
		this.pendingCommands.addElement(s + ";\n");
	}
	
	/**
	 * Joins all queued lines into one request so each poll posts at most once.
	 */
	private synchronized void flushCommands() {
		if (pendingCommands.size() == 0)
			return;
		String postData = "";
		while (pendingCommands.size() > 0) {
			postData += (String) pendingCommands.elementAt(0);
			pendingCommands.removeElementAt(0);
		}
		if (postData.equals("")) 
			return;
		
		try {
			openConnection("?a=s&d=" + urlEncode(postData)).close();
		} catch (Exception e) {
		}
	}
	
	private synchronized void fetchPending() {
		readResponse(openConnection("?a=g"));
		while (hasPending()) {
			String cmd = dequeue();
			// Drops the last character of each received line before dispatch; empty lines are skipped.
			if (cmd.length() > 0) {
				CommandDispatcher.processCommand(cmd.substring(0, cmd.length() - 1));
			}
		}		
	}	
	
	/**
	 * Encodes one query value: space becomes '+'; the range ',' to ';' covers digits plus
	 * , - . / : ;. Other characters become '%' and lower-case hex, e.g. '#' becomes %23 and '&'
	 * %26; chars above 255, which Latin-1 lacks, are sent as '?'.
	 */
	public static String urlEncode(String s) {
		if (s == null) {
			return s;
		}

		StringBuffer out = new StringBuffer(s.length() * 3);

		try {
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c > 255) {
					c = '?';
				}

				if (c == ' ') {
					out.append('+');
				} else if ((c >= ',' && c <= ';') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
						|| (c >= '0' && c <= '9') || (c == '_') || (c == '|')) {
					out.append(c);
				} else {
					out.append('%');

					if (c > 15) {
						out.append(Integer.toHexString(c));
					} else {
						out.append("0" + Integer.toHexString(c));
					}
				}
			}
			return out.toString();
		} catch (final Exception e) {
			return "";
		}
	}
	
}
