package jp.obnotia.sscore.video.adg

import android.content.Context
import android.view.View
import jp.obnotia.sscore.logger.SSCoreLogger
import jp.obnotia.sscore.video.base.SSCoreEndCardContent

/**
 * A class responsible for generating EndCardView for Video of the ADG version.
 */
internal class ADGEndCardContent(private val listener: Listener) : SSCoreEndCardContent {
    interface Listener {
        /**
         * Called when the user clicks the link button of the EndCardView.
         */
        fun onLinkClicked()

        /**
         * Called when the user clicks the replay button of the EndCardView.
         */
        fun onReplayClicked()
    }

    override fun createEndCard(context: Context): View {

        SSCoreLogger.DEVELOPMENT.debug("ADGEndCardContent: createEndCard")

        val completionView = CompletionView(context)
        completionView.listener = object : CompletionView.Listener {
            override fun onReplayClicked() {
                listener.onReplayClicked()
            }

            override fun onLinkClicked() {
                listener.onLinkClicked()
            }
        }

        return completionView
    }

    override fun shouldHideControlLayout(): Boolean {
        return true
    }
}
