// Stand-in for Umeng push's UMessage: a push message; extra holds its custom keys.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public Map<String, String> extra;
}
