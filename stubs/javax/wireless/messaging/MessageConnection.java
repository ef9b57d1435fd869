package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Stand-in for the JSR-120 MessageConnection (MicroEmulator has no wireless messaging API). Opened with
 * Connector.open("sms://number"); the emulator finds the handler org.microemu.cldc.sms.Connection.
 */
public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
