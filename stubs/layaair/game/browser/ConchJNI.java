/*
 * Stand-in for the LayaAir engine's JNI bridge. The real engine runs the game's JavaScript; here the
 * game's side is played by the start's script (or a test), so this keeps and prints what the app
 * asks the engine to run: each NativeUtil.CallFromPlatform('json') call shows as "to game: json".
 */
package layaair.game.browser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConchJNI {

    private static final String CALL_PREFIX = "NativeUtil.CallFromPlatform('";

    /** The messages the game received through NativeUtil.CallFromPlatform, as JSON text. */
    public static final List<String> TO_GAME = new CopyOnWriteArrayList<String>();

    public static void RunJS(String script) {
        if (script.startsWith(CALL_PREFIX) && script.endsWith("')")) {
            String json = unquote(script.substring(CALL_PREFIX.length(), script.length() - 2));
            TO_GAME.add(json);
            System.out.println("to game: " + json);
        } else {
            System.out.println("run js: " + script);
        }
    }

    /** Reads a JavaScript single-quoted string body as the engine's interpreter would. */
    private static String unquote(String body) {
        StringBuilder text = new StringBuilder(body.length());
        for (int i = 0; i < body.length(); i++) {
            char c = body.charAt(i);
            if (c == '\\' && i + 1 < body.length()) {
                c = body.charAt(++i);
            }
            text.append(c);
        }
        return text.toString();
    }
}
