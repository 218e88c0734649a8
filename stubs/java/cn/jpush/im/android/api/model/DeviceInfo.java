/** Stand-in for the JMessage SDK: a device the user is logged in on (only used as a type). */
package cn.jpush.im.android.api.model;

public class DeviceInfo {
}
