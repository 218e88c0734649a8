/*
 * Hands out one lazily created EventBusManager and declares a callback for string messages.
 */
package base.manager;

public class EventBusManager {
    public static EventBusManager manager;

    public static EventBusManager getInstance() {
        if (manager == null) {
            synchronized (EventBusManager.class) {
                // Rechecked under the class lock so two threads that both saw null still create
                // only one instance.
                if (manager == null) {
                    manager = new EventBusManager();
                }
            }
        }
        return manager;
    }

    public EventBusManager() {
    }

    public void registerEvent() {

    }



    public interface OnEventMessageListener {
        /**
         * 消息通知
         */
        void onMsg(String msg);
    }

}
