/*
 * Stand-in for Google Play services' API client (play-services-base is not served here). It
 * connects to nothing, so its connection never fails. As with the real client, an activity
 * auto-manages at most one client: building a second one for it throws IllegalStateException.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class GoogleApiClient {
    private static final Set<FragmentActivity> MANAGING = Collections.newSetFromMap(new WeakHashMap<FragmentActivity, Boolean>());

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private FragmentActivity managedBy;

        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            managedBy = activity;
            return this;
        }

        public Builder addApi(Object api, Object options) {
            return this;
        }

        public GoogleApiClient build() {
            if (managedBy != null && !MANAGING.add(managedBy)) {
                throw new IllegalStateException("Already managing a GoogleApiClient with id 0");
            }
            return new GoogleApiClient();
        }
    }
}
