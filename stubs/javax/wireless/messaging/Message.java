package javax.wireless.messaging;

/**
 * Stand-in for the JSR-120 Message (MicroEmulator has no wireless messaging API). The client uses only
 * its TextMessage kind.
 */
public interface Message {
}
