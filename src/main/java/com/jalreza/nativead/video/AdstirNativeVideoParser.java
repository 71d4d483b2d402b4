/*
 * Turns one ad's JSON object into an AdstirNativeVideo, reading required fields with org.json
 * getters that throw JSONException when absent and optional fields behind has checks. Tracking
 * entries and impressions are merged into one AdstirMediaEventList, where quartile events get
 * offsets computed from the ad's duration. Video entries are filtered by size, and parsing fails
 * with AdstirNativeVideoParserException when the device is flagged, no video survives the filter,
 * or an end card or replace image cannot be built. Optional ext settings override playback options
 * last.
 */
package com.jalreza.nativead.video;

import android.content.Context;

import com.jalreza.common.AppUtil;
import com.jalreza.common.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ビデオ用のマルチメディアをJSONObjectから取得するクラス
 */
public class AdstirNativeVideoParser {

    /**
     * ビデオ用のデータをJSONObjectから取得する
     *
     * @param context
     * @param obj 広告データを含むJSONObject
     * @param responseId レスポンスID
     * @param settingId 設定ID
     * @return AdstirNativeVideo
     * @throws AdstirNativeVideoParserException
     * @throws JSONException
     */
    public static AdstirNativeVideo parse(Context context, JSONObject obj, String responseId, int settingId) throws AdstirNativeVideoParserException, JSONException {
        // Checked before any JSON is read, so flagged devices are rejected even for valid input.
        if (AppUtil.isPlayerProblemDevice()) {
            throw new AdstirNativeVideoParserException("This device is not supported.");
        }

        AdstirNativeVideo nativeVideo = new AdstirNativeVideo(responseId, settingId);

        // duration is required and also feeds the quartile offsets computed below, so it must be
        // read before the tracking list.
        int duration = obj.getInt("duration");
        nativeVideo.setDuration(duration);

        if (obj.has("error")) {
            String errorUrl = obj.getString("error");
            nativeVideo.setErrorUrl(errorUrl);
        }

        JSONObject clickObj = obj.getJSONObject("click");

        String clickThroughUrl = clickObj.getString("clickThrough");
        nativeVideo.setClickThroughUrl(clickThroughUrl);

        // clickTracking may be absent, JSON null or empty; in each of those cases no tracking URLs
        // are set.
        if (clickObj.has("clickTracking") && !clickObj.isNull("clickTracking")) {
            JSONArray clickTrackingObj = clickObj.getJSONArray("clickTracking");
            if (clickTrackingObj != null && clickTrackingObj.length() > 0) {
                String[] clickTrackingUrls = new String[clickTrackingObj.length()];
                for (int i = 0; i < clickTrackingObj.length(); i++) {
                    clickTrackingUrls[i] = clickTrackingObj.getString(i);
                }
                nativeVideo.setClickTrackingUrls(clickTrackingUrls);
            }
        }

        AdstirMediaEventList eventList = new AdstirMediaEventList();

        // tracking list
        if (obj.has("track")) {
            JSONArray eventObj = obj.getJSONArray("track");
            if (eventObj != null && eventObj.length() > 0) {

                // Event types in this list are stored as plain AdstirMediaEvent entries without an
                // offset.
                List<String> events = Arrays.asList(
                        "creativeView",
                        "start",
                        "complete",
                        "mute",
                        "unmute",
                        "pause",
                        "rewind",
                        "resume",
                        "fullscreen",
                        "exitFullscreen",
                        "expand",
                        "collapse",
                        "acceptInvitationLinear",
                        "closeLinear",
                        "skip"
                );

                for (int i = 0; i < eventObj.length(); i++) {
                    JSONObject tmp = eventObj.getJSONObject(i);
                    String trackUrl = tmp.getString("url");
                    String trackEvent = tmp.getString("type");

                    // Quartiles use integer math on duration: duration 30000 gives 7500, 15000 and
                    // 22500, while duration 10 gives 2, 5 and 7 because each product is truncated.
                    // progress takes its offset directly from the entry, and any other type is
                    // dropped but still logged below.
                    if (events.contains(trackEvent)) {
                        AdstirMediaEvent mediaEvent = new AdstirMediaEvent(trackEvent, trackUrl);

                        eventList.add(mediaEvent);
                    } else if (trackEvent.equals("firstQuartile")) {
                        AdstirProgressEvent mediaEvent = new AdstirProgressEvent(trackEvent, trackUrl, 1 * duration / 4);
                        eventList.add(mediaEvent);
                    } else if (trackEvent.equals("midpoint")) {
                        AdstirProgressEvent mediaEvent = new AdstirProgressEvent(trackEvent, trackUrl, 2 * duration / 4);
                        eventList.add(mediaEvent);
                    } else if (trackEvent.equals("thirdQuartile")) {
                        AdstirProgressEvent mediaEvent = new AdstirProgressEvent(trackEvent, trackUrl, 3 * duration / 4);
                        eventList.add(mediaEvent);
                    } else if (trackEvent.equals("progress")) {
                        int offset = tmp.getInt("offset");
                        AdstirProgressEvent mediaEvent = new AdstirProgressEvent(trackEvent, trackUrl, offset);
                        eventList.add(mediaEvent);
                    }

                    Log.d("Tracking " + trackEvent + " = " + trackUrl);
                }
            }
        }

        // imp list
        JSONArray impObj = obj.getJSONArray("impression");
        // impression is required, since getJSONArray throws when it is missing. Each URL becomes a
        // progress event named impression whose offset is impDelayMillis, or 0 when that key is
        // absent; with impDelayMillis 2000 and two URLs, both events get offset 2000.
        if (impObj != null && impObj.length() > 0) {
            int delay = 0;
            if (obj.has("impDelayMillis")) {
                delay = obj.getInt("impDelayMillis");
            }
            for (int i = 0; i < impObj.length(); i++) {
                AdstirProgressEvent mediaEvent = new AdstirProgressEvent("impression", impObj.getString(i), delay);
                eventList.add(mediaEvent);
                Log.d("Impression Url = " + impObj.getString(i));
            }
        }

        nativeVideo.setMediaEvents(eventList);

        // media list
        JSONArray videoObj = obj.getJSONArray("video");
        List<AdstirNativeMedia> videos = new ArrayList<>();
        // Each entry must have src, type, width and height or the whole parse throws
        // JSONException, but entries whose sizes fall outside 1..4999 are only skipped. For
        // example 1920x1080 is kept, while 0x720 or 5000x2000 is dropped.
        for (int i = 0; i < videoObj.length(); i++) {
            JSONObject tmp = videoObj.getJSONObject(i);
            String src = tmp.getString("src");
            String type = tmp.getString("type");
            int width = tmp.getInt("width");
            int height = tmp.getInt("height");

            if (src != null && type != null && width > 0 && width < 5000 && height > 0 && height < 5000) {
                AdstirNativeMedia video = new AdstirNativeMedia();
                video.setType(type);
                video.setUrl(src);
                video.setWidth(width);
                video.setHeight(height);

                videos.add(video);
            }
        }

        // Fails both when the array was empty and when every entry was filtered out.
        if (videos.isEmpty()) {
            throw new AdstirNativeVideoParserException("This JSON has no videos.");
        }
        nativeVideo.setMedias(videos.toArray(new AdstirNativeMedia[0]));

        // Icon
        if (obj.has("icon") && !obj.isNull("icon")) {
            JSONArray iconObj = obj.getJSONArray("icon");

            // Unlike the required fields, a bad icon entry is logged and skipped, so one malformed
            // icon does not fail the ad; if every entry fails, an empty list is still set.
            if (iconObj != null && iconObj.length() > 0) {
                ArrayList<Icon> icons= new ArrayList<>();
                for (int i = 0; i < iconObj.length(); i++) {
                    try {
                        JSONObject iconTmp = iconObj.getJSONObject(i);
                        Icon icon = new Icon(iconTmp);
                        icons.add(icon);
                    } catch (JSONException e){
                        Log.d(e);
                    }
                }
                nativeVideo.setIcons(icons);
            }
        }

        // endCard
        if (obj.has("endCard")) {
            // A malformed end card fails the whole parse: the InstantiationException from Endcard
            // is rethrown as AdstirNativeVideoParserException.
            JSONObject endcardObj = obj.getJSONObject("endCard");
            try {
                Endcard endCard = new Endcard(endcardObj);
                nativeVideo.setEndcard(endCard);
            } catch (InstantiationException e) {
                throw new AdstirNativeVideoParserException("End Card parse exception: " + e);
            }
        }

        // Replace Image
        if (obj.has("replaceImage")) {
            // Follows the same rule as the end card, so a bad replace image also fails the parse.
            JSONObject replaceImageObj = obj.getJSONObject("replaceImage");
            try {
                ReplaceImage replaceImage = new ReplaceImage(replaceImageObj);
                nativeVideo.setReplaceImage(replaceImage);
            } catch (InstantiationException e) {
                throw new AdstirNativeVideoParserException("ReplaceImage parse exception: " + e);
            }
        }

        // Each ext key is optional and overrides the object's setting only when present.
        if (obj.has("ext")){
            JSONObject extObj = obj.getJSONObject("ext");

            if(extObj.has("isAutoRepeat")) {
                nativeVideo.setAutoRepeat(extObj.getBoolean("isAutoRepeat"));
            }

            if(extObj.has("repeatWait")) {
                nativeVideo.setRepeatWait(extObj.getInt("repeatWait"));
            }

            if(extObj.has("soundSetting")) {
                // Sound is on only for the exact string ON; any other value, including lowercase
                // on, turns it off.
                nativeVideo.setSoundSetting(extObj.getString("soundSetting").equals("ON"));
            }

            if(extObj.has("volumeRatio")) {
                // The ratios are read as strings and converted with Float.valueOf, so a
                // non-numeric string throws NumberFormatException out of parse instead of the
                // declared exceptions.
                nativeVideo.setVolumeRatio(Float.valueOf(extObj.getString("volumeRatio")));
            }

            if(extObj.has("autoPlay")) {
                nativeVideo.setAutoPlay(extObj.getBoolean("autoPlay"));
            }

            if(extObj.has("inviewRatio")) {
                nativeVideo.setInviewRatio(Float.valueOf(extObj.getString("inviewRatio")));
            }

            if(extObj.has("outviewRatio")) {
                nativeVideo.setOutviewRatio(Float.valueOf(extObj.getString("outviewRatio")));
            }
        }

        return nativeVideo;
    }
}
