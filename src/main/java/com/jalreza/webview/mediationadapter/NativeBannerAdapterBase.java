/*
 * Shows a native banner ad in an Android WebView by filling an HTML page with one ad item's fields
 * and an HTML template. fetch must run first: it creates and configures a hidden WebView, reads
 * the ad size and template from the adapter parameters, and sizes the view. load then escapes each
 * item field into a JavaScript object in the page, embeds the template, loads the page, and
 * reports load, failure and taps on two fixed handler URLs to a listener. destroy tears the
 * WebView down. The webview and nntmpl fields carry state from fetch to load and getAdView.
 */
package com.jalreza.webview.mediationadapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.jalreza.common.Dip;
import com.jalreza.common.Log;

import java.util.Map;

public abstract class NativeBannerAdapterBase extends AdapterBase {
	
	/**
	 * Null before fetch and after destroy; load and getAdView depend on that null state.
	 */
	private WebView webview;
	private String nntmpl;
	
	/**
	 * Matched by exact string equality in shouldOverrideUrlLoading, so a URL with an added query
	 * string or trailing slash is not reported as a click.
	 */
	public static final String NATIVE_BANNER_HANDLER_CLICK_URL = "https://ad-stir.com/nativebanner/click";
	public static final String NATIVE_BANNER_HANDLER_OPTOUT_URL = "https://ad-stir.com/nativebanner/optout";
	
