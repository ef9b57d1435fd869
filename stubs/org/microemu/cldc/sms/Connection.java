package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Stand-in sms:// handler for MicroEmulator (JSR-120 is missing there). Connector.open("sms://number")
 * loads this class by its name; the connection it opens hands every text sent to SmsNetwork, which only
 * records it. Nothing comes back from the network, so no credits ever result.
 */
public class Connection implements ConnectionImplementation, MessageConnection {
    private final String address;
    private boolean closed;

    /** Used by the emulator's Connector to reach openConnection. */
    public Connection() {
        this(null);
    }

    private Connection(String address) {
        this.address = address;
    }

    public javax.microedition.io.Connection openConnection(String url, int mode, boolean timeouts) throws IOException {
        String number = url.substring("sms://".length());
        if (number.length() == 0) {
            throw new IOException("no number in " + url);
        }
        return new Connection(number);
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("only text messages: " + type);
        }
        return new Text();
    }

    public void send(Message msg) throws IOException {
        if (closed) {
            throw new IOException("connection closed");
        }
        SmsNetwork.deliver(address, ((TextMessage) msg).getPayloadText());
    }

    public void close() {
        closed = true;
    }

    /** A text message built by newMessage. */
    private static class Text implements TextMessage {
        private String text;

        public void setPayloadText(String data) {
            text = data;
        }

        public String getPayloadText() {
            return text;
        }
    }
}
