package com.obvelix.ytsc;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app under Robolectric and plays the game's side from a script
 * (-Dscript=file, default example.script). Each line is a message the game sends, a host line, or
 * a comment (#):
 * <pre>
 * {"msgid":1}              the game calls NativeUtil.CallFromJS with this JSON
 * page METHOD [ARG...]     the open page (login, pay, user centre) calls its Android.METHOD
 * click TEXT               taps the button or text TEXT in a showing dialog
 * tap ball | drag ball DX DY | shake | back | background | foreground
 * push {"k":"v"} [CUSTOM]  a custom push message arrives
 * battery LEVEL            the device reports its battery level
 * wait MS                  lets MS milliseconds of device time pass
 * </pre>
 * It prints what the game receives ("to game: ...") and what a person would see.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script", "example.script");
        Host host = new Host(true);
        try {
            for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    play(host, line);
                } catch (Exception e) {
                    System.out.println("error: " + e);
                    throw e;
                }
                if (Host.exitStatus() != null) {
                    break;
                }
            }
        } finally {
            host.close();
        }
    }

    private static void play(Host host, String line) throws Exception {
        if (line.startsWith("{")) {
            host.send(line);
            return;
        }
        String[] words = line.split("\\s+");
        String rest = line.substring(words[0].length()).trim();
        switch (words[0]) {
            case "page":
                String[] args = new String[words.length - 2];
                System.arraycopy(words, 2, args, 0, args.length);
                Object result = host.page(words[1], args);
                if (result != null) {
                    System.out.println("page got: " + result);
                }
                break;
            case "click":
                host.click(rest);
                break;
            case "tap":
                host.tapBall();
                break;
            case "drag":
                host.dragBall(Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                System.out.println("ball at " + host.ballParams().x + "," + host.ballParams().y);
                break;
            case "shake":
                host.shake();
                break;
            case "back":
                host.back();
                break;
            case "background":
                host.background();
                break;
            case "foreground":
                host.foreground();
                break;
            case "push":
                int end = rest.lastIndexOf('}') + 1;
                host.push(new JSONObject(rest.substring(0, end)), rest.substring(end).trim());
                break;
            case "battery":
                host.battery(Integer.parseInt(words[1]));
                break;
            case "wait":
                host.waitFor(Long.parseLong(words[1]));
                break;
            default:
                System.out.println("unknown line: " + line);
        }
    }
}
