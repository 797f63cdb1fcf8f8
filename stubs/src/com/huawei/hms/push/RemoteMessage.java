// Stand-in for Huawei HMS push's RemoteMessage (a received push message); only its type is used here.
package com.huawei.hms.push;

/**
 * Empty here, unlike the HMS class, whose getters such as getData give the message's contents.
 */
public class RemoteMessage {
}
