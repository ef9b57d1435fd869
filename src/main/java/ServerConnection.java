import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * Base for transports: it keeps a queue of incoming lines and builds outgoing lines from fields
 * joined by SEPARATOR.
 */
public abstract class ServerConnection extends Thread{
    
    /**
     * Field separator inside a line; sendArray replaces it with a space in the fields it is given.
     */
    public static final char SEPARATOR = '\1';
    
    /**
     * Queue of pending lines.
     */
    public Vector pending;
    
    /* status text shown while connecting, the login line and the reconnect flag, given to connect. */
    public static String statusMessage;
    public static String loginLine;
    public boolean reconnecting;
    
    /* URL of server to contact. */
    public static String serverUrl;
    
    /* server configuration */
    public static String primaryServer;
    public static String backupServer;
    
    public static String pollUrl = "http://p.chatter.example/poll";
    
    /* lock used to synchronize threads */
    public static Object lock = new Object();
    
    /**
     * Resets the queue and status, then always points serverUrl at the primary server;
     * backupServer is only stored here.
     */
    public synchronized void connect(String message, String login, boolean reconnect){
        
        pending = new Vector();
        statusMessage = message;
        loginLine = login;
        reconnecting = reconnect;
        setStatus(-1);
        
        /* set to primary server */
        primaryServer = "socket://s.chatter.example:6595";
        backupServer = "socket://203.0.113.10:6595";
        // The JAD attributes srv and poll point both socket addresses and the poll URL at another server.
        if (Twogo.instance.getAppProperty("srv") != null) {
            primaryServer = backupServer = Twogo.instance.getAppProperty("srv");
        }
        if (Twogo.instance.getAppProperty("poll") != null) {
            pollUrl = Twogo.instance.getAppProperty("poll");
        }
        serverUrl = primaryServer;

    }
    
    public synchronized void enqueue(String line){
        pending.addElement(line);
    }
    
    /**
     * Takes lines out in the order they arrived and returns null when the queue is empty instead
     * of blocking.
     */
    public synchronized String dequeue(){
        if (pending.isEmpty()){
            return null;
        }
        String l = (String)pending.elementAt(0);
        pending.removeElementAt(0);
        return l;
    }

    public synchronized boolean hasPending(){
        return !pending.isEmpty();
    }
    public abstract void run();
    
    public abstract void close();

    public abstract void sendLine(String line);

    public void sendPair(String t, String k){
		// The capacity leaves out the separators, so the buffer may grow once; the output is the
		// same either way.
		StringBuffer b = new StringBuffer(t.length()+k.length());
		b.append(t);
		b.append(SEPARATOR);
		b.append(k);
		sendLine(b.toString());
    }
    
    public void sendTriple(String t, String k, String v){

		StringBuffer b = new StringBuffer(t.length()+k.length()+v.length());
		b.append(t);
		b.append(SEPARATOR);
		b.append(k);
		b.append(SEPARATOR);
		b.append(v);
        sendLine(b.toString());

    }

    public void sendQuad(String a, String b, String c, String d) {
		StringBuffer buffer = new StringBuffer(a.length()+b.length()+c.length()+d.length());
        buffer.append(a);
        buffer.append(SEPARATOR);
        buffer.append(b);
        buffer.append(SEPARATOR);
        buffer.append(c);
        buffer.append(SEPARATOR);
        buffer.append(d);        
        sendLine(buffer.toString());
    }

    public void sendQuint(String a, String b, String c, String d, String e) {

		StringBuffer buffer = new StringBuffer(a.length()+b.length()+c.length()+d.length()+e.length());
        buffer.append(a);
        buffer.append(SEPARATOR);
        buffer.append(b);
        buffer.append(SEPARATOR);
        buffer.append(c);
        buffer.append(SEPARATOR);
        buffer.append(d);        
        buffer.append(SEPARATOR);
        buffer.append(e);
        sendLine(buffer.toString());
    }

    /**
     * Replaces SEPARATOR with a space in each non-null element so a field cannot split the line,
     * and writes the changes back into the caller's array. A null element is appended as the text
     * "null".
     */
    public void sendArray(String[] elements){
    	StringBuffer b = new StringBuffer();
        for(int i=0;i<elements.length;i++){
           if(elements[i]!=null){
				elements[i] = Draw.replace(
				elements[i],
				String.valueOf(SEPARATOR),
				" ");
           }
            
            b.append(elements[i]);
            if(i!=elements.length-1){
            	b.append(SEPARATOR);
            }
        }
        sendLine(b.toString());        
    }    

    /**
     * Status of server connection. 
     */
    private int status;
    
    public synchronized int getStatus(){
        return status;
    }
    
    public synchronized void setStatus(int status){
        this.status = status;
    }    
    
    /**
     * Encodes each char on its own as one to three bytes. U+0000 takes the two-byte form C0 80, so
     * the output never has a zero byte. Surrogate pairs are encoded as two separate three-byte
     * sequences.
     */
    public static byte[] toUtf8(String string){
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		for(int i=0;i<string.length();i++){
			char c = string.charAt(i);
			if(c>=0x001 && c<=0x007F){
				byteStream.write((byte)c);
			}
			else if(c==0x0 || c>=0x0080 && c<=0x07FF){
				byteStream.write((byte)(0xC0 | 0x1F & (c >> 6)));
				byteStream.write((byte)(0x80 | 0x3F & c));
			}
			else {
				byteStream.write((byte)(0xE0 | 0x0F & (c >> 12)));
				byteStream.write((byte)(0x80 | 0x3F & (c >> 6)));
				byteStream.write((byte)(0x80 | 0x3F & c));
			}
		}
		return byteStream.toByteArray();
	}
    
}
