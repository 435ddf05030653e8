// Stand-in for the third-party sign-in library's UMShareConfig: accepts the settings LoginActivity makes and hands to UMShareAPI; the stand-in has no use for them.
package com.umeng.socialize;

public class UMShareConfig {
	public void isNeedAuthOnGetUserInfo(boolean need) {
	}

	public void isOpenShareEditActivity(boolean open) {
	}

	public void setSinaAuthType(int type) {
	}

	public void setFacebookAuthType(int type) {
	}

	public void setShareToLinkedInFriendScope(int scope) {
	}
}
