/*
 * Enumerates interstitial error reasons, each with a small code and a message. getIntCode offsets
 * the code by 15000, so NoFill reports 15002 and Timeout reports 15007. toString returns the
 * message.
 */
package com.jalreza.interstitial;

import com.jalreza.common.AdstirErrorCode;

/**
 * 動画リワードのエラーコードです。
 */
public enum AdstirInterstitialErrorCode implements AdstirErrorCode {
	/**
	 * Unknown
	 */
	UnKnown(0, "Unknown error."),

	/**
	 * Internal
	 */
	Internal(1, "internal error."),

	/**
	 * No Ads
	 */
	NoFill(2, "No Ads error."),

	/**
	 * Can not play
	 */
	FailedToPlayback(3, "Failed to play ad error."),

	/**
	 * 無効な広告枠エラー
	 */
	InvalidSpot(4, "Invalid Ad unit error."),

	/**
	 * 初期化未完了
	 */
	DidNotInitialize(5, "Initialization is not complete."),

	/**
	 * アダプタ未検出
	 */
	MediationAdapterNotFound(6, "Mediation adapter is not found."),

	/**
	 * Load timeout
	 */
	Timeout(7, "Load Ads timeout error.");

	private String message;
	private int code;

	private AdstirInterstitialErrorCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public final int getIntCode() {
		// With the eight constants defined here, the result ranges from 15000 to 15007.
		return this.code + 15000;
	}

	@Override
	public final String getMessage() {
		return this.message;
	}

	@Override
	public final String toString() {
		return this.getMessage();
	}
}
