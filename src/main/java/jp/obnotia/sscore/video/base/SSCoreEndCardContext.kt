/*
 * Holds end-card data and chooses how to show it: WebView when enabled with a non-empty URL,
 * otherwise a non-empty image URL, otherwise no end card.
 */
package jp.obnotia.sscore.video.base

/**
 * エンドカードコンテキスト
 * エンドカード情報を保持
 */
data class SSCoreEndCardContext(
    /** エンドカード画像URL */
    val imageUrl: String? = null,
    
    /** WebView URL */
    val webViewUrl: String? = null,
    
    /** リンクテキスト */
    val linkText: String? = null,
    
    /** WebViewを使用するかどうか */
    val useWebView: Boolean = false
) {
    /**
     * エンドカードが有効かどうかを判定
     */
    fun hasValidEndCard(): Boolean {
        return shouldUseWebView() || shouldUseImage()
    }
    
    /**
     * WebView表示を使用すべきかどうかを判定
     * 
     * @return WebView表示を使用する場合true
     */
    fun shouldUseWebView(): Boolean {
        return useWebView && !webViewUrl.isNullOrEmpty()
    }
    
    /**
     * 画像表示を使用すべきかどうかを判定
     * 
     * @return 画像表示を使用する場合true
     */
    fun shouldUseImage(): Boolean {
        // Negating shouldUseWebView keeps the modes exclusive: with both URLs set and useWebView
        // true, only the WebView is used.
        return !shouldUseWebView() && !imageUrl.isNullOrEmpty()
    }
}
