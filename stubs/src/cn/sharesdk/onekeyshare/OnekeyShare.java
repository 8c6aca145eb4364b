// Plain stand-in for the share service's one-key share sheet: show() lets the user see what
// would be shared; nothing is sent anywhere.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

public class OnekeyShare {
	private String title = "";
	private String titleUrl = "";
	private String text = "";
	private String imageUrl = "";
	private String url = "";
	private String comment = "";
	private String site = "";
	private String siteUrl = "";

	/**
	 * Empty here; in ShareSDK's OnekeyShare this makes authorisation use the web page instead of a
	 * platform's own app.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void show(Context context) {
		new AlertDialog.Builder(context)
				.setTitle("分享：" + title)
				.setMessage(text + "\n" + url + "\n" + titleUrl + "\n" + imageUrl + "\n" + comment
						+ "\n" + site + " " + siteUrl)
				.setPositiveButton("关闭", null)
				.show();
	}
}
