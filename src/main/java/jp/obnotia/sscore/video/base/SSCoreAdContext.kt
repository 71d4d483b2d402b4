/*
 * Immutable ad settings: an optional PMP config, an optional install-button config, and an
 * optional click-through URL with its display text, each defaulting to null. Callers test for the
 * nested configs through hasInstallButton and hasPMPConfig. InstallButtonConfig fills its two text
 * fields from the default locale only when the constructor omits them, so the text is fixed when
 * the object is built.
 */
package jp.obnotia.sscore.video.base

/**
 * 広告コンテキスト
 * 
 * - pmpConfig: PMP設定
 * - installButtonConfig: インストールボタン設定
 * - clickThroughUrl: クリックスルーURL
 * - linkText: クリックスルーURLの表示テキスト
 */
data class SSCoreAdContext(
    /** PMP（Private Marketplace）設定 */
    val pmpConfig: PMPConfig? = null,
    
    /** インストールボタン設定 */
    val installButtonConfig: InstallButtonConfig? = null,
    
    /** クリックスルーURL */
    val clickThroughUrl: String? = null,
    
    /** クリックスルーURLの表示テキスト */
    val linkText: String? = null
) {
    
    /**
     * インストールボタン設定が有効かどうかを判定
     * 
     * @return 有効な場合true
     */
    fun hasInstallButton(): Boolean {
        // True on presence alone; the landing page URL and the texts inside the config are not
        // checked.
        return installButtonConfig != null
    }
    
    /**
     * PMP設定が有効かどうかを判定
     * 
     * @return 有効な場合true
     */
    fun hasPMPConfig(): Boolean {
        return pmpConfig != null
    }
    
    /**
     * インストールボタン設定
     */
    data class InstallButtonConfig(
        /** ランディングページURL */
        val landingPageUrl: String,
        
        /** デフォルトテキスト（ロケール依存） */
        val defaultButtonText: String = defaultButtonTextForLocale(),
        
        /** インストールボタンテキスト（追加情報） */
        val defaultButtonTextExtra: String = defaultButtonTextExtraForLocale(),
        
        /** 自動インストール可能かどうか */
        val isAutoInstallAvailable: Boolean
    ) {
        /**
         * These private helpers serve as default argument values, so they run for each
         * InstallButtonConfig built without the text arguments; a later change of the default
         * locale does not alter configs already built.
         */
        companion object {
            /**
             * デフォルトのボタンテキストをロケールに応じて取得
             * 
             * @return "入手"（日本語）または"GET"（その他）
             */
            private fun defaultButtonTextForLocale(): String {
                val locale = java.util.Locale.getDefault()
                // Locale.equals compares the whole locale, so only exactly ja or ja_JP match; a
                // locale such as ja_JP with a variant falls through to GET.
                return if (locale == java.util.Locale.JAPANESE || locale == java.util.Locale.JAPAN) {
                    "入手"
                } else {
                    "GET"
                }
            }
            
            /**
             * インストールボタンテキスト（追加情報）をロケールに応じて取得
             * 
             * @return "広告の後に移動します"（日本語）または"GET"（その他）
             */
            private fun defaultButtonTextExtraForLocale(): String {
                val locale = java.util.Locale.getDefault()
                // Uses the same exact-match test as defaultButtonTextForLocale.
                return if (locale == java.util.Locale.JAPANESE || locale == java.util.Locale.JAPAN) {
                    "広告の後に移動します"
                } else {
                    "GET"
                }
            }
        }
    }
    
    /**
     * PMP設定
     */
    data class PMPConfig(
        /** CTAボタンテキスト */
        val ctaButtonText: String,
        
        /** CTAボタンテキスト補足 */
        val ctaButtonTextExtra: String?,
        
        /** h_size */
        val hSize: Float,
        
        /** enable_on_playing */
        val enableOnPlaying: Boolean
    )
}
