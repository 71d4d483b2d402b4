/*
 * Holds the per-ad state of a native video ad: tracking and click URLs, candidate media files, the
 * player, playback state and in-view thresholds. selectVideo chooses one candidate by network type
 * and aspect ratio and stores it as media, which the macro converter later reads. Callers feed
 * visibility through setCurrentInviewRatio, which keeps the previous value. shouldInviewPlay and
 * shouldInviewStop then decide whether that change crossed inviewRatio or outviewRatio in the
 * right direction for the current state.
 */
package com.jalreza.nativead.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.jalreza.common.Log;
import com.jalreza.common.Network;
import com.jalreza.common.StringUtil;
import com.jalreza.nativead.AdstirNativeAdResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/** 動画広告個別情報クラス */
public class AdstirNativeVideo
{
   /**
    * Target of clicks on the fallback image; only the three-argument constructor sets it.
    */
   private AdstirNativeAdResponse nativeAdResponse;

   /** 外部トラッキングでの代表ID */
   private String mediaId;
   /** Adstirスポット番号 */
   private int spotNo;
   /** リプレイス画像情報 */
   private ReplaceImage replaceImage;
   /** アイコン情報 */
   private ArrayList<Icon> icons = new ArrayList<Icon>();
   /** クリックスルーURL情報 */
   private String clickThroughUrl;
   /** クリック時の送信URL情報 */
   private String[] clickTrackingUrls;
   /** エラーURL情報 */
   private String errorUrl;
   /** 自動リピートフラグ */
   private boolean isAutoRepeat = true;
   /** リピート再生する場合の待ち時間 */
   private int repeatWait = 5;
   /** サウンドフラグ */
   private boolean soundSetting = false;
   /** 音量比率 */
   private float volumeRatio = 1.0f;
   /** 媒体ファイル候補 */
   private AdstirNativeMedia[] medias;
   /** 代表媒体ファイル */
   private AdstirNativeMedia media;
   /** メディアプレイヤ */
   private MediaPlayer mediaPlayer;
   private String mediaFile;
   /** エンドカード */
   private Endcard endcard;
   /** 動画イベント再生管理 */
   private AdstirMediaEventList mediaEvents;
   /** 動画の再生時間 */
   private int duration;
   /** 自動再生フラグ */
   private boolean autoPlay = true;
   /** 自動再生を開始する割合 */
   private float inviewRatio = 0.5f;
   /** 自動停止する割合 */
   private float outviewRatio = 0.0f;
   /** 画面上の割合 */
   private float currentInviewRatio = 0.0f;
   /** previous 画面上の割合は前回確認した割合 */
   private float previousInviewRatio = 0.0f;
   /** 状態 */
   private State currentState = State.INIT;
   /** 代替画像 */
   private String altImage;




   /** 再生状態 */
   public enum State
   {
      /** 初期状態 */
      INIT,
      /** 待機状態 */
      IDLE,
      /** 準備中を意味します。 */
      PREPARING,
      /** 実行できる状態を意味する */
      PREPARED,
      /** 　再生中を意味します。 */
      PLAYING,
      /** 　停止を意味します。 */
      PAUSED,
      /** 　リプレイス中を意味します。 */
      REPLACEIMAGE,
      /** 　エンドカード中を意味します。 */
      ENDCARD,
      ;
   }

   /**
    * Reads the response image as altImage. A non-empty image makes isVideoAd false and lets
    * createImageView build a clickable fallback. The response must not be null.
    */
   public AdstirNativeVideo(String mediaId, int spotNo, AdstirNativeAdResponse nativeAdResponse)
   {
      this.mediaId = mediaId;
      this.spotNo = spotNo;
      this.nativeAdResponse = nativeAdResponse;

      altImage = nativeAdResponse.getImage();
   }


   /**
    * ビデオ広告かどうか
    *
    * @return 代替画像がない場合 true
    */
   public boolean isVideoAd()
   {
      return StringUtil.isEmpty(altImage);
   }


