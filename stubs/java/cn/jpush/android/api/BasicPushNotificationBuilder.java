/* Stand-in for the JPush SDK's notification builder base type (cn.jpush.android.api), not served by any registry. */
package cn.jpush.android.api;

public class BasicPushNotificationBuilder {
}
