/*
 * Stand-in for the LayaAir engine's callback of Java functions the game called: prints the value
 * handed back to the game.
 */
package layaair.game.browser;

public class ExportJavaFunction {

    public static void CallBackToJS(Class<?> from, String method, Object ret) {
        System.out.println("to game: " + from.getSimpleName() + "." + method + " returned " + ret);
    }
}
