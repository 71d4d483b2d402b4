/*
 * Builds a mediation adapter by reflection from a fully qualified class name. getClass loads the
 * class and accepts it only if it extends AdapterBase and has a public constructor taking a Map.
 * getAdapter then invokes that constructor with the parameters. Every failure is logged and yields
 * null, which callers treat as no adapter.
 */
package com.jalreza.fullscreen.mediationadapter;

import com.jalreza.common.Log;

import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * フルスクリーンな広告のためのアダプターを生成するファクトリークラスです。
 */
public class AdapterFactory {

	/**
	 * クラスパスからアダプターを生成します。メディエーションアダプターはAdapterBaseクラスを継承します。
	 * @param adapterClassPath アダプター実装クラスのクラスパスです。実装の存在確認を行います。
	 * @param params アダプターのコンストラクタを実行するための引数値の受け渡しです。
	 * @return AdapterBaseクラスを継承したインスタンスです。
	 */
	public static AdapterBase getAdapter(String adapterClassPath,Map<String,String> params) {
		try {
			Class<AdapterBase> cls = (Class<AdapterBase>) getClass(adapterClassPath);
			if (cls == null) {
				return null;
			}
			else {
				// getConstructor finds only a public constructor with exactly one Map parameter;
				// an exception thrown by that constructor comes out of newInstance wrapped in
				// InvocationTargetException and is caught below.
				Constructor<AdapterBase>ctr = cls.getConstructor(Map.class);
				return ctr.newInstance(params);
			}
		} catch (NoSuchMethodException e) {
			Log.e(adapterClassPath +" is not correct. Please add the correct library.");
		} catch (Exception e) {
			Log.e(e);			
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Class<AdapterBase> getClass(String adapterClassPath) {
		try {
			Class<?> cls = Class.forName(adapterClassPath);
			
			if (AdapterBase.class.isAssignableFrom(cls)){
				// Called only so that a missing Map constructor fails here with an exception,
				// which is caught below.
				cls.getConstructor(Map.class);
				return (Class<AdapterBase>)cls;
			}
			return null;
		} catch (ClassNotFoundException e) {
			Log.e(adapterClassPath + " not found. Please make sure adapter has been added to the library.");
		} catch (Exception e) {
			Log.e(e);
		}
		return null;
	}

}
