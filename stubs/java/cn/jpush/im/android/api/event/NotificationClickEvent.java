/** Stand-in for the JMessage SDK: the event sent to receivers' onEvent when a chat notification is tapped. */
package cn.jpush.im.android.api.event;

public class NotificationClickEvent {
}
