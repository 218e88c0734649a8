package base.rxbus;

/**
 * Exception used to represent problems that may occur while using RxBus.
 */
public class RxBusException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare or catch it.
     */
    public RxBusException(String message) {
        super(message);
    }

}
