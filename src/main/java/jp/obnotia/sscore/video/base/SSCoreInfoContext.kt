/*
 * Holds ad-info text and URL plus an optional icon; hasIcon is true when either the icon path or
 * the icon URL is non-empty.
 */
package jp.obnotia.sscore.video.base

/**
 * 広告情報コンテキスト
 * 広告情報を保持
 */
data class SSCoreInfoContext(
    /** 広告情報テキスト */
    val privacyText: String?,
    
    /** 広告情報URL */
    val privacyUrl: String?,
    
    /** 広告情報アイコン画像ファイルパス */
    val iconPath: String? = null,
    
    /** 広告情報アイコンクリック時のURL */
    val iconUrl: String? = null
) {
    /**
     * アイコンが有効かどうかを判定
     */
    fun hasIcon(): Boolean {
        return !iconPath.isNullOrEmpty() || !iconUrl.isNullOrEmpty()
    }
}
