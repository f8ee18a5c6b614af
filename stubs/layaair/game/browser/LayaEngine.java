/*
 * Stand-in for the LayaAir game engine that runs the game's JavaScript from its entry url. There is
 * no renderer or script engine here: loading prints the entry, and the game's side of the talk is
 * played by the start's script or a test.
 */
package layaair.game.browser;

public class LayaEngine {

    private static String entry;
    private static int loads;

    public static void start(String url) {
        entry = url;
        loads++;
        System.out.println("game: loading " + url);
    }

    public static void reload() {
        loads++;
        System.out.println("game: reloading " + entry);
    }

    /** How many times the game was loaded in this process. */
    public static int loads() {
        return loads;
    }
}