   /**
    * 画像作成
    *
    * @return 画像
    */
    public ImageViewAsync createImageView(Context context)
   {
      // With no alternative image, no view is built and the caller gets null.
      if(StringUtil.isEmpty(altImage))
      {
         return null;
      }

      ImageViewAsync imageView = new ImageViewAsync(context,altImage);
      imageView.setOnClickListener(new View.OnClickListener(){

         @Override
         public void onClick(View v)
         {
            // The check covers the two-argument constructor, which leaves nativeAdResponse null.
            if(nativeAdResponse != null)
            {
               nativeAdResponse.click();
            }
         }
      });
      return imageView;
   }


   /**
    * 指定値に最も近いキーのインデックスを取得
    * @param number 指定値
    * @return インデックス
    */
   private static int nearestPrime(HashMap<Integer, Integer> indices, int number)
   {
      // Finds the key nearest to number and returns the index stored under it. A TreeSet of the
      // keys gives the closest key at or below (floor) and at or above (ceiling); on a tie the
      // lower key wins because the comparison is strict. Example: with keys -5753641 and 5753641
      // and number 5000000, the distances are 10753641 and 753641, so the ceiling's index is
      // returned.
      Set<Integer> keys = indices.keySet();
      TreeSet<Integer> tset = new TreeSet<Integer>(keys);

      int val1 = 0;
      int val2 = 0;

      try
      {
         // floor returns null when every key is above number, and unboxing that throws
         // NullPointerException, so the smallest key is used instead.
         val1 = tset.floor(number);
      } catch (NullPointerException e)
      {
         val1 = tset.first();
      }

      try
      {
         // Likewise, ceiling is null when every key is below number, and the largest key is used.
         val2 = tset.ceiling(number);
      } catch (NullPointerException e)
      {
         val2 = tset.last();
      }

      int finalval = 0;

      // Check which integer is nearest compared to number.
      if (Math.abs(val1 - number) > Math.abs(val2 - number))
         finalval = val2;
      else
         finalval = val1;
      return indices.get(finalval);
   }

   /**
    * Leaves nativeAdResponse and altImage unset, unlike the other constructor.
    */
   public AdstirNativeVideo(String mediaId, int spotNo)
   {
      this.mediaId = mediaId;
      this.spotNo = spotNo;
   }

   /**
    * Groups media indices by pixel area, kept sorted by key, so firstKey and lastKey give the
    * smallest and largest areas.
    */
   public class Size extends TreeMap<Integer, ArrayList<Integer>>
   {
      private Size() {}

      /**
       * Appends to the list for the key instead of replacing it, so media with equal area share
       * one entry. The return value is the list previously stored, which is the same list when the
       * key already existed and null on first insert.
       */
      public ArrayList<Integer> put(Integer key, Integer value)
      {
         ArrayList<Integer> arrayList;
         if (get(key) == null)
            arrayList = new ArrayList<Integer>();
         else
            arrayList = get(key);

         arrayList.add(value);
         return super.put(key, arrayList);
      }

   }

   /**
    * クリック時の送信URL取得
    *
    * @return クリック時の送信URL情報
    */
   public String[] getClickTrackingUrl()
   {
      return clickTrackingUrls;
   }

   /**
    * クリックスルーURL取得
    *
    * @return クリックスルーURL情報
    */
   public String getClickThroughUrl()
   {
      return clickThroughUrl;
   }

   /**
    * 現時点での画面割合を取得
    *
    * @return 画面割合
    */
   public float getCurrentInviewRatio()
   {
      return currentInviewRatio;
   }

   /**
    * 状態取得
    *
    * @return 状態
    */
   public State getCurrentState()
   {
      return currentState;
   }

   /**
    * 再生時間取得
    *
    * @return 再生時間
    */
   public int getDuration()
   {
      return duration;
   }

   /**
    * エンドカード取得
    *
    * @return エンドカード
    */
   public Endcard getEndcard()
   {
      return endcard;
   }

   /**
    * エラー報告先URL取得
    *
    * @return エラー報告先URL
    */
   public String getErrorUrl()
   {
      return errorUrl;
   }

   /**
    * アイコン情報取得
    *
    * @return アイコン情報名
    */
   public ArrayList<Icon> getIcons()
   {
      return icons;
   }


