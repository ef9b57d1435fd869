package javax.wireless.messaging;

/**
 * Stand-in for the JSR-120 TextMessage (MicroEmulator has no wireless messaging API).
 */
public interface TextMessage extends Message {
    void setPayloadText(String data);

    String getPayloadText();
}
