/*
 * Requests runtime permissions through XXPermissions and reports one outcome to the callback,
 * always passing null as the value. If every permission is already held, it succeeds at once
 * without prompting.
 */
package com.selritra.moldedtalent.utils;

import android.app.Activity;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.selritra.moldedtalent.interfaces.AsyncCallBack;

import java.util.List;

public class AsyncPermissionUtil {
    public static void asyncPermission(Activity context, AsyncCallBack<Void> callBack, String... permissions) {
        // Any null argument returns without calling the callback at all.
        if (context==null||callBack==null||permissions==null)return;
        if (XXPermissions.isHasPermission(context,permissions)){
            callBack.onSuccess(null);
        }else{
            XXPermissions.with(context)
                    .permission(permissions)
                    .request(new OnPermission() {

                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            // A partial grant (isAll false) counts as failure, the same as an
                            // outright denial.
                            if (isAll) {
                                callBack.onSuccess(null);
                            } else callBack.onFail(null);
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            callBack.onFail(null);
                        }
                    });
        }
    }
}