   /**
    * 指定媒体ファイル取得
    *
    * @return 媒体ファイル
    */
   public AdstirNativeMedia getMedia()
   {
      return media;
   }

   /**
    * 動画イベント再生管理情報取得
    *
    * @return 動画イベント再生管理情報
    */
   public AdstirMediaEventList getMediaEvents()
   {
      return mediaEvents;
   }

   /**
    * 媒体ファイル取得
    *
    * @return 媒体ファイル
    */
   public String getMediaFile()
   {
      return mediaFile;
   }


   /**
    * 外部トラッキングでの代表ID取得
    *
    * @return 外部トラッキングでの代表ID
    */
   public String getMediaId()
   {
      return mediaId;
   }

   /**
    * メディアプレイヤ取得
    *
    * @return メディアプレイヤ
    */
   public MediaPlayer getMediaPlayer()
   {
      return mediaPlayer;
   }


   /**
    * 媒体ファイルを複数取得
    */
    public AdstirNativeMedia[]getMedias()
    {
       return medias;
    }


   /**
    * リピートするまでの待ち時間取得
    *
    * @return リピートするまでの待ち時間
    */
   public int getRepeatWait()
   {
      return repeatWait;
   }

   /**
    * リプレイス用画像取得
    *
    * @return リプレイス用画像
    */
   public ReplaceImage getReplaceImage()
   {
      return replaceImage;
   }

   /**
    * 音量比率取得
    *
    * @return 音量比率
    */
   public float getVolumeRatio()
   {
      return volumeRatio;
   }

   /**
    * 自動リピートフラグ取得
    *
    * @return 自動リピートフラグ
    */
   public boolean isAutoRepeat()
   {
      return isAutoRepeat;
   }

   /**
    * 自動再生フラグ取得
    *
    * @return 自動再生フラグ
    */
   public boolean isAutoPlay()
   {
      return autoPlay;
   }

   /**
    * サウンドフラグ取得
    *
    * @return サウンドフラグ
    */
   public boolean isSoundSetting()
   {
      return soundSetting;
   }

   /**
    * 前回確認した画面割合をリセット
    */
   public void resetPreviousInviewRatio()
   {
      previousInviewRatio = 0.0f;
   }


   /**
    * ネットワーク環境とアスペクト比から媒体を選択
    */
   public AdstirNativeMedia selectVideo(Context context, double aspect)
   {
      // Returns null and clears media when medias is empty. With several candidates it keeps only
      // those with the largest area on wifi, or the smallest area otherwise, and then picks among
      // them the one whose aspect key is nearest to aspect.
      AdstirNativeMedia returnMedia = null;

      if (medias.length == 1)
      {
         returnMedia = medias[0];
      }
      else if (medias.length > 1)
      {
         Size mediasTree = new Size();

         for (int i = 0; i < medias.length; i++)
         {
            // Area in pixels, e.g. 1280x720 gives 921600; media with equal areas are grouped by
            // Size.put.
            int key = medias[i].getWidth() * medias[i].getHeight();
            mediasTree.put(key, i);
         }

         String netword = Network.getNetworkEnvName(context);
         ArrayList<Integer> sizes;
         // Any network name other than wifi chooses the smallest-area media.
         if (netword.equals("wifi"))
         {
            sizes = mediasTree.get(mediasTree.lastKey());
         }
         else
         {
            sizes = mediasTree.get(mediasTree.firstKey());
         }

         AdstirNativeMedia[] tmpMedias = new AdstirNativeMedia[sizes.size()];

         for (int i = 0; i < sizes.size(); i++)
         {
            tmpMedias[i] = medias[sizes.get(i)];
         }

         HashMap<Integer, Integer> indices = new HashMap<Integer, Integer>();

         for (int i = 0; i < tmpMedias.length; i++)
         {
            // The key is the natural log of height/width, scaled by 10^7 and truncated to int. For
            // example, 720x1280 gives ln(1.7778) ≈ 0.5754 and key 5753641, while 1280x720 gives
            // -5753641. Media with the same aspect map to one key, and the later index overwrites
            // the earlier one.
            indices.put((int) (Math.log((float) tmpMedias[i].getHeight() / (float) tmpMedias[i].getWidth()) * 10000000),
                    i);
         }

         // aspect is log-scaled by 10^7 in the same way as the keys before the comparison. With
         // aspect 0.5 the target is about -6931471, so the 1280x720 candidate with key -5753641 is
         // picked over 720x1280.
         returnMedia = tmpMedias[nearestPrime(indices, (int) (Math.log(aspect) * 10000000))];
      }

      // The choice is stored so that getMedia and the [ASSETURI] macro use it.
      media = returnMedia;
      return media;
   }

