/* Stand-in for a callable cloud function: call(data) asks the app's server stand-in. */
package com.google.firebase.functions;

import android.os.Handler;
import android.os.Looper;

import com.brivira.gamepage.server.GameServer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(final Object data) {
        final TaskCompletionSource<HttpsCallableResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // Unlike Firebase, neither data nor answer is JSON-encoded, and failures skip
                // FirebaseFunctionsException.
                source.setResult(new HttpsCallableResult(GameServer.call(name, data)));
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
