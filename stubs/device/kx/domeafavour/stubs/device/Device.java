// Stand-in for the phone: there is no device here, so this drives the app's activities under
// Robolectric as a user would (start, tap, type, menu, back, location) and reads the screen back.
// It follows the activities the app starts, hands results back to the caller, and lets the
// app's background work (its HTTP calls on Rx threads) come back to the main looper.
package kx.domeafavour.stubs.device;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.app.Activity;
import android.app.Service;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.robolectric.Shadows.shadowOf;

public class Device {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final List<Intent> started = new ArrayList<>();
    private Bitmap frame;

    public Device() {
        // No Play services host app on this phone: its services can't be bound.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // The system's AccountManager binds the app's authenticator service (see DeviceAccountManager).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(context().getPackageName());
        ResolveInfo service = context().getPackageManager().resolveService(bind, 0);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.serviceInfo.name);
            DeviceAccountManager.authenticator = IAccountAuthenticator.Stub.asInterface(
                    Robolectric.buildService(cls, bind).create().get().onBind(bind));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches an activity as the launcher or another app would, and lets it load. */
    public Activity launch(Class<? extends Activity> activityClass, Intent intent) {
        if (intent == null) {
            intent = new Intent(context(), activityClass);
        }
        push(Robolectric.buildActivity(activityClass, intent), -1);
        settle();
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Intents the app started that lead out of it (mail, browser) or to no activity of its own. */
    public List<Intent> startedElsewhere() {
        return started;
    }

    /** The GPS fix the device reports. */
    public void location(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        shadowOf(lm).simulateLocation(location);
        settle();
    }

    /** Taps the shown view (or list row) whose text or description is the given text. */
    public void tap(String text) {
        View view = find(text);
        if (view == null) {
            throw new IllegalStateException("nothing shown reads \"" + text + "\"\n" + screen());
        }
        click(view);
    }

    /** Taps the shown view with this resource id name. */
    public void tapId(String idName) {
        click(findId(idName));
    }

    public void type(String idName, String text) {
        TextView view = (TextView) findId(idName);
        view.requestFocus();
        view.setText(text);
        settle();
    }

    public void menu(String idName) {
        ShadowActivity shadow = shadowOf(current());
        if (!shadow.clickMenuItem(id(idName))) {
            throw new IllegalStateException("no menu item " + idName);
        }
        settle();
    }

    public void back() {
        Dialog dialog = shownDialog();
        if (dialog != null) {
            dialog.cancel();
        } else {
            current().onBackPressed();
        }
        settle();
    }

    /** Runs the main looper until the app's background work has come back and nothing is left. */
    public void settle() {
        long quietSince = -1;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            boolean busy = !looper.isIdle();
            looper.idle();
            busy |= followActivities();
            drawFrame();
            if (busy) {
                quietSince = -1;
            } else if (quietSince < 0) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 600) {
                return;
            }
            SystemClock.sleep(20);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** The screen's refresh: drawing runs what animates while drawn (a drawer sliding open). */
    private void drawFrame() {
        Activity top = current();
        if (top == null) {
            return;
        }
        View root = top.getWindow().getDecorView();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            }
            root.draw(new Canvas(frame));
        }
    }

    /** Waits, letting the app work, until the text is shown. */
    public boolean waitFor(String text, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            settle();
            if (find(text) != null) {
                return true;
            }
        }
        return false;
    }

    /** The texts a user sees: the shown dialog's, else the top activity's. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Dialog dialog = shownDialog();
        if (current() != null) {
            sb.append("[").append(current().getClass().getSimpleName()).append("] ")
                    .append(current().getTitle()).append('\n');
        }
        View root = dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
        texts(root, sb);
        return sb.toString();
    }

    public void screenshot(String file) throws IOException {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        Dialog dialog = shownDialog();
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            Canvas canvas = new Canvas(bitmap);
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public View find(String text) {
        Dialog dialog = shownDialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
        return find(root, text);
    }

    public View findId(String idName) {
        Dialog dialog = shownDialog();
        View view = null;
        if (dialog != null) {
            view = dialog.findViewById(id(idName));
        }
        if (view == null) {
            view = current().findViewById(id(idName));
        }
        if (view == null) {
            throw new IllegalStateException("no view " + idName + " on\n" + screen());
        }
        return view;
    }

    private int id(String idName) {
        Context c = context();
        int id = c.getResources().getIdentifier(idName, "id", c.getPackageName());
        if (id == 0) {
            id = c.getResources().getIdentifier(idName, "id", "android");
        }
        return id;
    }

    private void click(View view) {
        View child = view;
        for (View parent = parentOf(view); parent != null; child = parent, parent = parentOf(parent)) {
            if (parent instanceof AdapterView && !(child instanceof EditText)) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
        }
        View target = view;
        while (!target.isClickable() && parentOf(target) != null && !(target instanceof Checkable)) {
            target = parentOf(target);
        }
        target.performClick();
        settle();
    }

    private static View parentOf(View view) {
        return view.getParent() instanceof View ? (View) view.getParent() : null;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view.getContentDescription() != null && text.equalsIgnoreCase(view.getContentDescription().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void texts(View view, StringBuilder sb) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            if (text.length() == 0 && tv.getHint() != null) {
                text = "(" + tv.getHint() + ")";
            }
            if (text.length() > 0) {
                sb.append(view instanceof EditText ? "  [" + text + "]" : "  " + text)
                        .append(view instanceof Checkable && ((Checkable) view).isChecked() ? " (on)" : "")
                        .append('\n');
            }
        } else if (view.getContentDescription() != null) {
            sb.append("  <").append(view.getContentDescription()).append(">\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), sb);
            }
        }
    }

    private Dialog shownDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** Starts what the top activity started, and hands a finished activity's result back. */
    private boolean followActivities() {
        boolean moved = false;
        Activity top = current();
        if (top == null) {
            return false;
        }
        ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
        if (next != null) {
            Class<? extends Activity> cls = activityClass(next.intent);
            if (cls == null) {
                started.add(next.intent);
            } else {
                push(Robolectric.buildActivity(cls, next.intent), next.requestCode);
            }
            moved = true;
        }
        while (stack.size() > 0 && current().isFinishing()) {
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            int requestCode = requestCodes.remove(requestCodes.size() - 1);
            ShadowActivity shadow = shadowOf(done.get());
            done.pause().stop().destroy();
            if (!stack.isEmpty()) {
                if (requestCode >= 0) {
                    ReflectionHelpers.callInstanceMethod(Activity.class, current(), "onActivityResult",
                            ClassParameter.from(int.class, requestCode),
                            ClassParameter.from(int.class, shadow.getResultCode()),
                            ClassParameter.from(Intent.class, shadow.getResultIntent()));
                }
                stack.get(stack.size() - 1).restart().resume();
            }
            moved = true;
        }
        return moved;
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(context().getPackageManager());
        }
        if (component == null || !component.getPackageName().equals(context().getPackageName())) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void push(ActivityController<? extends Activity> controller, int requestCode) {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        stack.add(controller);
        requestCodes.add(requestCode);
        controller.setup();
    }
}
