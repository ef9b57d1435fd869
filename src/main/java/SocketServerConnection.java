import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Timer;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class SocketServerConnection extends ServerConnection {
	private DataInputStream input;
	private DataOutputStream output;
	private volatile StreamConnection connection;
	private Timer timer;
	/**
	 * Number of null reads in a row that are allowed before the link counts as dropped.
	 */
	private static int maxIdleReads = 10;
	private boolean closed;

	public synchronized void setClosed(boolean closed) {
		this.closed = closed;
	}
	public synchronized boolean isClosed() {
		return closed;
	}
	public void run() {
		// setup connection

		setClosed(false);

		timer = new Timer();
		// Starts a 30 second watchdog. It is cancelled in disconnect, so every close path stops
		// it.
		timer.schedule(new PollTask(statusMessage,this), 30000);
		connect();
		// status: -1 offline, 0 connecting, 1 online
		if (getStatus() == -1) {
			reconnect();
			return;
		}
		CommandDispatcher cd = new CommandDispatcher();
		cd.start();
		AlertScreen.showStatus("Verifying");
		// Login handshake order: "delta", then the splash info, then the login line.
		Twogo.connection.sendLine("delta");
		Twogo.instance.sendSplashInfo();
		AlertScreen.showStatus(statusMessage);
		Twogo.connection.sendLine(loginLine);
		int idleReads = 0;

		// A null from readLine means end of stream or a read error. After 10 in a row the loop
		// ends and the reconnect runs.
		while (getStatus() == 1) {
			String cmd = readLine(input);
			if (cmd == null) {
				idleReads++;
				if (idleReads >= maxIdleReads) {
					setStatus(-1);
					break;
				}
				continue;
			}

			if ((cmd == null) || cmd.trim().equals("")) {
				continue;
			}

			idleReads = 0;
			// The command is queued under the shared lock, and notifyAll wakes the dispatcher
			// thread that waits on it.
			synchronized (ServerConnection.lock) {
				Twogo.connection.enqueue(cmd);

				ServerConnection.lock.notifyAll();
			}
		}
		reconnect();
		cd.setRunning(false);
	}
	public synchronized void reconnect() {
		// Closed is true after close() and false after disconnect(true), so only an explicit user
		// disconnect allows a retry.
		if (isClosed()) return;
		close();
		try {
			Thread.sleep(2500);
		} catch (Throwable t) {
		}
		Twogo.instance.connect("Reconnecting", true);
	}
	public synchronized void close() {
		disconnect(false);
	}
	/**
	 * Passing false marks the connection closed and stops reconnecting, and passing true allows a
	 * later reconnect.
	 */
	public synchronized void disconnect(boolean allowReconnect) {
		setClosed(!allowReconnect);
		try {
			if (timer != null) {
				timer.cancel();
			}
		} catch (Throwable t) {
		}
		// When already offline with no socket left, there is nothing to close.
		if (getStatus() == -1 && connection == null) {
			return;
		}
		try {
			if (input != null) {
				input.close();
				input = null;
			}
			if (output != null) {
				output.flush();
				output.close();
				output = null;
			}
			if (connection != null) {
				connection.close();
				connection = null;
			}
			setStatus(-1);
		} catch (IOException e) {
			// A stream that fails to flush or close still leaves the socket to close.
			try {
				connection.close();
			} catch (Exception e2) {
			}
			connection = null;
			setStatus(-1);
		}
	}
	private void connect() {
		if (!reconnecting) {
			AlertScreen.showStatus("Connecting");
		}
		try {
			setStatus(0);
			// The final true asks Connector for timeout exceptions.
			connection = (StreamConnection) Connector.open(serverUrl,
					Connector.READ_WRITE, true);
			input = connection.openDataInputStream();
			output = connection.openDataOutputStream();
			setStatus(1);
			// A close requested while the connection was opening is honoured once the streams
			// exist.
			if (isClosed())
				close();
		} catch (Exception e) {
			switchServer();
		}
	}
	public synchronized void switchServer() {
		close();
		// The first failure falls over to backupServer. A failure on the backup sets connection
		// type 'P' and retries the same server.
		if (!serverUrl.equals(backupServer)) {
			serverUrl = backupServer;

		} else {
			AppState.connectionType = 'P';
		}
		// connect
		Twogo.instance.connect(statusMessage, false);
	}
	public synchronized void sendLine(String line) {
		try {
			// Each command ends with ";\n", which is how the server splits lines.
			output.write(ServerConnection.toUtf8(line + ";\n"));
			output.flush();
		} catch (Throwable t) {
			setStatus(-1);
		}
	}
	// read until \n or \0
	private String readLine(DataInputStream input) {
		StringBuffer buff = new StringBuffer();
        try {
			int value;
			while ((value = input.read()) != -1) {
				// \0 terminates
				if (value==0) break;
                                char c;
                               // Decodes UTF-8 by hand. Continuation bytes are read without
                               // checking for -1. A four-byte sequence does not fit in a char, so
                               // it becomes a surrogate pair.
                               if((value & 0x80)==0x00) //0xxxxxxx
                               {
                                 // We have a one byte character
                                 c=(char) value;
                               }
                               else if((value & 0xE0) == 0xC0)
                               {
                                 // We have a two byte character
                                 // actually the character needs to be in range
                                 // 0x0080 to 07FF.  Other ranges are not allowed.
                                 char codePoint=  (char) ((value & 0x1F)<<6);
                                 codePoint = (char) (codePoint  | ((input.read() & 0x3F)<<0));
                                 c = codePoint;
                               }
                               else if((value & 0xf0) == 0xe0)
                               {
                                 // We have a three byte character
                                 char codePoint = (char) ((value & 0xf)<<12);
                                 codePoint = (char) (codePoint  | ((input.read() & 0x3f)<<6));
                                 codePoint = (char) (codePoint  | ((input.read() & 0x3f)<<0));
                                 c = codePoint;
                               } 
                              else if((value & 0xF8) == 0xF0)
                              {
                              //we have a four byte character
                                     int codePoint = (value & 0x7)<<18;
                                     codePoint = codePoint | ((input.read() & 0x3F)<<12);
                                     codePoint = codePoint | ((input.read() & 0x3F)<<6);
                                     codePoint = codePoint  | ((input.read() & 0x3F)<<0);
                                     buff.append((char) (0xD7C0 + (codePoint >> 10)));
                                     c = (char) (0xDC00 | (codePoint & 0x3FF));
                              }
                              else
                              {
                                 c = '?';
                              }
				if (c == '\n')
					break;
				buff.append(c);
			}
			// End of stream returns null even when some bytes were read first, so a partial last
			// line is dropped.
			if (value == -1) {
				return null;
			}
		} catch (Throwable t) {
            t.printStackTrace();
			return null;

		}
		return buff.toString();
	}
}
