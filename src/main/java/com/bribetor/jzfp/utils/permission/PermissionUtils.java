/*
 * Checks requested runtime permissions and, when any is missing, asks for them through a UI-less
 * Fragment added to the host Activity. The singleton holds the Context only between init and
 * Permission: Permission takes it and clears it, so init must come right before each request. The
 * callback is stored on the fragment. The fragment requests the whole list when created, reports
 * granted or refused names from onRequestPermissionsResult, and then removes itself.
 */
package com.bribetor.jzfp.utils.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: {@code PermissionUtils.getInstance().init(context).Permission(callBack,
 * permissions...)}. Permissions already granted are reported at once; otherwise they are asked
 * for through a hidden fragment of the Activity, and the answer goes to the callback.
 */
public class PermissionUtils {

    private static final String FRAGMENT_TAG = "PermissionUtils.request";
    private static final PermissionUtils INSTANCE = new PermissionUtils();

    private Context context;

    private PermissionUtils() {
    }

    public static PermissionUtils getInstance() {
        return INSTANCE;
    }

    public PermissionUtils init(Context context) {
        this.context = context;
        return this;
    }

    public void Permission(PermissionCallBack callBack, String... permissions) {
        Context ctx = context;
        // The field is cleared before anything else, so the singleton stops holding the Context
        // even if this call throws or returns early.
        context = null;
        // null permissions become an empty list; with nothing to check, denied stays empty and
        // success is reported with that empty list.
        List<String> all = permissions == null ? new ArrayList<String>()
                : new ArrayList<String>(Arrays.asList(permissions));
        if (ctx == null) {
            throw new IllegalStateException("PermissionUtils.init(Context) not called");
        }
        List<String> denied = new ArrayList<String>();
        for (String p : all) {
            // Checking with this process's pid and uid gives the app's own grant state on every
            // API level.
            if (ctx.checkPermission(p, android.os.Process.myPid(), android.os.Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        if (denied.isEmpty()) {
            callBack.OnPermissionSuccess(all);
            return;
        }
        Activity activity = findActivity(ctx);
        // Before API 23 permissions are fixed at install time and cannot be requested, and without
        // a live Activity there is no host for the fragment. In each of these cases failure is
        // reported at once with the missing names.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.isFinishing()) {
            callBack.OnPermissionFail(denied);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callBack = callBack;
        // The full list is requested, not only the missing ones, so a success callback later gets
        // every name.
        fragment.permissions = all.toArray(new String[all.size()]);
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private static Activity findActivity(Context ctx) {
        // Unwraps wrappers such as ContextThemeWrapper until an Activity is found; a context that
        // is not a wrapper ends the loop with null.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    /**
     * Headless fragment that asks for the permissions and hands the answer to the callback.
     */
    public static class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 0x5e1;

        PermissionCallBack callBack;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // callBack and permissions are plain fields, not saved in a Bundle, so a fragment
            // recreated by the framework has neither.
            if (callBack == null || permissions == null) {
                // Re-created after a process restart: the caller is gone.
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            List<String> granted = new ArrayList<String>();
            List<String> denied = new ArrayList<String>();
            for (int i = 0; i < names.length; i++) {
                // A result entry missing from a shorter array counts as refused.
                if (i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(names[i]);
                } else {
                    denied.add(names[i]);
                }
            }
            // The callback is read before remove() clears the field.
            PermissionCallBack cb = callBack;
            remove();
            if (cb == null) {
                return;
            }
            // An empty names array, as from an interrupted request, counts as failure. When
            // nothing was refused in that case, the whole requested list is reported instead of an
            // empty one.
            if (denied.isEmpty() && names.length > 0) {
                cb.OnPermissionSuccess(granted);
            } else {
                cb.OnPermissionFail(denied.isEmpty() ? Arrays.asList(permissions) : denied);
            }
        }

        private void remove() {
            callBack = null;
            // getFragmentManager is null once the fragment is no longer attached, and removal is
            // skipped then.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