   /**
    * 自動再生フラグ設定
    *
    * @param autoPlay 自動再生フラグ
    */
   public void setAutoPlay(boolean autoPlay)
   {
      this.autoPlay = autoPlay;
   }

   /**
    * 自動リピートフラグ設定
    *
    * @param isAutoRepeat 自動リピートフラグ
    */
   public void setAutoRepeat(boolean isAutoRepeat)
   {
      this.isAutoRepeat = isAutoRepeat;
   }
   /**
    * クリックスルーURL設定
    *
    * @param clickThroughUrl クリックスルーURL情報
    */
   public void setClickThroughUrl(String clickThroughUrl)
   {
      this.clickThroughUrl = clickThroughUrl;
   }
   /**
    * 広告クリック時の送信URL設定
    *
    * @param clickTrackingUrls クリック時の送信URL情報
    */
   public void setClickTrackingUrls(String[] clickTrackingUrls)
   {

      this.clickTrackingUrls = clickTrackingUrls;
   }

   /**
    * 画面割合設定 1->100% 0.5->50%
    *
    * @param currentInviewRatio 画面割合
    */
   public void setCurrentInviewRatio(float currentInviewRatio)
   {
      // Values outside 0..1, and NaN, fail the check and are ignored without touching
      // previousInviewRatio.
      if (!(currentInviewRatio >= 0 && currentInviewRatio <= 1))
         return;
      // Shifting the old value into previousInviewRatio is what lets shouldInviewPlay and
      // shouldInviewStop detect a crossing. Setting the same value twice makes both ratios equal,
      // and then neither method reports a change.
      previousInviewRatio = this.currentInviewRatio;
      this.currentInviewRatio = currentInviewRatio;
   }

   public void setCurrentState(State currentState)
   {
      this.currentState = currentState;
   }


   /**
    * 再生時間設定
    *
    * @param duration 再生時間
    */
   public void setDuration(int duration)
   {
      // Negative durations are ignored and the previous value is kept.
      if (duration >= 0)
         this.duration = duration;
   }

   /**
    * エンドカードの設定
    *
    * @param endcard エンドカード
    */
   public void setEndcard(Endcard endcard)
   {

      this.endcard = endcard;
   }

   /**
    * エラー報告先URL設定
    *
    * @param errorUrl エラー報告先URL
    */
   public void setErrorUrl(String errorUrl)
   {

      this.errorUrl = errorUrl;
   }

   /**
    * タイプ別アイコン情報設定
    *
    * @param icons タイプ別アイコン情報
    */
   public void setIcons(ArrayList<Icon> icons)
   {

      this.icons = icons;
   }

   /**
    * 自動再生開始割合設定
    *
    * @param inviewRatio 自動再生開始割合
    */
   public void setInviewRatio(float inviewRatio)
   {
      if (inviewRatio > 1 || inviewRatio < 0)
         return;

      this.inviewRatio = inviewRatio;

   }

   public void setMediaEvents(AdstirMediaEventList mediaEvent)
   {

      this.mediaEvents = mediaEvent;
      // The list must not be null, since its name cache is rebuilt here so that has() reflects it
      // at once.
      mediaEvent.updateBelongs();

   }

   /**
    * 媒体ファイル設定
    *
    * @param mediaFile 媒体ファイル
    */
   public void setMediaFile(String mediaFile)
   {

      this.mediaFile = mediaFile;
   }

