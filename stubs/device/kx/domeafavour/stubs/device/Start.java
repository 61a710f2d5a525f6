// Starts the app as a user would on a phone, which this machine doesn't have: the server stand-in,
// then the launcher activity under Robolectric on the device stand-in. Prints what the screen shows
// and writes a screenshot. Optional commands (a file, or - for standard input), one a line:
//   tap <text> | tapid <id> | type <id> <text> | menu <id> | back | location <lat> <lng>
//   launch <activity class> [<data uri>] | screen | shot <file.png> | wait <text>
//   open <url> (a link from a mail the server printed)
//   facebook <token> (signed in to Facebook: the token its dialog gives) | google <account> (a Google account)
//   tapmarker <lat> <lng> (a tap on the shown map's marker nearest this point) | drag <lat> <lng> (the
//   shown map dragged to centre this point)
//   tapmap <lat> <lng> (a tap on the shown map) | picture [<file>] (the camera or gallery the app opened
//   hands back this picture; none: the user backs out)
//   scroll (the list on the screen swiped up to its last row) | pull (the list pulled down: a refresh)
//   stars <id> <n> (the n-th star of the rating bar with this id touched)
//   push <key>=<value> ... (a push message with these extras, as Play services delivers it)
package kx.domeafavour.stubs.device;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

import kx.domeafavour.app.ui.HomeActivity;
import kx.domeafavour.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = DeviceAccountManager.class)
public class Start {
    public static void main(String[] args) {
        // The run below happens in Robolectric's sandbox, with its own copy of this class.
        if (args.length > 0 && !args[0].isEmpty()) {
            System.setProperty("commands", args[0]);
        }
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String commands = System.getProperty("commands");
        String screenshot = System.getProperty("screenshot", "target/screen.png");
        StandInServer server = StandInServer.start(8089);
        try {
            Device device = new Device();
            device.location(52.5200, 13.4050);
            device.launch(HomeActivity.class, null);
            System.out.println(device.screen());
            if (!(device.current() instanceof HomeActivity)) {
                // A page the app opens over its first screen (the contest, once): close it.
                device.back();
                System.out.println(device.screen());
            }
            device.screenshot(screenshot);
            System.out.println("screenshot: " + screenshot);
            if (commands != null) {
                BufferedReader in = new BufferedReader(commands.equals("-")
                        ? new InputStreamReader(System.in) : new FileReader(commands));
                for (String line; (line = in.readLine()) != null; ) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    System.out.println("> " + line);
                    try {
                        run(device, line);
                    } catch (Exception e) {
                        System.out.println("! " + e);
                    }
                }
            }
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static void run(Device device, String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "tap": device.tap(line.substring(4).trim()); break;
            case "tapid": device.tapId(w[1]); break;
            case "type": device.type(w[1], w.length > 2 ? w[2] : ""); break;
            case "menu": device.menu(w[1]); break;
            case "back": device.back(); break;
            case "location": device.location(Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
            case "facebook": device.facebookToken(line.substring(9).trim()); return;
            case "google": device.googleAccount(w[1]); return;
            case "scroll": device.scroll(); break;
            case "stars": device.stars(w[1], Integer.parseInt(w[2])); break;
            case "pull": device.pull(); break;
            case "tapmap": device.tapMap(Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
            case "tapmarker": device.tapMarker(Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
            case "drag": device.dragMap(Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
            case "picture": device.answerWithPicture(w.length > 1 ? new java.io.File(w[1]) : null); break;
            case "wait": device.waitFor(line.substring(5).trim(), 10000); break;
            case "push": {
                Intent push = new Intent();
                for (String extra : line.substring(4).trim().split("\\s+")) {
                    push.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
                device.push(push);
                break;
            }
            case "launch": {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(w[1]);
                Intent intent = new Intent(device.context(), cls);
                if (w.length > 2) {
                    intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(w[2]));
                }
                device.launch(cls, intent);
                break;
            }
            case "shot": device.screenshot(w[1]); System.out.println("screenshot: " + w[1]); return;
            case "open": // a link from a mail, opened outside the app
                try (java.io.InputStream in = new java.net.URL(w[1]).openStream()) {
                    System.out.println(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next());
                }
                return;
            case "screen": break;
            default: throw new IllegalArgumentException("unknown command " + w[0]);
        }
        System.out.println(device.screen());
        for (Intent intent : device.startedElsewhere()) {
            System.out.println("(left the app: " + intent + ")");
        }
        device.startedElsewhere().clear();
    }
}
