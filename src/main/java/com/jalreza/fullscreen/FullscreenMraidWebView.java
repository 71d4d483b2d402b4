/*
 * Renders a full-screen ad in an MRAID web view, either as fallback HTML or through a mediation
 * adapter chosen by class name. The constructor forces a MATCH_PARENT layout and records the
 * view's size in dip after the first global layout. awakeNative later passes that size to the
 * adapter as adsizeW and adsizeH, or MraidWebView's defaults if no layout has happened yet. While
 * an adapter is active, its ad view is added to adstir and this web view is hidden once the ad
 * loads. loadHtml and loadUrl clear the adapter first, so web content and an adapter ad are not
 * both kept.
 */
package com.jalreza.fullscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.jalreza.common.Dip;
import com.jalreza.common.Log;
import com.jalreza.fullscreen.mediationadapter.AdapterBase;
import com.jalreza.fullscreen.mediationadapter.AdapterFactory;
import com.jalreza.webview.MraidWebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * フルスクリーンなバナーをMRAID向けにレンダリングするクラスです。
 */
public class FullscreenMraidWebView extends MraidWebView {
	
	/**
	 * アダプタクラスを格納します。
	 */
	private AdapterBase adapter;
	
	/**
	 * レイアウト後に取得した画面高さ(dip)のメモリーです。
	 */
	private int height = -1;
	
	/**
	 * レイアウト後に取得した画面幅(dip)のメモリーです。
	 */
	private int width = -1;

