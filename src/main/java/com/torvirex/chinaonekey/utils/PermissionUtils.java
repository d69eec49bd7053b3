package com.torvirex.chinaonekey.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限: 检查并申请多个权限, 处理申请结果, 转到应用设置页.
 */
public class PermissionUtils {

	public interface PermissionRequestSuccessCallBack {
		/** 权限都已有 */
		void onHasPermission();
	}

	public interface PermissionCheckCallBack {
		/** 权限都已有 */
		void onHasPermission();

		/** 用户拒绝过这些权限 (还可再问) */
		void onUserHasAlreadyTurnedDown(String... permission);

		/** 用户拒绝并选了"不再询问" */
		void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
	}

	/** 缺少的权限一次申请; 全都有时回调 onHasPermission */
	public static void checkAndRequestMorePermissions(Context context, String[] permissions, int requestCode,
			PermissionRequestSuccessCallBack callBack) {
		List<String> denied = checkMorePermissions(context, permissions);
		if (denied.isEmpty()) {
			callBack.onHasPermission();
		} else {
			ActivityCompat.requestPermissions((Activity) context,
					denied.toArray(new String[denied.size()]), requestCode);
		}
	}

	/** 在 onRequestPermissionsResult 中调用 */
	public static void onRequestMorePermissionsResult(Context context, String[] permissions,
			PermissionCheckCallBack callback) {
		List<String> denied = checkMorePermissions(context, permissions);
		if (denied.isEmpty()) {
			callback.onHasPermission();
			return;
		}
		boolean canAskAgain = false;
		for (String permission : denied) {
			if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
				canAskAgain = true;
				break;
			}
		}
		String[] deniedArray = denied.toArray(new String[denied.size()]);
		if (canAskAgain) {
			callback.onUserHasAlreadyTurnedDown(deniedArray);
		} else {
			callback.onUserHasAlreadyTurnedDownAndDontAsk(deniedArray);
		}
	}

	/** 打开本应用的系统设置页 */
	public static void toAppSetting(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static List<String> checkMorePermissions(Context context, String[] permissions) {
		List<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		return denied;
	}
}
