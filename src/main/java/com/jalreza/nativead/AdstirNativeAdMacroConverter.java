/*
 * Expands tracking-URL macros: [TIMESTAMP] becomes the current epoch time in milliseconds, and
 * when a video is given, the inherited video macros are expanded too.
 */
package com.jalreza.nativead;

import com.jalreza.nativead.video.AdstirNativeVideo;
import com.jalreza.nativead.video.AdstirNativeVideoAdMacroConverter;

/** マクロ置換クラス */
public class AdstirNativeAdMacroConverter extends AdstirNativeVideoAdMacroConverter
{
   /**
    * ビデオ広告のマクロ置換
    * @param url URL
    * @param video ビデオ広告
    * @return 置換後文字列
    */
   public static String ConvertMacro(String url, AdstirNativeVideo video)
   {
      url = ConvertTimestampMacro(url);
      // A null video still gets its timestamp replaced; only the video macros are skipped.
      if(video != null)
      url = ConvertVideoMacro(url,video);
      return url;
   }

   /**
    * タイムスタンプ置換
    * @param url URL
    * @return 置換後文字列
    */
   private static String ConvertTimestampMacro(String url)
   {
      url = url.replace("[TIMESTAMP]", String.valueOf(System.currentTimeMillis()));
      return url;
   }
}
