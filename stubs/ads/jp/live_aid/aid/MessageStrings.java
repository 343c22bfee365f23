// Stand-in for the AID ad SDK's message strings: the labels its dialogs show.
package jp.live_aid.aid;

import java.util.HashMap;

public final class MessageStrings {
    static final HashMap<String, String> strings = new HashMap<String, String>();

    public static void set(String key, String value) {
        strings.put(key, value);
    }
}
