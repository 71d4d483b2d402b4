/*
 * Base for full-screen mediation adapters. It holds the parameter map given at construction and
 * stores the listener passed to fetch(Activity, AdapterListener) before delegating to the
 * subclass's fetch(Activity). Subclasses report results through onReceived, onFailed and
 * onClicked, which forward to the listener. destoryImple drops the listener before calling
 * destroy, so no event is forwarded during teardown.
 */
package com.jalreza.fullscreen.mediationadapter;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Map;

/**
 * フルスクリーンな広告のメディエーションアダプターの抽象ベースクラスです。全てのアダプター実装はこのクラスを継承する必要があります。<br>
 * 広告のロードの非同期完了用に、AdapterListenerインターフェースを定義しています。
 */
public abstract class AdapterBase {

	/**
	 * 成功または失敗を一度通知した後は、それ以降の通知を無視するためのフラグです。
	 */
	private boolean throughed = false;
	
	/**
	 * 広告のロードに必要なパラメーターを格納します。
	 */
	private Map<String,String> param = null;
			
	/**
	 * 広告のロードの状態を呼び出し側へ伝播させます。nullのときはイベントを通知しません。
	 */
	private AdapterListener listener = null;

	/**
	 * インターフェースです。呼び出し側でこれを実装することで、ロード状態を受け取れます。
	 */
	public interface AdapterListener {
		/**
		 * Adstirの広告ロードに成功時
		 */
		void onReceived();
		
		/**
		 * Adstirの広告ロードに失敗時
		 */
		void onFailed();
		
		/**
		 * Adstirの広告クリック時
		 */
		void onClicked();
	}

	/**
	 * アダプターの実装に必要なパラメーターをコンストラクタで取得します。
	 * @param param 各種SDKの広告ロードに必要なパラメーターです。
	 */
	public AdapterBase(Map<String,String> param) {
		setParameters(param);
	}

	/**
	 * パラメーターを内部にセットします。
	 * @param param 各種SDKの広告ロードに必要なパラメーターです。
	 */
	private void setParameters(Map<String, String> param) {
		this.param = param;
	}

	/**
	 * 各種SDKの広告ロードに必要なパラメーターです。
	 * @return ロードに必要なパラメーター群です。
	 */
	public Map<String, String> getParameters() {
		return param;
	}
	
	/**
	 * 広告のロードを各種SDKアダプターへ指示します。ロードの完了はAdapterListenerによって非同期に受け取るものとします。
	 * @param activity 各種SDKアダプターの生成、利用に必要な親アクティビティをセットします。
	 * @param listener 広告ロード成功および失敗時、クリック時の通知先です。
	 */
	public void fetch(Activity activity, AdapterListener listener) {
		// The listener must be set before the subclass fetch runs, because a subclass may report
		// failure synchronously from inside fetch.
		this.listener = listener;
		fetch(activity);
	}

	/**
	 * 広告のロードを各種SDKアダプターの実装へ指示します。ロードの完了はAdapterListener経由で受け取るものとします。
	 * @param activity 各種SDKアダプターの生成、利用に必要な親アクティビティをセットします。
	 */
	public abstract void fetch(Activity activity);

	/**
	 * 各種SDKでロードされた広告をレンダリングするためのViewを取得します。
	 * @return SDKでロードされた広告をレンダリングするためのViewです。
	 */
	public abstract ViewGroup getAdView();

	/**
	 * 不要になったアダプターの後始末です。
	 * 各種SDKアダプターの破棄時は、この関数をオーバーライドすることで、状態を一貫して保つことができます。
	 */
	public abstract void destroy();

	/**
	 * 不要になったアダプターの後始末です。リスナーを解除したうえでdestroyを呼び出します。
	 */
	public void destoryImple() {
		// Cleared first so any callback fired while destroy releases the SDK is dropped.
		this.listener = null;
		destroy();
	}

	/**
	 * 広告のクリックイベント通知に利用します。
	 */
	public void onClicked(){
		// Clicks are not guarded by throughed and may be forwarded any number of times.
		if (listener!=null){
			listener.onClicked();
		}
	}

	/**
	 * 広告のロード失敗を通知します。多重呼び出しされても、フックは一度だけしか実行しません。
	 */
	public void onFailed(){
		// throughed is shared by onFailed and onReceived, so whichever reaches a listener first
		// wins: a failure after a success is ignored. With no listener, nothing is forwarded and
		// the flag stays false, so a later call after a listener is set can still report.
		if (listener != null&&!throughed) {
			listener.onFailed();						
			throughed=true;
		}
	}

	/**
	 * 広告のロード成功を通知します。多重呼び出しされても、フックは一度だけしか実行しません。
	 */
	public void onReceived(){
		if (listener != null&&!throughed) {
			listener.onReceived();						
			throughed=true;
		}
	}
}
