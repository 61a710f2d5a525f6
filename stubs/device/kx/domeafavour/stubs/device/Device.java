// Stand-in for the phone: there is no device here, so this drives the app's activities under
// Robolectric as a user would (start, tap, type, menu, back, location) and reads the screen back.
// It follows the activities the app starts, hands results back to the caller, and lets the
// app's background work (its HTTP calls on Rx threads) come back to the main looper.
package kx.domeafavour.stubs.device;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.app.Activity;
import android.app.Service;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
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
    private ShadowActivity.IntentForResult startedOutside;
    private Bitmap frame;

    public Device() {
        // No Play services host app on this phone: its services can't be bound.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // The system's AccountManager binds the app's authenticator service (see DeviceAccountManager).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        // Installing the app granted the normal permissions its manifest asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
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

    /**
     * The outside app (camera, gallery) that the top activity last started for a result hands back
     * a picture as such an app does: written where the intent's EXTRA_OUTPUT says, else as the
     * result's data. Null: the user backed out of it.
     */
    public void answerWithPicture(File picture) throws IOException {
        Intent data = null;
        if (picture != null) {
            Uri output = startedOutside.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                new File(output.getPath()).getParentFile().mkdirs();
                Files.copy(picture.toPath(), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
            } else {
                data = new Intent().setData(Uri.fromFile(picture));
            }
        }
        ReflectionHelpers.callInstanceMethod(Activity.class, current(), "onActivityResult",
                ClassParameter.from(int.class, startedOutside.requestCode),
                ClassParameter.from(int.class, picture != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED),
                ClassParameter.from(Intent.class, data));
        settle();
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

    /** Signed in to Facebook: its dialog can't reach Facebook, so the SDK gets the token it would hand back. */
    public void facebookToken(String token) {
        AccessToken.setCurrentAccessToken(new AccessToken(token, FacebookSdk.getApplicationId(),
                Integer.toHexString(token.hashCode()), null, null, null, null, null));
    }

    /** A Google account on the phone, as its settings would add it. */
    public void googleAccount(String name) {
        shadowOf(AccountManager.get(context())).addAccount(new Account(name, "com.google"));
    }

    /** Taps the shown view (or list row) whose text (or its first line) or description is the given text. */
    public void tap(String text) {
        View view = find(text);
        if (view == null) {
            throw new IllegalStateException("nothing shown reads \"" + text + "\"\n" + screen());
        }
        click(view);
    }

    /** Taps the bare map shown on the screen at this point (the map draws nothing to aim at). */
    public void tapMap(double lat, double lng) {
        MapView map = findMap(current().getWindow().getDecorView());
        if (map == null) {
            throw new IllegalStateException("no map shown on\n" + screen());
        }
        map.getMap().tapMap(new LatLng(lat, lng));
        settle();
    }

    /** Taps the marker on the shown map nearest to this point. */
    public void tapMarker(double lat, double lng) {
        MapView map = findMap(current().getWindow().getDecorView());
        Marker nearest = null;
        for (Marker marker : map == null ? new ArrayList<Marker>() : map.getMap().getMarkers()) {
            if (nearest == null || distance(marker.getPosition(), lat, lng) < distance(nearest.getPosition(), lat, lng)) {
                nearest = marker;
            }
        }
        if (nearest == null) {
            throw new IllegalStateException("no marker shown on\n" + screen());
        }
        map.getMap().tapMarker(nearest);
        settle();
    }

    private static double distance(LatLng a, double lat, double lng) {
        return Math.hypot(a.latitude - lat, a.longitude - lng);
    }

    /** Drags the shown map until this point is in its centre, at the zoom it has. */
    public void dragMap(double lat, double lng) {
        MapView map = findMap(current().getWindow().getDecorView());
        if (map == null) {
            throw new IllegalStateException("no map shown on\n" + screen());
        }
        // The finger takes a second to drag before it lets go.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        map.getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
        settle();
    }

    private static MapView findMap(View view) {
        if (view instanceof MapView && view.isShown()) {
            return (MapView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MapView found = findMap(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown view with this resource id name. */
    public void tapId(String idName) {
        click(findId(idName));
    }

    /** Touches the given star (1 = first) of the shown rating bar with this id, as a finger does. */
    public void stars(String idName, int star) {
        RatingBar bar = (RatingBar) findId(idName);
        float x = bar.getPaddingLeft() + (star - 0.25f)
                * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / bar.getNumStars();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        settle();
    }

    /** Swipes the list on the screen up to its last row (where a list loads its next page). */
    public void scroll() {
        AbsListView list = shownList(current().getWindow().getDecorView());
        if (list == null) {
            throw new IllegalStateException("no list shown on\n" + screen());
        }
        list.setSelection(list.getCount() - 1);
        settle();
    }

    /** Pulls the list on the screen down from its top by half its height, and lets go (a pull to refresh). */
    public void pull() {
        AbsListView list = shownList(current().getWindow().getDecorView());
        if (list == null) {
            throw new IllegalStateException("no list shown on\n" + screen());
        }
        View root = current().getWindow().getDecorView();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f, y = at[1] + 10;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * list.getHeight() / 20f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + list.getHeight() / 2f, 0));
        // Frames drawn as time goes on, as the phone draws them: the spinner's animation ends in a
        // frame, and then the refresh starts (Robolectric's own animation runner never tells the view).
        for (int i = 0; i < 25; i++) {
            SystemClock.sleep(20);
            drawFrame();
        }
        settle();
    }

    private static AbsListView shownList(View view) {
        if (view instanceof AbsListView && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView found = shownList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void type(String idName, String text) {
        TextView view = (TextView) findId(idName);
        view.requestFocus();
        final boolean[] filtered = {false};
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                filtered[0] = true;
            }

            @Override
            public void onInvalidated() {
                filtered[0] = true;
            }
        };
        ListAdapter suggestions = view instanceof AutoCompleteTextView ? ((AutoCompleteTextView) view).getAdapter() : null;
        if (suggestions != null) {
            suggestions.registerDataSetObserver(observer);
        }
        view.setText(text);
        settle();
        if (suggestions != null) {
            // Robolectric keeps windows not visible, so a field never drops its suggestions down by
            // itself: drop them down as the phone does once the field's filtering has ended.
            AutoCompleteTextView field = (AutoCompleteTextView) view;
            for (long end = System.currentTimeMillis() + 10000; field.enoughToFilter() && !filtered[0]
                    && System.currentTimeMillis() < end; ) {
                settle();
            }
            suggestions.unregisterDataSetObserver(observer);
            if (filtered[0] && suggestions.getCount() > 0 && field.enoughToFilter()) {
                field.showDropDown();
                settle();
            }
        }
    }

    public void menu(String idName) {
        ShadowActivity shadow = shadowOf(current());
        // An item the screen hides can't be tapped. Opening the overflow prepares the menu again
        // (onPrepareOptionsMenu); an item shown in the action bar stays as it was drawn.
        Menu options = shadow.getOptionsMenu();
        MenuItem item = options == null ? null : options.findItem(id(idName));
        if (item != null && !((MenuBuilder) options).getActionItems().contains(item)) {
            current().onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, options);
        }
        if (item != null && !item.isVisible()) {
            throw new IllegalStateException("menu item " + idName + " is not shown");
        }
        // A handler may act and still answer false (letting fragments see the item too).
        if (!shadow.clickMenuItem(id(idName)) && id(idName) == 0) {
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

    /** A push message as Play services delivers it: a broadcast to the app's GCM receiver. */
    public void push(Intent message) {
        context().sendBroadcast(new Intent(message).setAction("com.google.android.c2dm.intent.RECEIVE")
                .setPackage(context().getPackageName()));
        settle();
    }

    /** Runs the main looper until the app's background work has come back and nothing is left. */
    public void settle() {
        long quietSince = -1;
        long lastTick = System.currentTimeMillis();
        long end = lastTick + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            boolean busy = !looper.isIdle();
            looper.idle();
            busy |= followActivities();
            busy |= followServices();
            drawFrame();
            if (busy) {
                quietSince = -1;
            } else if (quietSince < 0) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 600) {
                return;
            }
            // A real pause (SystemClock.sleep would only move Robolectric's clock), then the
            // phone's clock moves as much as real time did: a message shown for seconds stays so.
            java.util.concurrent.locks.LockSupport.parkNanos(20000000L);
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - lastTick, java.util.concurrent.TimeUnit.MILLISECONDS);
            lastTick = now;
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
            // A frame is drawn at its time: what animates while drawn (a view animation) moves on.
            Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
            if (attachInfo != null) {
                ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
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

    /** The texts a user sees: the shown dialog's, else the top activity's and its drop-down's. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Dialog dialog = shownDialog();
        if (current() != null) {
            sb.append("[").append(current().getClass().getSimpleName()).append("] ")
                    .append(current().getTitle()).append('\n');
        }
        View root = dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
        texts(root, sb);
        if (dialog == null && shownPopup() != null) {
            sb.append(" drop-down:\n");
            texts(shownPopup(), sb);
        }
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
        View popup = shownPopup();
        if (dialog == null && popup != null && find(popup, text) != null) {
            return find(popup, text);
        }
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
        // A view with its own click listener inside a list row (a calendar's day) takes the tap itself.
        for (View parent = parentOf(view); parent != null && !child.hasOnClickListeners();
                child = parent, parent = parentOf(parent)) {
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
        // A list row's text matches by itself or by its first line (its title).
        if (view instanceof TextView && (text.equalsIgnoreCase(String.valueOf(((TextView) view).getText()).trim())
                || String.valueOf(((TextView) view).getText()).toLowerCase().startsWith(text.toLowerCase() + "\n"))) {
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
            if (tv.getError() != null) {
                sb.append("  ! ").append(tv.getError()).append('\n');
            }
        } else if (view.getContentDescription() != null) {
            sb.append("  <").append(view.getContentDescription()).append(">\n");
        } else if (view instanceof MapView) {
            // What the map would draw: its markers.
            for (Marker marker : ((MapView) view).getMap().getMarkers()) {
                sb.append(String.format(java.util.Locale.US, "  <marker %.4f,%.4f>%n",
                        marker.getPosition().latitude, marker.getPosition().longitude));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), sb);
            }
        }
    }

    /** A drop-down (a field's suggestions) shown over the top activity. */
    private View shownPopup() {
        View top = current() == null ? null : current().getWindow().getDecorView();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
            if (lp.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    && lp.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW && view.isShown()
                    && top != null && lp.token == top.getWindowToken() && shownList(view) != null) {
                return view;
            }
        }
        return null;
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

    /** Runs the services the app started (a push handed on by its receiver) as the system would. */
    @SuppressWarnings("unchecked")
    private boolean followServices() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent == null) {
            return false;
        }
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return true;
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
                startedOutside = next;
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
                    giveResult(shadow, requestCode, current());
                }
                stack.get(stack.size() - 1).restart().resume();
            }
            moved = true;
        }
        // One that finished under the top goes too, as on a phone (destroyed, its result handed on).
        for (int i = stack.size() - 2; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(i);
                int requestCode = requestCodes.remove(i);
                done.destroy();
                if (i > 0 && requestCode >= 0) {
                    giveResult(shadowOf(done.get()), requestCode, stack.get(i - 1).get());
                }
                moved = true;
            }
        }
        return moved;
    }

    private static void giveResult(ShadowActivity from, int requestCode, Activity to) {
        ReflectionHelpers.callInstanceMethod(Activity.class, to, "onActivityResult",
                ClassParameter.from(int.class, requestCode),
                ClassParameter.from(int.class, from.getResultCode()),
                ClassParameter.from(Intent.class, from.getResultIntent()));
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
