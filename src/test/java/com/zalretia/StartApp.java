/*
 * Runs the app inside a Robolectric test and drives it with text commands, printing the screen
 * after each one. main passes its arguments on as the start.commands property and runs run()
 * through JUnitCore, exiting with 0 only when the test passed. run() launches a Device, prints the
 * first screen, then takes commands from the ';'-separated property or, when that is blank, line
 * by line from stdin. Each command goes to run(String), which returns false to stop, and the
 * Device is closed in the finally block however the loop ends.
 */
package com.zalretia;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app under Robolectric with its stand-in server, for a person to use (README: the start
 * command). Its name does not match Surefire's includes, so `mvn test` skips it.
 * Commands, one per line on stdin or ';'-separated in -Dstart.commands=...: see HELP.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Printed for any first word the switch does not know, and no idle wait or screen print
     * follows it.
     */
    static final String HELP = "commands: screen | tap ID|TEXT | type ID TEXT | menu ID | back | wait"
            + " | shot [FILE.png] | push KEY=VALUE... | token TOKEN | pick PATH | social facebook|google TOKEN"
            + " | network off [N]|on | expire | as USER METHOD PATH [JSON] | quit";

    public static void main(String[] args) {
        // The arguments are joined with spaces, so a list such as "tap Login; screen" given as
        // several words becomes one property value that is split on ';' again. The property has to
        // be set before JUnitCore starts run().
        if (args.length > 0) System.setProperty("start.commands", String.join(" ", args));
        Result result = new JUnitCore().run(StartApp.class);
        // Traces go to stderr because the exit code alone only says pass or fail.
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Created at the start of run() and used by every command in run(String).
     */
    private Device device;
    /**
     * Numbers the default screenshot files: bare "shot" commands write target/start/screen-1.png,
     * then screen-2.png, and so on.
     */
    private int shots;
    /** other users' API tokens, by username */
    private final Map<String, String> users = new HashMap<>();

    @Test
    public void run() throws Exception {
        device = new Device();
        try {
            device.launch();
            device.waitIdle();
            System.out.print(device.screen());
            String script = System.getProperty("start.commands", "");
            // A non-blank property takes precedence over stdin. Each part is trimmed and echoed
            // after "> " so the output reads like a typed session, and stdin is never read
            // afterwards.
            if (!script.trim().isEmpty()) {
                for (String line : script.split(";")) {
                    System.out.println("> " + line.trim());
                    if (!run(line.trim())) return;
                }
                return;
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            System.out.print("> ");
            System.out.flush();
            // Reads until end of input. The prompt is flushed because print without a newline may
            // stay buffered.
            for (String line; (line = in.readLine()) != null; ) {
                if (!run(line.trim())) return;
                System.out.print("> ");
                System.out.flush();
            }
        } finally {
            device.close();
        }
    }

    /**
     * Splits the line into the first word and the rest, returning false only for quit or when no
     * activity is left. Commands that change state end with an idle wait and a fresh screen print.
     */
    private boolean run(String line) throws Exception {
        if (line.isEmpty()) return true;
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "quit":
                return false;
            case "screen":
                break;
            case "tap":
                if (!device.tap(arg)) System.out.println("no such view: " + arg);
                break;
            case "type": {
                // The limit of 2 keeps the spaces in the text, so "type name Big Club" types "Big
                // Club" into the view "name".
                String[] a = arg.split("\\s+", 2);
                if (device.view(a[0]) == null) System.out.println("no such view: " + a[0]);
                else device.type(a[0], a.length > 1 ? a[1] : "");
                break;
            }
            case "menu":
                if (!device.menu(arg)) System.out.println("no menu item: " + arg);
                break;
            case "back":
                device.back();
                break;
            case "wait":
                device.waitIdle();
                break;
            case "shot":
                // Returns early, with no idle wait and no screen print, after saving either the
                // given file or the next numbered default.
                System.out.println("saved " + device.shot(new File(arg.isEmpty() ? "target/start/screen-" + (++shots) + ".png" : arg)));
                return true;
            case "push": {
                Map<String, String> data = new HashMap<>();
                // Each KEY=VALUE is split at its first '=' only, so a value may itself contain
                // '='. A bare key maps to "", and an empty argument gives a single entry with key
                // "".
                for (String kv : arg.split("\\s+")) {
                    String[] p = kv.split("=", 2);
                    data.put(p[0], p.length > 1 ? p[1] : "");
                }
                device.push(data);
                break;
            }
            case "token":
                device.pushToken(arg);
                break;
            case "pick":
                device.answerPick(new File(arg));
                break;
            case "network": {
                String[] a = arg.split("\\s+");
                if (a[0].equals("on")) device.networkOn();
                else device.networkOff(a.length > 1 ? Integer.parseInt(a[1]) : 0);
                break;
            }
            case "expire":
                // Calls the server's logout with the token the app has stored, so the server
                // session ends while the app still holds that token.
                device.api("PUT", "logout", com.zalretia.data.db.Db.getAuthToken(), null);
                break;
            case "as": {
                // The limit of 4 keeps a JSON body with spaces whole. The first use of a username
                // signs it up and caches its token in users, and later uses reuse that token, as
                // in "as bob GET boards/1".
                String[] a = arg.split("\\s+", 4);
                String token = users.computeIfAbsent(a[0], device::signUpOnServer);
                System.out.println("== " + a[0] + ": " + device.api(a[1], a[2], token, a.length > 3 ? a[3] : null));
                break;
            }
            case "social": {
                String[] a = arg.split("\\s+", 2);
                device.social(a[0], a.length > 1 ? a[1] : "");
                break;
            }
            default:
                System.out.println(HELP);
                return true;
        }
        device.waitIdle();
        // current() being null is taken to mean the app has no activity left, for example after
        // "back" on the first screen.
        if (device.current() == null) {
            System.out.println("== the app has closed");
            return false;
        }
        System.out.print(device.screen());
        return true;
    }
}
