/*
 * Permission callback that opens the shooting screen (ShineFragment) once permissions are granted.
 * It puts type and subType into a CommonModel, stores that in the fragment arguments and launches
 * through TerminalActivity. An Activity or Fragment host gets a for-result launch using the
 * requestCode field, an Application host gets a plain launch, and any other host opens nothing.
 */
package com.bramevo.android.module.shortvideo.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bramevo.android.core.ui.TerminalActivity;
import com.bramevo.android.module.shortvideo.model.CommonModel;
import com.bramevo.android.framework.permission.PermissionHelper;

import java.util.List;

/**
 * 权限回调：授权后打开拍视频界面
 */
public final class ShineLaunchCallback implements PermissionHelper.PermissionCallbacks {

    /**
     * Copied into the CommonModel on each grant, together with subType.
     */
    int type;
    int subType;
    public Object host;
    /**
     * Used as the result code for the launch; the requestCode parameter of the grant callback is
     * not used.
     */
    public int requestCode;

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Bundle bundle = new Bundle();
        CommonModel model = new CommonModel();
        model.setType(type);
        model.setSubType(subType);
        // The CommonModel is stored in the fragment arguments under the key "commont_model".
        bundle.putSerializable("commont_model", model);

        //权限ok
        if (host instanceof Activity) {
            TerminalActivity.showFragmentForResult((Activity) host, ShineFragment.class, bundle, this.requestCode);
        } else if (host instanceof Fragment) {
            TerminalActivity.showFragmentForResult((Fragment) host, ShineFragment.class, bundle, this.requestCode);
        } else if (host instanceof Application) {
            // An Application host cannot receive a result, so it gets a plain launch without
            // requestCode.
            TerminalActivity.showFragment((Context) host, ShineFragment.class, bundle);
        }
    }


    /**
     * On denial nothing is opened and no state changes.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
