/*
 * Builds the endcard view shown after a video by trying a web endcard, then an image endcard, then
 * an empty view, in that order. createEndCard reads the SSCoreEndCardContext to see which kinds
 * are enabled and what their URLs are, then wraps the chosen view in a full-size FrameLayout. It
 * keeps the web view so canGoBack and goBack can drive its history. Set closeListener before
 * calling createEndCard, because its current value is handed to the web view when that view is
 * created.
 */
package jp.obnotia.sscore.video.vamp

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import jp.obnotia.sscore.logger.SSCoreLogger
import jp.obnotia.sscore.video.base.SSCoreEndCardContent
import jp.obnotia.sscore.video.base.SSCoreEndCardContext

/**
 * Creates the actual endcard view (WebView or Image)
 *
 * This class handles:
 * - Priority logic: WebView -> Image -> void
 * - WebView endcard creation with error handling
 * - Image endcard creation with error handling
 */
class VAMPEndCardContent(
    private val endCardContext: SSCoreEndCardContext
) : SSCoreEndCardContent {

    /**
     * Read only once, when the web endcard is built, so assigning it afterwards does not reach an
     * existing web view.
     */
    var closeListener: (() -> Unit)? = null
    /**
     * Stays null unless the web endcard path ran, so for image or empty endcards canGoBack returns
     * false and goBack does nothing.
     */
    private var webView: EndCardWebView? = null

    fun canGoBack(): Boolean {
        return webView?.canGoBack() ?: false
    }

    fun goBack() {
        webView?.goBack()
    }

    override fun createEndCard(context: Context): View {
        SSCoreLogger.DEVELOPMENT.debug("VAMPEndCardContent: createEndCard")

        // Container for endcard content
        val container = FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        }

        // Priority: WebView > Image > void view

        /**
         * WebView Priority: WebView endcard > Image endcard > void view
         *
         * Try to create WebView endcard if available
         */
        if (endCardContext.shouldUseWebView() && !endCardContext.webViewUrl.isNullOrEmpty())  {
            SSCoreLogger.DEVELOPMENT.debug("VAMPEndCardContent: Using WebView endcard")

            // Both the flag and a non-empty URL are required. For example, with web enabled but an
            // empty URL, the code skips straight to the image check. Any exception thrown while
            // building the web view is caught, and the image endcard is tried next.
            try {
                val webEndCard = EndCardWebView(
                    context = context,
                    url = endCardContext.webViewUrl,
                    closeListener = closeListener
                )
                webView = webEndCard
                container.addView(webEndCard, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                ))
                // Returning here means the image branch never runs once a web endcard is attached.
                return container

            } catch (e: Exception) {
                SSCoreLogger.DEVELOPMENT.debug("VAMPEndCardContent: Failed to create WebView endcard, falling back to Image")
                // Continue to image fallback
            }
        }

        /**
         * Try to create Image endcard if available
         */
        if (endCardContext.shouldUseImage() && !endCardContext.imageUrl.isNullOrEmpty())  {
            SSCoreLogger.DEVELOPMENT.debug("VAMPEndCardContent: Using Image endcard")

            // Follows the same rule as the web branch: it needs the flag and a non-empty image
            // URL, and a failure while building the view falls through to the empty view.
            try {
                val imageEndCard = EndCardImageView(
                    context = context,
                    imageFilePath = endCardContext.imageUrl
                )
                container.addView(imageEndCard, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                ))
                return container

            } catch (e: Exception) {
                SSCoreLogger.DEVELOPMENT.debug("VAMPEndCardContent: Failed to create Image endcard")
                // Continue to void fallback
            }
        }

        /**
         * Return void endcard if no other content is available
         */
        SSCoreLogger.DEVELOPMENT.debug("VAMPEndCardContent: No valid endcard content, returning empty view")
        // Unlike the other paths, this returns a bare View without the full-size container, so its
        // sizing comes from the parent.
        return View(context)
    }
}
