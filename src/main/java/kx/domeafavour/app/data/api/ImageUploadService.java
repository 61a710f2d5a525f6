/*
 * An IntentService that uploads one image file, named by a URI in the intent, either as a favour's
 * image or as a user's image, and reports progress in a single status-bar notification.
 * onHandleIntent wraps the file in a CountingTypedFile with this service as its ProgressListener,
 * so transferred updates the notification as bytes are counted. The upload blocks on the service's
 * worker thread, and then uploadSuccess or uploadError puts the notification into its final state.
 * The fields totalSize, mBuilder, favour and user are set for each intent and read by those
 * callbacks, so they must be set before the first transferred call.
 */
package kx.domeafavour.app.data.api;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import de.greenrobot.event.EventBus;

import hugo.weaving.DebugLog;

import java.io.File;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.bus.event.FavourUpdatedEvent;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.User;
import kx.domeafavour.app.ui.GetString;
import kx.domeafavour.app.ui.HomeActivity;
import kx.domeafavour.app.ui.login.UserManager;
import kx.domeafavour.app.util.ErrorHandlerHelper;
import kx.domeafavour.app.util.IntentHelper;

import retrofit.mime.TypedFile;

import timber.log.Timber;

public class ImageUploadService extends IntentService implements GetString, ProgressListener {

    /**
     * This is taken from the app component in onCreate, before any intent is handled.
     */
    DMAFAuthenticatedUserService dmafAuthenticatedUserService;

    /**
     * The file size in bytes, used as the divisor for the progress percentage.
     */
    long totalSize;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * A fixed notification id, so every progress, success or error update replaces the same
     * notification, even across uploads.
     */
    private int mId = 450;
    private Favour favour;
    private User user;

    @SuppressWarnings("unused")
    public ImageUploadService() {
        super(ImageUploadService.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dmafAuthenticatedUserService = App.get(this).component().authenticatedUserService();
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        Uri imageUri = IntentHelper.getImageUri(intent);

        File file = new File(imageUri.getPath());
        totalSize = file.length();

        // transferred is called back with byte counts while the request body is written.
        TypedFile typedFile = new CountingTypedFile("application/octet-stream", file, this);

        mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        favour = IntentHelper.getFavour(intent);
        user = IntentHelper.getUser(intent);

        // A favour takes precedence over a user when an intent carries both.
        if (favour != null) {
            mBuilder = getNotificationBuilder(favour);
        } else if (user != null) {
            mBuilder = getNotificationBuilder(user);
        }

        try {
            // A 0% notification is shown before the request starts.
            transferred(0);
            if (favour != null) {
                // toBlocking().first() waits for the first response on this worker thread, and any
                // failure is thrown into the catch below.
                dmafAuthenticatedUserService
                        .uploadFavourImage(favour._id, typedFile)
                        .toBlocking()
                        .first();
                EventBus.getDefault().post(new FavourUpdatedEvent());
            } else if (user != null) {
                dmafAuthenticatedUserService
                        .uploadUserImage(user._id, typedFile)
                        .toBlocking()
                        .first();
                // This blocks until UserManager.getUserAccount(…, true) emits once, so that step
                // finishes before the success notification is shown.
                UserManager.getUserAccount(getApplicationContext(), true).toBlocking().first();
            }
            uploadSuccess();
        } catch (Exception e) {
            uploadError(ErrorHandlerHelper.getErrorMessage(e, this));
        }

    }

    /**
     * Tapping the notification opens the favour's screen with HomeActivity beneath it in the back
     * stack. With request code 0 and FLAG_UPDATE_CURRENT, a later pending intent of this kind
     * replaces the extras of an earlier one.
     */
    private NotificationCompat.Builder getNotificationBuilder(final Favour favour) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.logo_notifications_white);

        Intent resultIntent = IntentHelper.getFavourViewActivityIntent(this, favour);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(new Intent(this, HomeActivity.class));
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        builder.setContentIntent(resultPendingIntent);

        return builder;
    }

    /**
     * This builds the same notification setup as the favour version, but its tap target is the
     * user's screen.
     */
    private NotificationCompat.Builder getNotificationBuilder(final User user) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.logo_notifications_white);

        Intent resultIntent = IntentHelper.getUserViewActivityIntent(this, user);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(new Intent(this, HomeActivity.class));
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        builder.setContentIntent(resultPendingIntent);

        return builder;
    }

    /**
     * The final state is not ongoing, shows a full bar and is dismissed when tapped; it reuses
     * mId, so it replaces the progress notification.
     */
    private void uploadSuccess() {
        mBuilder.setContentTitle(getString(R.string.image_upload_complete_title));
        mBuilder.setContentText(getString(R.string.image_upload_complete_text));
        mBuilder.setOngoing(false);
        mBuilder.setProgress(100, 100, false);
        mBuilder.setAutoCancel(true);
        mNotificationManager.notify(mId, mBuilder.build());
    }

    /**
     * This shows the same final-state settings as success, including a full bar, but with the
     * error title and message.
     */
    private void uploadError(ErrorHandlerHelper.ErrorMessage errorMessage) {
        mBuilder.setContentTitle(getString(R.string.image_upload_error_title));
        mBuilder.setContentText(errorMessage.getMessage());
        mBuilder.setOngoing(false);
        mBuilder.setProgress(100, 100, false);
        mBuilder.setAutoCancel(true);
        mNotificationManager.notify(mId, mBuilder.build());
    }

    @Override
    @DebugLog
    public void transferred(long num) {
        // The float division avoids integer truncation: 512000 bytes of 1024000 gives 0.5 × 100 =
        // 50.
        int progress = (int) ((((float) num) / totalSize) * 100);
        Timber.d("progress: %d %d", progress, num);
        mBuilder.setOngoing(true);
        mBuilder.setProgress(100, progress, false);
        mBuilder.setContentTitle(getString(R.string.image_upload_progress_title));
        String progressText = getString(R.string.image_upload_progress_text) + " " + humanReadableByteCount(num, false) + " / " + humanReadableByteCount(totalSize, false);
        mBuilder.setContentText(progressText);
        mNotificationManager.notify(mId, mBuilder.build());
    }

    /**
     * For example, 1536 bytes with si false uses unit 1024 and exp 1, which picks "K" plus "i" and
     * gives "1.5 KiB". Counts below one unit print as plain bytes, such as "900 B". String.format
     * uses the default locale, so the decimal separator can vary.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

}