	/**
	 * コンストラクタです。
	 * @param activity バナー表示に利用するアクティビティです。
	 * @param background バナーを配置するレイアウトです。
	 * @param type バナーの種別です。
	 * @param position バナーの配置位置です。
	 * @param zIndex バナーの配置レイヤー順位です。
	 * @param testMode バナーのテストモードフラグです。
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public FullscreenMraidWebView(Activity activity, FrameLayout background, Type type, int position, int zIndex, boolean testMode) {
		super(activity, background, type, position, zIndex, testMode);

		// Replaces the layout params with MATCH_PARENT in both directions so the banner fills its
		// parent.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(params); // 全画面幅対応

		//レイアウト幅、高さの取得
		this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				try {
					// Sizes are kept in dip rather than pixels because they are sent as ad size
					// parameters; both stay at -1 until this first layout pass runs.
					FullscreenMraidWebView.this.height = Dip.pxToDip(FullscreenMraidWebView.this.activity, FullscreenMraidWebView.this.getHeight());
					FullscreenMraidWebView.this.width = Dip.pxToDip(FullscreenMraidWebView.this.activity, FullscreenMraidWebView.this.getWidth());
					// The listener removes itself after one successful pass, so later layout
					// changes do not update width and height.
					FullscreenMraidWebView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} catch (Exception e) {
					Log.d(e);
				}
			}
		});
	}

	@Override
	public void awakeNative(JSONArray nativeData) throws JSONException {

		// The template has one %s slot, which is filled with the fallback markup; the MRAID script
		// URL comes from gerMraidJS.
		final String html_tmpl = 
				"<!DOCTYPE HTML>" +
				"<html lang=\"ja\">" +
				"<head>" +
				"<meta charset=\"UTF-8\">" +
				"<meta name=\"viewport\" content=\"user-scalable=no, width=device-width, initial-scale=1.0\">" +
				"<style type='text/css'>" +
				"html, body{ margin:0;padding:0;}" +
				"body{text-align: center;}" + 
				"</style>" +
				"</head>" +
				"<script type=\"text/javascript\" src=\"" + gerMraidJS() + "\"></script>" +
				"%s" +
				"</body>" +
				"</html>";

		final Map<String, String> parameters = new HashMap<String, String>();
		// nativeData must hold the retry time at index 0 and the ad description object at index 1;
		// a missing object at index 1, or a missing params object, throws JSONException to the
		// caller.
		final JSONObject data = nativeData.getJSONObject(1);

		JSONObject params = data.getJSONObject("params");
		Iterator<?> keys = params.keys();
		// Copies every entry of params as a string into the map that is handed to the adapter's
		// constructor.
		while (keys.hasNext()) {
			String key = (String)keys.next();
			parameters.put(key, params.getString(key));
		}
		
		// If awakeNative runs before the first layout, both fields are still -1 and the defaults
		// are sent instead; these puts overwrite any adsizeH or adsizeW that came in params.
		if (this.height != -1 && this.width != -1) {
			parameters.put("adsizeH", Integer.toString(this.height));
			parameters.put("adsizeW", Integer.toString(this.width));
		} else {
			parameters.put("adsizeH", Integer.toString(MraidWebView.defaultH));
			parameters.put("adsizeW", Integer.toString(MraidWebView.defaultW));

		}

		// The class value is resolved only inside the mediationadapter package, e.g. "Belvevo"
		// becomes com.jalreza.fullscreen.mediationadapter.Belvevo.
		StringBuilder clsPath = new StringBuilder("com.jalreza.fullscreen.mediationadapter.");	// 自身へのrefrection
		clsPath.append(data.getString("class"));
		adapter = AdapterFactory.getAdapter(clsPath.toString(), parameters);

		// optString yields an empty string when index 0 is absent instead of throwing.
		final String retryTime = nativeData.optString(0);

		try {
			// A null adapter means the class could not be found or built; the fallback HTML is
			// shown instead, and reload is called with the retry time only if loading that HTML
			// throws.
			if (adapter == null) {
				try {
					loadHtml(null, String.format(html_tmpl, data.getString("fallback")));
				} catch (Exception e) {
					if (retryTime != null) {
						reload(retryTime);
					}
				}
			}else {
				// fetch does not wait for the ad; the outcome arrives later through this listener.
				adapter.fetch(activity, new AdapterBase.AdapterListener(){
					@Override
					public void onClicked() {
						if (FullscreenMraidWebView.this.listener!=null){
							FullscreenMraidWebView.this.listener.openOther();
						}
					}
		
					@Override
					public void onFailed() {
						// Detaches and releases the adapter before this web view becomes visible
						// again and a retry is requested.
						clearAdapter();
						FullscreenMraidWebView.this.setVisibility(View.VISIBLE);
						if (retryTime != null) {
							reload(retryTime);
						}
					}
		
					@Override
					public void onReceived() {
						// Hides the web view once the adapter's ad has loaded; the adapter's view
						// was added to adstir right after fetch.
						FullscreenMraidWebView.this.setVisibility(View.GONE);
					}
				});
				// onFailed can run synchronously inside fetch (Belvevo does so when
				// frameid_android is missing), and it clears adapter, so the field is checked
				// again before its view is added.
				if (adapter != null){
					adstir.addView(adapter.getAdView());
				}
			}
		} catch(Exception e) {
			// Any exception from fetch or from adding the view requests a retry and is logged.
			if (retryTime != null) {
				reload(retryTime);
			}
			Log.e(e);
		}
	}
	
	@Override
	public void clearAdapter() {
		// The order matters: the view is detached, then destoryImple drops the listener so no
		// callback reaches this view during destroy, then the field is nulled so a second call
		// does nothing.
		if (adapter != null){
			adstir.removeView(adapter.getAdView());
			adapter.destoryImple();
			adapter = null;
		}
	}
	
	@Override
	public void loadHtml(String url, String html) {
		// Loading new web content replaces any adapter ad.
		clearAdapter();
		super.loadHtml(url, html);
	}
	
	@Override
	public void loadUrl(String url) {
		clearAdapter();
		super.loadUrl(url);
	}
	
	@Override
	public void size(int w, int h) {
		// 全画面幅対応
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// w and h are ignored; the view is kept at MATCH_PARENT in both directions.
		this.setLayoutParams(params);
	}
}
