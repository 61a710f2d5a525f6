package kx.domeafavour.app;

import android.content.Context;

import com.facebook.AccessToken;

import de.greenrobot.event.EventBus;

import hotchemi.android.rate.AppRate;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kx.domeafavour.app.data.api.model.LoginResponse;
import kx.domeafavour.app.ui.login.UserManager;
import kx.domeafavour.stubs.device.Device;
import kx.domeafavour.stubs.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The base of the app's tests: the server stand-in at the address the app's settings name, and the
 * phone with a GPS fix in Berlin, both fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected StandInServer server;
    protected Device device;

    @Before
    public void startServerAndDevice() {
        server = StandInServer.start(8089);
        // A phone starts the app in a new process: no session kept in memory from an earlier test.
        ReflectionHelpers.setStaticField(UserManager.class, "sUserAccount", null);
        ReflectionHelpers.setStaticField(UserManager.class, "sAccount", null);
        AccessToken.setCurrentAccessToken(null);
        // nor the app-rating library's launch count kept by its singleton, nor the event bus with
        // the screens of an earlier test still registered, nor their queued croutons.
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "de.keyboardsurfer.android.widget.crouton.Manager"), "INSTANCE", null);
        device = new Device();
        device.location(52.5200, 13.4050);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected AppComponent component() {
        return App.get(context()).component();
    }

    /** Opens the verification link of the last mail sent to this address, as its owner would. */
    protected void openVerificationLink(String email) throws IOException {
        List<String> mails = server.mails();
        for (int i = mails.size() - 1; i >= 0; i--) {
            Matcher link = Pattern.compile("(http://\\S+/verify/\\S+)").matcher(mails.get(i));
            if (mails.get(i).startsWith("To: " + email + "\n") && link.find()) {
                try (InputStream in = new URL(link.group(1)).openStream()) {
                    return;
                }
            }
        }
        throw new AssertionError("no verification mail to " + email);
    }

    /** A verified user, signed in on the phone through the app's own login call and UserManager. */
    protected LoginResponse signIn(String firstName, String email, String password) throws IOException {
        component().anonymousUserService().registerUser("FEMALE", email, password, firstName, "Tester")
                .toBlocking().first();
        openVerificationLink(email);
        LoginResponse response = component().anonymousUserService().loginUser(email, password)
                .toBlocking().first();
        UserManager.addAccount(response, password, context(), null);
        device.settle();
        return response;
    }
}
