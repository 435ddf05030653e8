// Stand-in for the third-party sign-in library's UMShareAPI. It signs nobody in: getPlatformInfo answers
// onCancel, unless a test has given it an account for that platform with setAccount, which it then
// answers onComplete with. It answers at once on the calling thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class UMShareAPI {
	private static final UMShareAPI instance = new UMShareAPI();
	private static final Map<SHARE_MEDIA, Map<String, String>> accounts = new EnumMap<SHARE_MEDIA, Map<String, String>>(SHARE_MEDIA.class);

	public static UMShareAPI get(Context context) {
		return instance;
	}

	/** For tests: the account (e.g. screen_name, uid, name, unionid, profile_image_url, headimgurl) a platform answers with; null removes it. */
	public static void setAccount(SHARE_MEDIA platform, Map<String, String> account) {
		if (account == null) {
			accounts.remove(platform);
		} else {
			accounts.put(platform, account);
		}
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		listener.onStart(platform);
		Map<String, String> account = accounts.get(platform);
		if (account == null) {
			listener.onCancel(platform, 0);
		} else {
			listener.onComplete(platform, 0, account);
		}
	}

	public void setShareConfig(UMShareConfig config) {
	}

	public void release() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