	/**
	 * One default template per supported size. The Java code never touches the %%...%%
	 * placeholders; the whole template is passed, with the crtv object, to the page's rendering
	 * script.
	 */
	private static final String DEFAULT_TEMPLATE_320x50 = "<style>.adstir_native_wrapper_sdk_default_banner_320x50{display:inline-block;position:relative;vertical-align:middle;background-color:#fff;width:320px;height:50px;margin:0;padding:0;font-family:-apple-system,BlinkMacSystemFont,'Helvetica Neue','Hiragino Sans','Hiragino Kaku Gothic ProN','游ゴシック  Medium',meiryo,sans-serif;overflow:hidden;box-sizing:border-box}.adstir_native_wrapper_sdk_default_banner_320x50 *{margin:0;padding:0}.adstir_native_wrapper_sdk_default_banner_320x50 .adstir_native_icon{float:left;margin:5px 10px 5px 5px;width:40px;height:40px;overflow:hidden}.adstir_native_wrapper_sdk_default_banner_320x50 .adstir_native_icon img{width:40px;height:40px}.adstir_native_wrapper_sdk_default_banner_320x50 .adstir_native_info{vertical-align:bottom}.adstir_native_wrapper_sdk_default_banner_320x50 .adstir_native_info .adstir_native_text{float:left;margin:7px 0 7px 0;width:170px;height:36px}.adstir_native_wrapper_sdk_default_banner_320x50 .adstir_native_info .adstir_native_text .adstir_native_title{overflow:hidden;text-overflow:ellipsis;white-space:nowrap;font-size:13px;font-weight:700}.adstir_native_wrapper_sdk_default_banner_320x50 .adstir_native_info .adstir_native_text .adstir_native_rating{padding-left:2px;color:#ccc;font-size:11px}.adstir_native_wrapper_sdk_default_banner_320x50 .adstir_native_info .adstir_native_button_area{margin:8px 5px 10px 5px;float:left;width:85px;text-align:center}.adstir_native_wrapper_sdk_default_banner_320x50 .adstir_native_info .adstir_native_button_area .adstir_native_button{font-size:13px;font-weight:700;background-color:#66a031;border-radius:3px;color:#fff;line-height:32px;box-shadow:0 3px 0 #5d912d;text-shadow:0 1px 1px rgba(0,0,0,.4);overflow:hidden;text-overflow:ellipsis;white-space:nowrap}.adstir_native_wrapper_sdk_default_banner_320x50 .adstir_native_info::after{clear:both}.adstir_native_wrapper_sdk_default_banner_320x50 .adstir_native_link{position:absolute;top:0;left:0;width:100%;height:100%}</style><div class=adstir_native_wrapper_sdk_default_banner_320x50><div class=adstir_native_info><div class=adstir_native_icon><img src=%%ICON%%></div><div class=adstir_native_text><p class=adstir_native_title>%%TITLE%%<p class=adstir_native_rating>★%%RATING%%</div><div class=adstir_native_button_area><div class=adstir_native_button>%%CTA%%</div></div></div><a class=adstir_native_link href=%%CLICK_URL%%></a></div>";
	private static final String DEFAULT_TEMPLATE_320x100 = "<style>.adstir_native_wrapper_sdk_default_banner_320x100{display:inline-block;position:relative;vertical-align:middle;background-color:#fff;width:320px;height:100px;margin:0;padding:0;font-family:-apple-system,BlinkMacSystemFont,'Helvetica Neue','Hiragino Sans','Hiragino Kaku Gothic ProN','游ゴシック  Medium',meiryo,sans-serif;overflow:hidden;box-sizing:border-box}.adstir_native_wrapper_sdk_default_banner_320x100 *{margin:0;padding:0}.adstir_native_wrapper_sdk_default_banner_320x100 .adstir_native_icon{float:left;margin:10px;width:80px;height:80px;overflow:hidden}.adstir_native_wrapper_sdk_default_banner_320x100 .adstir_native_icon img{width:80px;height:80px}.adstir_native_wrapper_sdk_default_banner_320x100 .adstir_native_info{vertical-align:bottom}.adstir_native_wrapper_sdk_default_banner_320x100 .adstir_native_info .adstir_native_text{float:left;margin:10px 10px 0 0;width:210px;height:36px}.adstir_native_wrapper_sdk_default_banner_320x100 .adstir_native_info .adstir_native_text .adstir_native_title{overflow:hidden;text-overflow:ellipsis;white-space:nowrap;font-size:13px;font-weight:700}.adstir_native_wrapper_sdk_default_banner_320x100 .adstir_native_info .adstir_native_text .adstir_native_rating{padding-left:2px;color:#ccc;font-size:11px}.adstir_native_wrapper_sdk_default_banner_320x100 .adstir_native_info .adstir_native_button_area{margin:9px 10px 13px 0;float:left;width:210px;height:32px;text-align:center}.adstir_native_wrapper_sdk_default_banner_320x100 .adstir_native_info .adstir_native_button_area .adstir_native_button{position:absolute;bottom:13px;right:10px;width:85px;font-size:13px;font-weight:700;background-color:#66a031;border-radius:3px;color:#fff;line-height:32px;box-shadow:0 3px 0 #5d912d;text-shadow:0 1px 1px rgba(0,0,0,.4);overflow:hidden;text-overflow:ellipsis;white-space:nowrap}.adstir_native_wrapper_sdk_default_banner_320x100 .adstir_native_info::after{clear:both}.adstir_native_wrapper_sdk_default_banner_320x100 .adstir_native_link{position:absolute;top:0;left:0;width:100%;height:100%}</style><div class=adstir_native_wrapper_sdk_default_banner_320x100><div class=adstir_native_info><div class=adstir_native_icon><img src=%%ICON%%></div><div class=adstir_native_text><p class=adstir_native_title>%%TITLE%%<p class=adstir_native_rating>★%%RATING%%</div><div class=adstir_native_button_area><div class=adstir_native_button>%%CTA%%</div></div></div><a class=adstir_native_link href=%%CLICK_URL%%></a></div>";
	private static final String DEFAULT_TEMPLATE_300x250 = "<style>.adstir_native_wrapper_sdk_default_banner_300x250{display:inline-block;position:relative;vertical-align:middle;background-color:#fff;width:300px;height:250px;margin:0;padding:0;font-family:-apple-system,BlinkMacSystemFont,'Helvetica Neue','Hiragino Sans','Hiragino Kaku Gothic ProN','游ゴシック  Medium',meiryo,sans-serif;overflow:hidden;box-sizing:border-box}.adstir_native_wrapper_sdk_default_banner_300x250 *{margin:0;padding:0}.adstir_native_wrapper_sdk_default_banner_300x250 .adstir_native_image{margin:5px 5px 0 5px;width:290px;height:164px;background-image:url(%%IMAGE%%);background-position:center;background-repeat:no-repeat;background-size:contain}.adstir_native_wrapper_sdk_default_banner_300x250 .adstir_native_icon{float:left;margin:10px 10px 11px 5px;width:60px;height:60px;overflow:hidden}.adstir_native_wrapper_sdk_default_banner_300x250 .adstir_native_icon img{width:60px;height:60px}.adstir_native_wrapper_sdk_default_banner_300x250 .adstir_native_info{vertical-align:bottom}.adstir_native_wrapper_sdk_default_banner_300x250 .adstir_native_info .adstir_native_text{float:left;margin:22px 0 17px 0;width:130px;height:42px}.adstir_native_wrapper_sdk_default_banner_300x250 .adstir_native_info .adstir_native_text .adstir_native_title{overflow:hidden;text-overflow:ellipsis;white-space:nowrap;font-size:13px;font-weight:700}.adstir_native_wrapper_sdk_default_banner_300x250 .adstir_native_info .adstir_native_text .adstir_native_rating{padding-left:2px;color:#ccc;font-size:11px}.adstir_native_wrapper_sdk_default_banner_300x250 .adstir_native_info .adstir_native_button_area{margin:24px 5px 25px 5px;float:left;width:85px;text-align:center}.adstir_native_wrapper_sdk_default_banner_300x250 .adstir_native_info .adstir_native_button_area .adstir_native_button{font-size:13px;font-weight:700;background-color:#66a031;border-radius:3px;color:#fff;line-height:32px;box-shadow:0 3px 0 #5d912d;text-shadow:0 1px 1px rgba(0,0,0,.4);overflow:hidden;text-overflow:ellipsis;white-space:nowrap}.adstir_native_wrapper_sdk_default_banner_300x250 .adstir_native_info::after{clear:both}.adstir_native_wrapper_sdk_default_banner_300x250 .adstir_native_link{position:absolute;top:0;left:0;width:100%;height:100%}</style><div class=adstir_native_wrapper_sdk_default_banner_300x250><div class=adstir_native_image></div><div class=adstir_native_info><div class=adstir_native_icon><img src=%%ICON%%></div><div class=adstir_native_text><p class=adstir_native_title>%%TITLE%%<p class=adstir_native_rating>★%%RATING%%</div><div class=adstir_native_button_area><div class=adstir_native_button>%%CTA%%</div></div></div><a class=adstir_native_link href=%%CLICK_URL%%></a></div>";