   /**
    * メディアプレイヤ設定 nullの場合は既存のプレイヤを解放する。
    *
    * @param mediaPlayer メディアプレイヤ
    */
   public void setMediaPlayer(MediaPlayer mediaPlayer)
   {
      // Only passing null releases the held player. Passing a different player replaces the
      // reference without releasing the old one, so the caller owns that release.
      if (mediaPlayer == null && this.mediaPlayer != null)
         this.mediaPlayer.release();

      this.mediaPlayer = mediaPlayer;
   }

   public void setMedias(AdstirNativeMedia[] medias)
   {

      this.medias = medias;
   }

   /**
    * 自動停止する割合設定
    *
    * @param outviewRatio 自動停止する割合
    */
   public void setOutviewRatio(float outviewRatio)
   {
      if (outviewRatio > 1 || outviewRatio < 0)
         return;
      this.outviewRatio = outviewRatio;
   }

   /**
    * リピートするまでの待ち時間設定
    *
    * @param repeatWait リピートするまでの待ち時間
    */
   public void setRepeatWait(int repeatWait)
   {
      // Negative waits are ignored.
      if (repeatWait >= 0)
         this.repeatWait = repeatWait;
   }

   /**
    * リプレイス用画像設定
    *
    * @param replaceImage リプレイス用画像
    */
   public void setReplaceImage(ReplaceImage replaceImage)
   {

      this.replaceImage = replaceImage;
   }

   /**
    * サウンドフラグ設定
    *
    * @param soundSetting サウンドフラグ
    */
   public void setSoundSetting(boolean soundSetting)
   {

      this.soundSetting = soundSetting;
   }

   /**
    * Adstirスポット番号取得
    *
    * @return Adstirスポット番号
    */
   public int getSpotNo()
   {
      return spotNo;
   }

   /**
    * 音量割合設定 1->100% 0.5->50%
    *
    * @param volumeRatio 音量割合
    */
   public void setVolumeRatio(float volumeRatio)
   {
      // Out-of-range values are logged, and the current ratio, initially 1.0, is kept.
      if (volumeRatio >= 0 && volumeRatio <= 1)
         this.volumeRatio = volumeRatio;
      else
         Log.e("volumeRatio is invalid : " + volumeRatio + ". using default value.");
   }

   /**
    * 現在のInviewRatioが設定された値を超えてるかしら？
    */

   public boolean shouldInviewPlay()
   {
      // 動画再生しない場合
      if (autoPlay == false)
      {
         return false;
      }

      // 再生中は再生する必要はない。
      if (currentState == State.PLAYING)
      {
         return false;
      }

      // Only a rise in visibility can start playback; an equal or lower ratio returns false.
      if (previousInviewRatio >= currentInviewRatio)
         return false;

      // Full visibility starts playback even without crossing a threshold.
      if (currentInviewRatio >= 1)
         return true;


      // True when the rise passed inviewRatio. With inviewRatio 0.5, a change from 0.3 to 0.6
      // returns true, while 0.6 to 0.7 falls through to the final false.
      if (previousInviewRatio <= inviewRatio && inviewRatio <= currentInviewRatio)
         return true;

      if (previousInviewRatio < outviewRatio && outviewRatio <= currentInviewRatio)
         return true;

      return false;
   }

   /**
    * 現在のInviewRatioが設定された値以下かしら？
    */
    public boolean shouldInviewStop()
   {
      // Mirror of shouldInviewPlay: only a drop in visibility while PLAYING can pause.
      if(currentInviewRatio >= previousInviewRatio)
         return false;

      // 動画再生しない場合
      if (autoPlay == false)
      {
         return false;
      }

      // 再生中でない場合は一時停止できない。
      if (currentState != State.PLAYING)
      {
         return false;
      }

         // Becoming fully hidden stops playback once the checks above pass.
         if (currentInviewRatio <= 0)
         return true;

      // True when the drop passed inviewRatio, e.g. with inviewRatio 0.5 a change from 0.6 to 0.4
      // returns true.
      if (previousInviewRatio >= inviewRatio && inviewRatio >= currentInviewRatio)
         return true;

      // outviewRatio is checked the same way, so crossing either threshold downward stops
      // playback.
      if (previousInviewRatio >= outviewRatio && outviewRatio >= currentInviewRatio)
         return true;

      return false;
   }
}
