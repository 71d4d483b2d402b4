/*
 * Link button of the end card: a clickable image view whose picture is built from the embedded
 * string by VideoImageResources.decode. CompletionView gives it an exact size, places it right of
 * centre and forwards its clicks as onLinkClicked.
 */
package jp.obnotia.sscore.video.adg

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import jp.obnotia.sscore.video.base.VideoImageResources

internal class LinkButton(context: Context) : ImageView(context) {

    init {
        setBackgroundColor(Color.TRANSPARENT)
        // FIT_CENTER scales the bitmap into the box CompletionView assigns while keeping its
        // proportions, leaving transparent margins where the shapes differ.
        scaleType = ScaleType.FIT_CENTER
        isClickable = true
        // decode returns a nullable bitmap. When it is null, no image is set and the button stays
        // a transparent area that still takes clicks.
        VideoImageResources.decode("iVBORw0KGgoAAAANSUhEUgAAANIAAACgCAMAAABOrcK6AAAAM1BMVEUAAAD///////////////////////////////////////////////////////////////+3leKCAAAAEXRSTlMAIEAwYP/Pv68QcIDvn9+PUGs1lAcAAANWSURBVHgB7M/XuYQACEZBVkTM2n+zN0fc9Pr7nelgDM8BAAAAAAAAAACX5g+3E2jjn85NXsZ/afL6KEyIN/9d7N0wTl9mtZJ3UbX21xJqpS4OsozESh5HfR3Nq1KpiXf51zLUkadcya0oI5Mr5aORfqmO9Et1pF+qI/1SHemX6ki/dH1kS8QsXiojG7bFdUtl9Eu6VEf6pTrSL9WRfmmrI1/nVrtUR5YRoV1af0dnKXmm26lKR5QoUaJEiRKlilJn96yKpWjttjEUS4+Zksv5Spbx2GJShiUe2QaTBgAAAAAAAAAAALi9GXZTl5/cxnV+ZeY+FxRGoSiOH8ofQijx/Z92Y8kEE8tWZn8f7YdyuTqjRtJMsbpJ1tqkT7LXC0m/jDsrC1VSoKT9KqsPPNSkH0u8KfGQKeXNFKMGyHdGimBkIXdpvySiuBd/oY56RmcZ951mJ1mqUaWkPxdpfvFv1THGAvPrSI3VPO6P/3HOeck5Q8h5/hORKhCMThoYSdZabR57sgJeAyNFdvFrpBSAkHRiIGgV4DwGxWqkJa6gxdWiq/Q+ki1ATa+X46xVhNMYFCeNLQ8ryPphIeil/H5XBDBbpEOiYEYX8VeRol6pvFtD7mcYAkE7V/ZJHTdLrlt47kWkpM0FiEknduKmTLPR030vhVKXAMQ5aRjLzr6ItPh+2RmdLHQmmLTJdIoftvBMXkHMK/MiUiC6PXwwrxJVD60GVnukFLkKU845srL/k71kuqnJQLmcindx8jBLZm6smtcqF6DN5pFvgqZBvkSaofV7A5ZjEfTStOVuXLUk1fta2zrgVMANKg+xKw/xHKk9VW0XjiUiwn7OykNr0G4ZpqR5P8ci2EELj56uHJRuEko6/sdhc0+Rkip4rVIDr8yilZNmbkLaG6b/EtScweauPOR0eHMxA/lF13rpq0P9WZyPDeO2yI3ibYUo+QF7Caz0sjxoguKT0iUCQQeelT+cAf5RAnDq3O89ga/A5RcjOXYh6ciVfu4WVlWSba9+o6gtue6pRxfxnf/8r7iu9K3oZYp+62j9qW/fRKdfjSRz72IWo5dcKU5HjmZ15KcGxGVAIKVbmkdbZ2DRX3FxOrP6oz04EAAAAAAQ5G+9wQQVAAAAAAAAwAq9NSsRhuz/pAAAAABJRU5ErkJggg==")?.let { setImageBitmap(it) }
    }
}