	public NativeBannerAdapterBase(Map<String, String> parameters) {
		super(parameters);
	}

	/**
	 * Escapes the value for use inside a double-quoted JavaScript string literal, then replaces
	 * every occurrence of old in base. A null value becomes the empty string. Backslash is escaped
	 * first so the backslashes added by later steps are not doubled. Example: a"b<c becomes
	 * a\"b\x3Cc. U+2028 and U+2029 are escaped because they end string literals in older
	 * JavaScript. "<" becomes \x3C so a value containing "</script>" cannot close the script
	 * element.
	 */
	private String replaceWithEscape(String base, String old, String neww) {
		if (neww == null) {
			neww = "";
		}
		neww = neww.replace("\\", "\\\\");
		neww = neww.replace("\"", "\\\"");
		neww = neww.replace("\n", "\\n");
		neww = neww.replace("\r", "\\r");
		neww = neww.replace("\u2028", "\\u2028");
		neww = neww.replace("\u2029", "\\u2029");
		neww = neww.replace("<", "\\x3C");
		return base.replace(old, neww);
	}

	@Override
	public void destroy() {
		// The null check lets destroy run before fetch or twice. The clients are cleared before
		// destroy so no further callbacks reach the listener captured by load.
		if (webview != null) {
			webview.stopLoading();
			webview.setWebChromeClient(null);
			webview.setWebViewClient(null);
			webview.destroy();
			webview = null;
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void fetch(Activity activity) {
		
		// The application context keeps the view from holding a reference to the Activity. The
		// view stays GONE until onPageFinished in load makes it visible.
		webview = new WebView(activity.getApplicationContext());
		webview.setVisibility(View.GONE);
		
		WebSettings settings = webview.getSettings();
		settings.setMediaPlaybackRequiresUserGesture(false);
		settings.setJavaScriptEnabled(true);
		settings.setSupportMultipleWindows(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		// Consumes move events so the ad cannot be scrolled or dragged. Returning false for other
		// actions lets the WebView handle taps, so link clicks still reach
		// shouldOverrideUrlLoading.
		webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		});
		
		webview.setBackgroundColor(0);
		
		settings.setSupportZoom(true);
		
		settings.setAppCacheEnabled(true);
		settings.setAppCacheMaxSize(1024*1024);
		
		// These defaults apply when the parameters are missing or malformed; parseInt(null) also
		// throws NumberFormatException, so a missing key is caught too. If adsizeW parses but
		// adsizeH fails, the width keeps its parsed value. Example: "300" and "x" give 300x50,
		// which matches no default, so the 320x50 template is chosen while the view is sized
		// 300x50 dp.
		int adsizeW = 320;
		int adsizeH = 50;
		Map<String, String> params = getParameters();
		try {
			adsizeW = Integer.parseInt(params.get("adsizeW"));
			adsizeH = Integer.parseInt(params.get("adsizeH"));
		}
		catch (NumberFormatException ex) {
			Log.d("Ad size is not correct.");
		}
		
		nntmpl = params.get("nntmpl");
		// A missing or empty template falls back to the default with the exact matching size. Any
		// other size gets the 320x50 template, but the view still uses the requested size.
		if (nntmpl == null || "".equals(nntmpl)) {
			if (adsizeW == 320 && adsizeH == 50) {
				nntmpl = DEFAULT_TEMPLATE_320x50;
			}
			else if (adsizeW == 320 && adsizeH == 100) {
				nntmpl = DEFAULT_TEMPLATE_320x100;
			}
			else if (adsizeW == 300 && adsizeH == 250) {
				nntmpl = DEFAULT_TEMPLATE_300x250;
			}
			else {
				nntmpl = DEFAULT_TEMPLATE_320x50;
			}
		}
		// The size is given in dp and converted to pixels for this activity's display density.
		final FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(Dip.dipToPx(activity, adsizeW), Dip.dipToPx(activity, adsizeH));
		webview.setLayoutParams(layoutParam);
	}

	@Override
	public ViewGroup getAdView() {
		return webview;
	}
	
	public interface NativeBannerListener {
		void onAdLoad();
		void onDisplayed();
		void onAdClicked();
		void onOptoutClicked();
		void onAdLoadFailed();
	}
	
	public class NativeBannerItem {
		public String getAdvertiser() {
			return advertiser;
		}
		public String getClickUrl() {
			return clickUrl;
		}
		public String getCta() {
			return cta;
		}
		public String getDescription() {
			return description;
		}
		public String getIcon() {
			return icon;
		}
		public String getImage() {
			return image;
		}
		public String getOptoutUrl() {
			return optoutUrl;
		}
		public String getRating() {
			return rating;
		}
		public String getTitle() {
			return title;
		}
		private java.lang.String title;
		private java.lang.String description;
		private java.lang.String icon;
		private java.lang.String image;
		private java.lang.String cta;
		private java.lang.String rating;
		private java.lang.String advertiser;
		private java.lang.String clickUrl;
		private java.lang.String optoutUrl;
		public void setAdvertiser(java.lang.String advertiser) {
			this.advertiser = advertiser;
		}
		public void setClickUrl(java.lang.String clickUrl) {
			this.clickUrl = clickUrl;
		}
		public void setCta(java.lang.String cta) {
			this.cta = cta;
		}
		public void setDescription(java.lang.String description) {
			this.description = description;
		}
		public void setIcon(java.lang.String icon) {
			this.icon = icon;
		}
		public void setImage(java.lang.String image) {
			this.image = image;
		}
		public void setOptoutUrl(java.lang.String optoutUrl) {
			this.optoutUrl = optoutUrl;
		}
		public void setRating(java.lang.String rating) {
			this.rating = rating;
		}
		public void setTitle(java.lang.String ogp_title) {
			this.title = ogp_title;
		}
	}
	
	public static final String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\" /><meta name=\"viewport\" content=\"width:device-width\" /><style>body{margin:0;padding:0}</style><script src=\"https://js.ad-stir.com/js/adstir_sdk_native_renderer.js\"></script><script>var crtv = {title: \"@TITLE@\",description: \"@DESCRIPTION@\",icon: \"@ICON@\",image: \"@IMAGE@\",cta: \"@CTA@\",rating: \"@RATING@\",advertiser: \"@ADVERTISER@\",clickUrl: \"@CLICK_URL@\",optoutUrl: \"@OPTOUT_URL@\"};var tmpl = (function () {/*\n@TEMPLATE@\n*/}).toString().match(/\\/\\*\\n((.|[\\n])+)\\n\\*\\//)[1];var html = AdstirNative.renderNativeTemplate(crtv, tmpl);window.addEventListener('load', function(){var target = document.getElementById('target');target.innerHTML = html;});</script></head><body><div id=\"target\"></div></body></html>";
	
	/**
	 * Needs fetch to have run first; without a WebView it returns without calling the listener.
	 * All listener calls come from the WebViewClient callbacks set here.
	 */
	public void load(final NativeBannerItem item, final NativeBannerListener listener) {

		String page = html;
		page = replaceWithEscape(page, "@TITLE@", item.getTitle());
		page = replaceWithEscape(page, "@DESCRIPTION@", item.getDescription());
		page = replaceWithEscape(page, "@ICON@", item.getIcon());
		page = replaceWithEscape(page, "@IMAGE@", item.getImage());
		page = replaceWithEscape(page, "@CTA@", item.getCta());
		page = replaceWithEscape(page, "@RATING@", item.getRating());
		page = replaceWithEscape(page, "@ADVERTISER@", item.getAdvertiser());
		page = replaceWithEscape(page, "@CLICK_URL@", item.getClickUrl());
		page = replaceWithEscape(page, "@OPTOUT_URL@", item.getOptoutUrl());
		// The template is inserted unescaped because it lands in a comment rather than a string
		// literal. A null template, as before fetch, becomes empty.
		page = page.replace("@TEMPLATE@", nntmpl == null ? "" : nntmpl);
		
		if (webview == null) {
			return;
		}
		webview.setWebViewClient(new WebViewClient() {
			// Per-load flag that limits onAdLoadFailed to one call. It also stops onPageFinished,
			// which can still run after an error, from reporting success as well.
			private boolean failed;
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (failed) {
					return;
				}
				// The view is shown before onAdLoad and onDisplayed fire, in that order, so
				// listeners see a visible view.
				webview.setVisibility(View.VISIBLE);
				listener.onAdLoad();
				listener.onDisplayed();
			}
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				if (!failed) {
					failed = true;
					listener.onAdLoadFailed();
				}
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url == null) {
					return true;
				}
				if (url.equals(NATIVE_BANNER_HANDLER_CLICK_URL)) {
					listener.onAdClicked();
				}
				else if (url.equals(NATIVE_BANNER_HANDLER_OPTOUT_URL)) {
					listener.onOptoutClicked();
				}
				return true;
			}
		});
		// Loads the page from the string with an empty base URL and no history URL. The renderer
		// script is still fetched from its absolute https address.
		webview.loadDataWithBaseURL("", page, "text/html", "UTF-8", null);
	}
}
