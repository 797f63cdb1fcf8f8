// Stand-in for AndPermission (com.yanzhenjie.permission): the chain
// with(..).runtime().permission(..).onGranted(..).onDenied(..).start().
// start() checks each permission with ContextCompat.checkSelfPermission and calls onGranted(all) or onDenied(denied)
// at once; it shows no dialog and asks the system for nothing.
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {

    public static Option with(Context context) {
        return new Option(context, null);
    }

    public static Option with(Fragment fragment) {
        return new Option(null, fragment);
    }

    public static class Option {
        private final Context context;
        private final Fragment fragment;

        Option(Context context, Fragment fragment) {
            this.context = context;
            this.fragment = fragment;
        }

        public PermissionRequest runtime() {
            return new PermissionRequest(this);
        }

        Context getContext() {
            return context != null ? context : fragment.requireContext();
        }
    }

    public static class PermissionRequest {
        private final Option option;
        private String[] permissions = new String[0];
        private Action<List<String>> granted;
        private Action<List<String>> denied;

        PermissionRequest(Option option) {
            this.option = option;
        }

        public PermissionRequest permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public PermissionRequest onGranted(Action<List<String>> granted) {
            this.granted = granted;
            return this;
        }

        public PermissionRequest onDenied(Action<List<String>> denied) {
            this.denied = denied;
            return this;
        }

        public void start() {
            Context context = option.getContext();
            List<String> deniedList = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permission);
                }
            }
            if (deniedList.isEmpty()) {
                if (granted != null) {
                    granted.onAction(new ArrayList<>(Arrays.asList(permissions)));
                }
            } else if (denied != null) {
                denied.onAction(deniedList);
            }
        }
    }
}
