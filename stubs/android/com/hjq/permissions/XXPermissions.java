/* Stand-in for XXPermissions 10.x-13.x (not served by Maven Central): checks the permissions,
   asks the user for the missing ones through a headless fragment of the activity (the system
   all-files-access screen for MANAGE_EXTERNAL_STORAGE on API 30+), then reports the outcome. */
package com.hjq.permissions;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class XXPermissions {

    private static final int REQUEST_CODE = 1024;

    private final Context context;
    private final List<String> permissions = new ArrayList<String>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... names) {
        for (String name : names) {
            if (!permissions.contains(name)) {
                permissions.add(name);
            }
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        // This stub does not check the requested names against the manifest, while the library
        // does in its debug mode and throws when one is not declared.
        Activity activity = findActivity(context);
        boolean allGranted = true;
        for (String p : permissions) {
            allGranted &= isGranted(context, p);
        }
        if (allGranted || activity == null || activity.isFinishing()) {
            new RequestFragment().init(context, permissions, callback).deliver();
            return;
        }
        RequestFragment fragment = new RequestFragment().init(activity, permissions, callback);
        activity.getFragmentManager().beginTransaction()
                .add(fragment, XXPermissions.class.getName()).commitAllowingStateLoss();
    }

    /** Opens the system screen where the user can grant these permissions by hand. */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        Uri uri = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        if (permissions != null && permissions.contains(Permission.MANAGE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= 30) {
            intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                    .addFlags(intent.getFlags()));
        }
    }

    static boolean isSpecial(String permission) {
        return Permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= 30;
    }

    static boolean isGranted(Context context, String permission) {
        boolean held = context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
        if (isSpecial(permission)) {
            // The check Environment.isExternalStorageManager() makes: the app op, else the permission.
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = ops.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                    Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED || (mode == AppOpsManager.MODE_DEFAULT && held);
        }
        return held;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Headless fragment that runs one request and removes itself when it has reported. */
    public static final class RequestFragment extends Fragment {

        private Context appContext;
        private List<String> requested;
        private OnPermissionCallback callback;
        private final Set<String> answeredGranted = new HashSet<String>();
        private final Set<String> answeredDenied = new HashSet<String>();
        private boolean specialAsked;
        private boolean normalAsked;

        RequestFragment init(Context context, List<String> permissions, OnPermissionCallback cb) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            requested = new ArrayList<String>(permissions);
            callback = cb;
            return this;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (!specialAsked && !normalAsked) {
                next();
            }
        }

        private void next() {
            if (callback == null) {
                return;
            }
            if (!specialAsked) {
                specialAsked = true;
                for (String p : requested) {
                    if (isSpecial(p) && !isGranted(appContext, p)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                                Uri.parse("package:" + appContext.getPackageName()));
                        try {
                            startActivityForResult(intent, REQUEST_CODE);
                            return;
                        } catch (ActivityNotFoundException e) {
                            break;
                        }
                    }
                }
            }
            List<String> missing = new ArrayList<String>();
            for (String p : requested) {
                if (!isSpecial(p) && !isGranted(appContext, p)) {
                    missing.add(p);
                }
            }
            if (!normalAsked && !missing.isEmpty()) {
                normalAsked = true;
                requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
                return;
            }
            deliver();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_CODE) {
                next();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                (granted ? answeredGranted : answeredDenied).add(permissions[i]);
            }
            normalAsked = true;
            next();
        }

        void deliver() {
            OnPermissionCallback cb = callback;
            callback = null;
            if (getActivity() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (cb == null) {
                return;
            }
            List<String> granted = new ArrayList<String>();
            List<String> denied = new ArrayList<String>();
            for (String p : requested) {
                boolean ok = answeredGranted.contains(p) || (!answeredDenied.contains(p) && isGranted(appContext, p));
                (ok ? granted : denied).add(p);
            }
            if (denied.isEmpty()) {
                cb.onGranted(granted, true);
                return;
            }
            boolean never = false;
            Activity activity = getActivity();
            for (String p : denied) {
                if (!isSpecial(p) && activity != null && !activity.shouldShowRequestPermissionRationale(p)) {
                    never = true;
                }
            }
            cb.onDenied(denied, never);
            if (!granted.isEmpty()) {
                cb.onGranted(granted, false);
            }
        }
    }
}
