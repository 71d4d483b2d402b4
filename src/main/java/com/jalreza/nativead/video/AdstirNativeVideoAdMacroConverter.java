/*
 * Fills the video-specific macros in a tracking URL from an AdstirNativeVideo: the in-view ratio,
 * the playhead, a cache-busting value and the URL-encoded asset URL.
 */
package com.jalreza.nativead.video;

import android.media.MediaPlayer;

import com.jalreza.common.FormatUtil;
import com.jalreza.common.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** マクロ置換クラス */
public class AdstirNativeVideoAdMacroConverter
{
   /**
    * ビデオ広告のマクロ置換
    * @param url URL
    * @param video ビデオ広告
    * @return 置換後文字列
    */
   public static String ConvertVideoMacro(String url, AdstirNativeVideo video)
   {
      url = url.replace("${inview_ratio}",String.valueOf(video.getCurrentInviewRatio()));

      MediaPlayer mediaPlayer = video.getMediaPlayer();
      // The playhead falls back to 0 when the player rejects getCurrentPosition in its current
      // state or when there is no player. The exception is ENDCARD, where the full duration is
      // reported as the playhead.
      int playhead = 0;

      if (mediaPlayer != null)
      {
         try
         {
            playhead = mediaPlayer.getCurrentPosition();
         } catch (IllegalStateException e)
         {
            // 再生位置が取得できない場合は0のまま
         }
      }
      else if (video.getCurrentState() != AdstirNativeVideo.State.PREPARED)
      {
         if (video.getCurrentState() == AdstirNativeVideo.State.ENDCARD)
         {
            playhead = video.getDuration();
         }
      }

      url = url
              .replace("[CONTENTPLAYHEAD]", FormatUtil.millis2periods(playhead))
              .replace("[CACHEBUSTING]", FormatUtil.getCachebustingString());

      try
      {
         // Without a selected media, the [ASSETURI] macro is left in the URL unchanged.
         if(video.getMedia() != null)
         url = url.replace("[ASSETURI]", URLEncoder.encode(video.getMedia().getUrl(), "UTF-8"));
      } catch (UnsupportedEncodingException e)
      {
         Log.d(e);
      }

      return url;
   }
}
