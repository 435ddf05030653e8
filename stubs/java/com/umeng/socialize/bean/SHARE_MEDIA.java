// Stand-in for the third-party sign-in library's SHARE_MEDIA: the platforms the app signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, SINA, QQ, FACEBOOK, TWITTER
}
