/*
 * Base for mediation adapters that are built from a parameter map. fetch(activity, listener)
 * stores the listener and then hands off to the subclass fetch(activity). The subclass fills
 * resultParam through the set methods and reports through onReceived, onFailed and onClicked,
 * which forward to the listener.
 */
package com.jalreza.nativead.mediationadapter;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public abstract class AdapterBase
{
    // 受信・失敗の通知済みフラグ
    private boolean throughed = false;




    /**
     * コンストラクタ
     * @param param
     */
    public AdapterBase(Map<String, String> param)
    {
        // Field initializers such as param = null run before this body, wherever they sit in the
        // class, so the map stored here is kept.
        setParameters(param);
    }

    /**
     * 広告取得
     * @param activity アクティビティ
     * @param listener リスナー
     */
    public void fetch(Activity activity, AdapterListener listener)
    {
        // リスナ設定
        this.listener = listener;
        // The listener is stored first, so callbacks made during the subclass fetch already find
        // it; calling fetch(Activity) directly leaves it null, and every callback is then dropped.
        fetch(activity);
    }

    /**
     * 広告取得
     * @param activity アクティビティ
     */
    public abstract void fetch(Activity activity);

    /**
     * 表示
     */
    public abstract void imp();

    /**
     * クリック
     */
    public abstract void click();

    /**
     * 破棄
     */
    public abstract void destroy();

    /**
     * リスナー
     */
    private AdapterListener listener = null;

    /**
     * レート
     */
    private double rate = 0;

    /**
     * 広告取得結果
     */
    private Map<String, String> resultParam = new HashMap<>();

    /**
     * 広告パラメータ
     */
    private Map<String, String> param = null;

    /**
     * 広告パラメータ設定
     * @param param 広告パラメータ
     */
    private void setParameters(Map<String,String> param)
    {
        this.param = param;
    }

    /**
     * 広告パラメータ取得
     * @return 広告パラメータ
     */
    public Map<String, String> getParameters()
    {
        return param;
    }

    /**
     * 広告結果パラメータ取得
     * @return 広告結果パラメータ
     */
    public Map<String, String> getResultParam()
    {
        return resultParam;
    }

    /**
     * 広告取得成功
     */
    public final void onReceived()
    {
        // throughed is shared with onFailed, so only the first outcome reaches the listener, and
        // it is never reset. With no listener set the flag stays false, so a later call made after
        // a listener is set still reports.
        if(listener != null && throughed == false)
        {
            listener.onReceived();
            throughed = true;
        }
    }

    /**
     * 広告取得失敗
     */
    public void onFailed()
    {
        if(listener != null && throughed == false)
        {
            listener.onFailed();
            throughed = true;
        }
    }

    /**
     * クリック
     */
    public void onClicked()
    {
        // Clicks are not gated by the flag and are forwarded every time.
        if(listener != null)
        {
            listener.onClicked();
        }
    }

    /**
     * 広告レート取得
     * @return レート
     */
    public double getRate()
    {
        return rate;
    }

    /**
     * 広告レート設定
     * @param rate    広告レート
     */
    public void setRate(double rate)
    {
        this.rate = rate;
    }

    /**
     * 広告取得結果の各リソース設定
     */
    public void setCta(String cta){ resultParam.put("cta",cta);}
    public void setDescription(String description){ resultParam.put("description",description);}
    public void setIcon(String icon){ resultParam.put("icon",icon);}
    public void setImage(String image){ resultParam.put("image",image);}
    public void setLandingPageUrl(String landingPageUrl){ resultParam.put("landingPageUrl",landingPageUrl);}
    public void setTitle(String title){ resultParam.put("title",title);}
}
