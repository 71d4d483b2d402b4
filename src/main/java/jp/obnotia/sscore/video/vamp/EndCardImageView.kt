/*
 * Shows one image decoded from a file path on a black background. The image is loaded at
 * construction and can be reloaded with loadImage. A null, empty, missing or undecodable path
 * leaves the current drawable unchanged and only logs a debug message. cleanup recycles the shown
 * bitmap and clears the drawable. hide uses INVISIBLE, so the view keeps its layout space.
 */
package jp.obnotia.sscore.video.vamp

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import java.io.File
import jp.obnotia.sscore.logger.SSCoreLogger

/**
 * Image view for displaying end card images
 */
class EndCardImageView(
    context: Context,
    imageFilePath: String?
) : ImageView(context) {

    init {
        setBackgroundColor(android.graphics.Color.BLACK)
        loadImage(imageFilePath)
    }

    /**
     * Load image from file path
     */
    fun loadImage(imageFilePath: String?) {
        if (imageFilePath == null || imageFilePath.isEmpty()) {
            SSCoreLogger.DEVELOPMENT.debug("EndCardImageView: imageFilePath is null or empty")
            return
        }

        val file = File(imageFilePath)
        if (!file.exists()) {
            SSCoreLogger.DEVELOPMENT.debug("EndCardImageView: The image file does not exist: $imageFilePath")
            return
        }

        // decodeFile returns null when the file cannot be decoded as an image, and that case goes
        // to the failure log below.
        val bitmap = BitmapFactory.decodeFile(file.path)
        if (bitmap != null) {
            setImageBitmap(bitmap)
            SSCoreLogger.DEVELOPMENT.debug("EndCardImageView: Image loaded successfully: $imageFilePath")
        } else {
            SSCoreLogger.DEVELOPMENT.debug("EndCardImageView: Failed to decode image: $imageFilePath")
        }
    }

    /**
     * Clean up resources
     */
    fun cleanup() {
        // Recycle bitmap to free memory
        (drawable as? BitmapDrawable)?.bitmap?.recycle()
        // Clearing the drawable after recycling means the view no longer refers to the recycled
        // bitmap.
        setImageDrawable(null)
    }

    /**
     * Hide the view
     */
    fun hide() {
        visibility = INVISIBLE
    }

    /**
     * Show the view
     */
    fun show() {
        visibility = VISIBLE
    }
}
