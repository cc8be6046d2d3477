// Stand-in for the com.tbruyelle RxPermissions library (on RxJava 2): asks for runtime
// permissions and reports the outcome as an Observable. Written by us from the app's callers;
// permissions not yet granted are asked for through a headless fragment added to the activity.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {
    static final String FRAGMENT_TAG = "com.tbruyelle.rxpermissions2.RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * On subscription emits true at once if every permission is already granted; otherwise asks
     * for the missing ones and emits true only if the user grants all of them. Then completes.
     */
    public Observable<Boolean> request(String... permissions) {
        String[] wanted = permissions.clone();
        return Observable.defer(() -> {
            if (wanted.length == 0) {
                throw new IllegalArgumentException("RxPermissions.request needs at least one permission");
            }
            List<String> missing = new ArrayList<>();
            for (String permission : wanted) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                return Observable.just(true);
            }
            return permissionsFragment().ask(missing.toArray(new String[0]));
        });
    }

    private RxPermissionsFragment permissionsFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment existing = fm.findFragmentByTag(FRAGMENT_TAG);
        if (existing instanceof RxPermissionsFragment) {
            return (RxPermissionsFragment) existing;
        }
        RxPermissionsFragment fragment = new RxPermissionsFragment();
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        return fragment;
    }
}
