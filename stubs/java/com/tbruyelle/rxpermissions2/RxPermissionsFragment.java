// Stand-in for the com.tbruyelle RxPermissions library: the headless fragment RxPermissions adds
// to the activity to ask for permissions. Written by us; it calls requestPermissions and emits
// the answer from onRequestPermissionsResult (true only if all were granted).
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

public class RxPermissionsFragment extends Fragment {
    private final Map<Integer, AsyncSubject<Boolean>> pending = new HashMap<>();
    private int nextRequestCode = 42;

    public RxPermissionsFragment() {
    }

    Observable<Boolean> ask(String[] permissions) {
        int requestCode = nextRequestCode++ & 0xff;
        AsyncSubject<Boolean> answer = AsyncSubject.create();
        pending.put(requestCode, answer);
        requestPermissions(permissions, requestCode);
        return answer;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AsyncSubject<Boolean> answer = pending.remove(requestCode);
        if (answer == null) {
            return;
        }
        boolean all = grantResults.length == permissions.length && grantResults.length > 0;
        for (int result : grantResults) {
            all &= result == PackageManager.PERMISSION_GRANTED;
        }
        answer.onNext(all);
        answer.onComplete();
    }
}
