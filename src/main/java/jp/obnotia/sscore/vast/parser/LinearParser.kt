/*
 * Builds a Linear model from a Linear element. It starts with the parser on the element's start
 * tag and returns with it on the matching end tag. Each child start tag goes by name to a child
 * parser or to readText, and then the parser is walked back to that child's depth. Duration, Icons
 * and VideoClicks keep the last occurrence, while every TrackingEvents and MediaFiles block adds
 * to one shared list.
 */
package jp.obnotia.sscore.vast.parser

import jp.obnotia.sscore.vast.model.Icons
import jp.obnotia.sscore.vast.model.Linear
import jp.obnotia.sscore.vast.model.MediaFile
import jp.obnotia.sscore.vast.model.TrackingEvent
import jp.obnotia.sscore.vast.model.VideoClicks
import org.xmlpull.v1.XmlPullParser

internal class LinearParser(
    private val iconsParser: IconsParser = IconsParser(),
    private val mediaFilesParser: MediaFilesParser = MediaFilesParser(),
    private val videoClicksParser: VideoClicksParser = VideoClicksParser(),
    private val trackingEventsParser: TrackingEventsParser = TrackingEventsParser()
) : Parser<Linear> {

    override fun parse(parser: XmlPullParser): Linear {
        // Read before the first next(), since XmlPullParser reports attributes only while it is on
        // a start tag.
        val skipOffset = parser.getStringAttribute("skipoffset")
        var eventType = parser.next()
        var duration: String? = null
        var videoClicks: VideoClicks? = null
        val trackingEvents: MutableList<TrackingEvent> = mutableListOf()
        var icons: Icons? = null
        val mediaFiles: MutableList<MediaFile> = mutableListOf()

        while (!(eventType == XmlPullParser.END_TAG && parser.name == "Linear")) {
            if (eventType == XmlPullParser.START_TAG) {
                // This is the child's depth. For example, with Linear at depth 3, a Duration tag
                // sits at depth 4, and the loop below calls next() until the depth is 4 again,
                // wherever the child parser stopped.
                val depth = parser.depth
                when (parser.name) {
                    "Duration" -> duration = parser.readText("Duration")
                    "Icons" -> icons = iconsParser.parse(parser)
                    "TrackingEvents" -> trackingEvents.addAll(
                        trackingEventsParser.parse(
                            parser
                        )
                    )
                    "MediaFiles" -> mediaFiles.addAll(mediaFilesParser.parse(parser))
                    "VideoClicks" -> videoClicks = videoClicksParser.parse(parser)
                }
                // return to the depth of the start tag
                while (parser.depth > depth) {
                    parser.next()
                }
            }
            eventType = parser.next()
        }

        return Linear(
            duration = duration,
            skipOffset = skipOffset,
            trackingEvents = trackingEvents,
            videoClicks = videoClicks,
            mediaFiles = mediaFiles,
            icons = icons
        )
    }
}
