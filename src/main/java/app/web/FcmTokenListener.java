/*
 * Handles completion of an FCM registration-token task. On failure it logs the exception as a
 * warning; on success it hands a non-null token to MainActivity, logging only that the token
 * arrived and never the token itself.
 */
package app.web;

import android.util.Log;

import chat.arabic.arabicapk.activities.MainActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class FcmTokenListener implements OnCompleteListener<String> {
    public final MainActivity activity;

    public FcmTokenListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task<String> task) {
        if (!task.isSuccessful()) {
            Log.w("TOKEEEN", "Fetching FCM registration token failed", task.getException());
        } else {
            String token = task.getResult();
            // A successful task with a null result is dropped without a log entry.
            if (token != null) {
                Log.d("TOKEEEN", "FCM registration token received");
                activity.setFcmToken(token);
            }
        }
    }
}
