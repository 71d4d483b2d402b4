/*
 * Parses the native ad part of a response into immutable objects: assets (title, images, data
 * fields, video), impression and event trackers, an optional click link and a raw extension value.
 * Native.fromJSON is strict: a missing native object or a malformed top-level field throws
 * ResponseParserException. The nested parsers for assets, titles, images, data, video and links
 * are lenient: on a missing key or JSONException they return an empty Optional, so a bad asset is
 * dropped and a bad link becomes absent. Lists are copied on construction and by every getter.
 */
package com.socdm.d.adgeneration.adresponse;

import java.util.ArrayList;
import java.util.List;

import jp.obnotia.sscore.type.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Native {
    //region Public Members
    public final Optional<String> jsTracker;
    /**
     * Empty when the response has no "link" or when Link.fromJSON rejects it, for example because
     * "url" is missing.
     */
    public final Optional<Link> link;

    /** Version of the native specification; 1 when the response omits it. */
    public final int ver;

    /**
     * Raw value of "ext" as org.json returned it, of any JSON type; it is never interpreted here.
     */
    public final Optional<Object> ext;
    //endregion

    //region Private Members
    private final List<Asset> assets;
    private final List<String> impTrackers;
    /**
     * Each element is kept as org.json returned it, without parsing its structure.
     */
    private final List<Object> eventTrackers;
    //endregion

    //region Constructors
    public Native(final List<Asset> assets,
                  final List<String> impTrackers,
                  final Optional<String> jsTracker,
                  final List<Object> eventTrackers,
                  final Optional<Link> link,
                  final int ver,
                  final Optional<Object> ext) {
        // Each list is copied, so later changes to the caller's lists do not reach this object;
        // the copy is shallow, so the Asset instances themselves are shared.
        this.assets = new ArrayList<>(assets);
        this.impTrackers = new ArrayList<>(impTrackers);
        this.jsTracker = jsTracker;
        this.eventTrackers = new ArrayList<>(eventTrackers);
        this.link = link;
        this.ver = ver;
        this.ext = ext;
    }
    //endregion

    //region Public Methods
    public static Native fromJSON(final JSONObject rootJSON)
            throws ResponseParserException {
        try {
            final JSONObject nativeJSON;

            // "native_ad" is preferred: when both keys exist, "native" is ignored.
            if (rootJSON.has("native_ad")) {
                nativeJSON = rootJSON.getJSONObject("native_ad");
            } else if (rootJSON.has("native")) {
                nativeJSON = rootJSON.getJSONObject("native");
            } else {
                // A response with neither key is a parse error rather than an empty native ad.
                throw ResponseParserException.keyNotFound("native_ad/native");
            }

            // A "ver" that is present but not a number also falls back to 1 instead of failing.
            final int ver = nativeJSON.optInt("ver", 1);

            final List<Asset> assets = new ArrayList<>();
            if (nativeJSON.has("assets")) {
                final JSONArray assetsJSONArray = nativeJSON.getJSONArray("assets");
                for (int i = 0; i < assetsJSONArray.length(); i++) {
                    // getJSONObject throws if an element is not an object, failing the whole
                    // parse, while an object that Asset.fromJSON rejects is just skipped. Example:
                    // three asset objects where one has the unknown id 8 give a list of two.
                    final JSONObject assetJSON = assetsJSONArray.getJSONObject(i);

                    final Optional<Asset> asset = Asset.fromJSON(assetJSON);

                    asset.ifPresent(assets::add);
                }
            }

            final List<String> impTrackers = new ArrayList<>();
            if (nativeJSON.has("imptrackers")) {
                final JSONArray impTrackersJSONArray = nativeJSON.getJSONArray("imptrackers");
                for (int i = 0; i < impTrackersJSONArray.length(); i++) {
                    // An absent or empty "imptrackers" array both give an empty list, never an
                    // Optional.
                    impTrackers.add(impTrackersJSONArray.getString(i));
                }
            }

            // optString gives null when "jstracker" is absent, and that null is handed to
            // Optional.of.
            final Optional<String> jsTracker = Optional.of(nativeJSON.optString("jstracker", null));

            final List<Object> eventTrackers = new ArrayList<>();
            if (nativeJSON.has("eventtrackers")) {
                final JSONArray eventTrackersJSONArray = nativeJSON.getJSONArray("eventtrackers");
                for (int i = 0; i < eventTrackersJSONArray.length(); i++) {
                    // get returns each element unconverted, so the list may mix objects, strings
                    // and numbers.
                    eventTrackers.add(eventTrackersJSONArray.get(i));
                }
            }

            Optional<Link> link;
            if (nativeJSON.has("link")) {
                // A "link" that is not an object throws JSONException and fails the whole parse,
                // whereas an object without "url" only yields no link.
                final JSONObject linkJSONObject = nativeJSON.getJSONObject("link");

                link = Link.fromJSON(linkJSONObject);

                if (!link.isPresent()) {
                    link = Optional.empty();
                }
            } else {
                link = Optional.empty();
            }

            final Optional<Object> ext =
                    nativeJSON.has("ext") ?
                            Optional.of(nativeJSON.get("ext")) :
                            Optional.empty();

            return new Native(
                    assets,
                    impTrackers,
                    jsTracker,
                    eventTrackers,
                    link,
                    ver,
                    ext);
        } catch (JSONException cause) {
            // Only the strict top-level reads reach this catch; the nested parsers swallow their
            // own JSONExceptions.
            throw ResponseParserException.invalidJSON(cause);
        }
    }

    /**
     * 広告に含まれるアセットのリストのコピーを取得します。
     *
     * @return アセットのリスト
     */
    public List<Asset> getAssets() {
        // A fresh list on each call: adding or removing entries in it has no effect on this
        // object, but the Asset objects are the same instances.
        final List<Asset> assets = new ArrayList<>();
        for (final Asset asset : this.assets) {
            assets.add(asset);
        }

        return assets;
    }

    /**
     * イベントトラッカーのリストのコピーを取得します。
     *
     * @return イベントトラッカーのリスト
     */
    public List<Object> getEventTrackers() {
        // Elements are the raw values stored at parse time, so a JSONObject returned here is the
        // same instance this object holds.
        final List<Object> eventTrackers = new ArrayList<>();
        for (final Object eventTracker : this.eventTrackers) {
            eventTrackers.add(eventTracker);
        }

        return eventTrackers;
    }

    /**
     * インプレッション測定用URLリストのコピーを取得します。
     *
     * @return インプレッション測定用URLリスト
     */
    public List<String> getImpTrackers() {
        // Strings are immutable, so this copy fully isolates the caller from the stored list.
        final List<String> impTrackers = new ArrayList<>();
        for (final String impTracker : this.impTrackers) {
            impTrackers.add(impTracker);
        }

        return impTrackers;
    }
    //endregion

    //region Object Methods
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();

        builder.append("{\n");
        builder.append("  assets: ").append(this.assets).append(",\n");
        builder.append("  impTrackers: ").append(this.impTrackers).append(",\n");
        builder.append("  jsTracker: ").append(this.jsTracker.maybe()).append(",\n");
        builder.append("  eventTrackers: ").append(this.eventTrackers).append(",\n");
        builder.append("  link: ");
        builder.append(this.link.maybe());
        builder.append(",\n");
        builder.append("  ver: ").append(this.ver).append(",\n");
        builder.append("  ext: ").append(this.ext.maybe()).append("\n");
        builder.append("}");

        return builder.toString();
    }
    //endregion

    //region Public Classes
    public static final class Asset {
        //region Constructors
        public Asset(final AssetID id,
                     final Optional<Title> title,
                     final Optional<Image> image,
                     final Optional<NativeData> data,
                     final Optional<Video> video) {
            // Parsing fills exactly one of title, image, data and video, matching the id; the
            // constructor itself does not enforce this.
            this.id = id;
            this.title = title;
            this.image = image;
            this.data = data;
            this.video = video;
        }
        //endregion

        //region Public Members
        public final AssetID id;
        public final Optional<Title> title;
        public final Optional<Image> image;
        public final Optional<NativeData> data;
        public final Optional<Video> video;
        //endregion

        //region Public Methods
        public static Optional<Asset> fromJSON(final JSONObject rootJSON) {
            // Returns empty instead of throwing for any problem in this asset, including a
            // JSONException from a wrong-typed field, so one bad asset never fails the whole
            // native ad.
            try {
                if (!rootJSON.has("id")) {
                    return Optional.empty();
                }

                // A non-numeric "id" throws JSONException and is caught below, yielding empty.
                final int id = rootJSON.getInt("id");

                // Unknown ids, for example 8 or 500, have no AssetID, so the asset is dropped.
                final Optional<AssetID> assetIDOptional = AssetID.fromValue(id);

                if (assetIDOptional.isEmpty()) {
                    return Optional.empty();
                }

                final AssetID assetID = assetIDOptional.orElse(null);

                if (assetID == null) {
                    return Optional.empty();
                }

                // The id decides which sub-object is read, and sub-objects under other keys are
                // ignored. Example: id 3 with "img" holding h 50, w 50 and a url yields an image
                // asset, but id 3 with only "data" yields empty.
                switch (assetID) {
                    case TITLE:
                        if (rootJSON.has("title")) {
                            final JSONObject titleJSON = rootJSON.getJSONObject("title");

                            final Optional<Title> titleOptional = Title.fromJSON(titleJSON);

                            if (titleOptional.isPresent()) {
                                return Optional.of(new Asset(
                                        assetID,
                                        titleOptional,
                                        Optional.empty(),
                                        Optional.empty(),
                                        Optional.empty()));
                            }
                        }

                        break;

                    // Main and icon images share the same layout and differ only in the stored id.
                    case MAIN_IMAGE:
                    case ICON_IMAGE:
                        if (rootJSON.has("img")) {
                            final JSONObject imageJSON = rootJSON.getJSONObject("img");

                            final Optional<Image> imageOptional = Image.fromJSON(imageJSON);

                            if (imageOptional.isPresent()) {
                                return Optional.of(new Asset(
                                        assetID,
                                        Optional.empty(),
                                        imageOptional,
                                        Optional.empty(),
                                        Optional.empty()));
                            }
                        }

                        break;

                    // All text-like ids, including the 501 to 503 range, read the same "data"
                    // object.
                    case SPONSORED:
                    case DESC:
                    case CTA_TEXT:
                    case ACCOMPANYING_TEXT:
                    case OPT_OUT_URL:
                    case ICON_URL:
                        if (rootJSON.has("data")) {
                            final JSONObject dataJSON = rootJSON.getJSONObject("data");

                            final Optional<NativeData> nativeDataOptional = NativeData.fromJSON(dataJSON);

                            if (nativeDataOptional.isPresent()) {
                                return Optional.of(new Asset(
                                        assetID,
                                        Optional.empty(),
                                        Optional.empty(),
                                        nativeDataOptional,
                                        Optional.empty()));
                            }
                        }

                        break;

                    case VIDEO:
                        if (rootJSON.has("video")) {
                            final JSONObject videoJSON = rootJSON.getJSONObject("video");

                            final Optional<Video> videoOptional = Video.fromJSON(videoJSON);

                            if (videoOptional.isPresent()) {
                                return Optional.of(new Asset(
                                        assetID,
                                        Optional.empty(),
                                        Optional.empty(),
                                        Optional.empty(),
                                        videoOptional));
                            }
                        }

                        break;

                    // Every current AssetID has a case, so only a constant added without one
                    // reaches here, and its asset is dropped.
                    default:
                        break;
                }

                // Reached when the expected sub-object is missing or its parser returned empty.
                return Optional.empty();
            } catch (JSONException cause) {
                return Optional.empty();
            }
        }
        //endregion

        //region Object Methods
        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();

            builder.append("{\n");
            builder.append("  id: ").append(this.id).append(",\n");

            builder.append("  title: ");
            builder.append(this.title.maybe());
            builder.append(",\n");

            builder.append("  image: ");
            builder.append(this.image.maybe());
            builder.append(",\n");

            builder.append("  data: ");
            builder.append(this.data.maybe());
            builder.append(",\n");

            builder.append("  video: ").append(this.video.maybe()).append("\n");
            builder.append("}");

            return builder.toString();
        }
        //endregion

        //region Public Enums
        public enum AssetID {
            //region Enum Fields
            TITLE(1),
            MAIN_IMAGE(2),
            ICON_IMAGE(3),
            SPONSORED(4),
            DESC(5),
            CTA_TEXT(6),
            VIDEO(7),

            /**
             * fromValue matches on the number only, so values in the gap between 7 and 501 map to
             * no constant.
             */
            ACCOMPANYING_TEXT(501),
            OPT_OUT_URL(502),
            ICON_URL(503);
            //endregion

            //region Public Members
            public final int value;
            //endregion

            //region Constructors
            AssetID(int value) {
                this.value = value;
            }
            //endregion

            //region Public Static Methods
            public static Optional<AssetID> fromValue(int value) {
                // Linear scan over all ten constants; the values are distinct, so at most one can
                // match.
                for (AssetID assetID : AssetID.values()) {
                    if (assetID.value == value) {
                        return Optional.of(assetID);
                    }
                }

                return Optional.empty();
            }
            //endregion
        }
        //endregion

        //region Public Classes
        public static final class Title {
            //region Public Members
            public final String text;
            public final Optional<Object> ext;
            //endregion

            //region Constructors
            public Title(final String text, final Optional<Object> ext) {
                this.text = text;
                this.ext = ext;
            }
            //endregion

            //region Public Static Methods
            public static Optional<Title> fromJSON(final JSONObject rootJSON) {
                try {
                    // text is required; a title object without it is rejected.
                    if (!rootJSON.has("text")) {
                        return Optional.empty();
                    }

                    final String text = rootJSON.getString("text");

                    // ext is kept raw, of whatever JSON type the response used.
                    final Optional<Object> ext =
                            rootJSON.has("ext") ?
                                    Optional.of(rootJSON.get("ext")) :
                                    Optional.empty();

                    return Optional.of(new Title(text, ext));
                } catch (JSONException cause) {
                    return Optional.empty();
                }
            }
            //endregion

            //region Object Methods
            @Override
            public String toString() {
                final StringBuilder builder = new StringBuilder();

                builder.append("{\n");
                builder.append("  text: ").append(this.text).append(",\n");
                builder.append("  ext: ").append(this.ext.maybe()).append("\n");
                builder.append("}");

                return builder.toString();
            }
            //endregion
        }

        public static final class Image {
            //region Public Members
            public final int height;
            public final int width;
            public final String url;
            public final Optional<Object> ext;
            //endregion

            //region Constructors
            public Image(final int height,
                         final int width,
                         final String url,
                         final Optional<Object> ext) {
                this.height = height;
                this.width = width;
                this.url = url;
                this.ext = ext;
            }
            //endregion

            //region Public Static Methods
            public static Optional<Image> fromJSON(final JSONObject rootJSON) {
                try {
                    // All three keys are required. Example: an object with "h": 250 and "w": 300
                    // but no "url" is rejected.
                    if (!rootJSON.has("h") ||
                        !rootJSON.has("w") ||
                        !rootJSON.has("url")) {
                        return Optional.empty();
                    }

                    // getInt throws on a non-numeric value such as "big", caught below as empty;
                    // no range check is made, so zero or negative sizes are kept.
                    final int height = rootJSON.getInt("h");
                    final int width = rootJSON.getInt("w");
                    final String url = rootJSON.getString("url");

                    final Optional<Object> ext =
                            rootJSON.has("ext") ?
                                    Optional.of(rootJSON.get("ext")) :
                                    Optional.empty();

                    return Optional.of(new Image(
                            height,
                            width,
                            url,
                            ext));
                } catch (JSONException cause) {
                    return Optional.empty();
                }
            }
            //endregion

            //region Object Methods
            @Override
            public String toString() {
                final StringBuilder builder = new StringBuilder();

                builder.append("{\n");
                builder.append("  height: ").append(this.height).append(",\n");
                builder.append("  width: ").append(this.width).append(",\n");
                builder.append("  url: ").append(this.url).append(",\n");
                builder.append("  ext: ").append(this.ext.maybe()).append("\n");
                builder.append("}");

                return builder.toString();
            }
            //endregion
        }

        public static final class NativeData {
            //region Public Members
            public final String value;
            public final Optional<String> label;
            public final Optional<Object> ext;
            //endregion

            //region Constructors
            public NativeData(final String value,
                              final Optional<String> label,
                              final Optional<Object> ext) {
                this.value = value;
                this.label = label;
                this.ext = ext;
            }
            //endregion

            //region Public Static Methods
            public static Optional<NativeData> fromJSON(final JSONObject rootJSON) {
                try {
                    // value is required; a data object without it is rejected.
                    if (!rootJSON.has("value")) {
                        return Optional.empty();
                    }

                    final String value = rootJSON.getString("value");

                    // optString gives null when "label" is absent, and that null is passed to
                    // Optional.of.
                    final Optional<String> label = Optional.of(rootJSON.optString("label", null));

                    final Optional<Object> ext =
                            rootJSON.has("ext") ?
                                    Optional.of(rootJSON.get("ext")) :
                                    Optional.empty();

                    return Optional.of(new NativeData(
                            value,
                            label,
                            ext));
                } catch (JSONException cause) {
                    return Optional.empty();
                }
            }
            //endregion

            //region Object Methods
            @Override
            public String toString() {
                final StringBuilder builder = new StringBuilder();

                builder.append("{\n");
                builder.append("  value: ").append(this.value).append(",\n");
                builder.append("  label: ").append(this.label.maybe()).append(",\n");
                builder.append("  ext: ").append(this.ext.maybe()).append("\n");
                builder.append("}");

                return builder.toString();
            }
            //endregion
        }

        public static final class Video {
            //region Public Members
            public final String vasttag;
            //endregion

            //region Constructors
            public Video(final String vasttag) {
                this.vasttag = vasttag;
            }
            //endregion

            //region Public Static Methods
            public static Optional<Video> fromJSON(final JSONObject rootJSON) {
                try {
                    // vasttag is required and is stored as the raw string, without parsing.
                    if (!rootJSON.has("vasttag")) {
                        return Optional.empty();
                    }

                    final String vasttag = rootJSON.getString("vasttag");

                    return Optional.of(new Video(vasttag));
                } catch (JSONException cause) {
                    return Optional.empty();
                }
            }
            //endregion

            //region Object Methods
            @Override
            public String toString() {
                final StringBuilder builder = new StringBuilder();

                builder.append("{\n");
                builder.append("  vasttag: ").append(this.vasttag).append("\n");
                builder.append("}");

                return builder.toString();
            }
            //endregion
        }
        //endregion
    }

    public static final class Link {
        //region Public Members
        public final String url;
        public final Optional<Object> ext;
        public final Optional<List<String>> clickTrackers;
        public final Optional<List<String>> postClickTrackers;

        @Deprecated
        public final Optional<String> fallback;
        //endregion

        //region Constructors
        public Link(String url,
                    final Optional<Object> ext,
                    final Optional<List<String>> clickTrackers,
                    final Optional<List<String>> postClickTrackers,
                    final Optional<String> fallback) {
            this.url = url;
            this.ext = ext;
            this.clickTrackers = clickTrackers;
            this.postClickTrackers = postClickTrackers;
            this.fallback = fallback;
        }
        //endregion

        //region Public Methods
        public static Optional<Link> fromJSON(final JSONObject rootJSON) {
            try {
                // A link without "url" is rejected entirely, so Native ends up with no link at
                // all.
                if (!rootJSON.has("url")) {
                    return Optional.empty();
                }

                final String url = rootJSON.getString("url");

                final Optional<Object> ext =
                        rootJSON.has("ext") ?
                                Optional.of(rootJSON.get("ext")) :
                                Optional.empty();

                // A present but empty array is treated like an absent one: both give an empty
                // Optional, so a present Optional always holds at least one URL.
                final List<String> clickTrackers = new ArrayList<>();
                if (rootJSON.has("clicktrackers")) {
                    final JSONArray clickTrackersJSONArray = rootJSON.getJSONArray("clicktrackers");
                    for (int i = 0; i < clickTrackersJSONArray.length(); i++) {
                        clickTrackers.add(clickTrackersJSONArray.getString(i));
                    }
                }

                final Optional<List<String>> clickTrackersOptional =
                        clickTrackers.isEmpty() ?
                                Optional.empty() :
                                Optional.of(clickTrackers);

                final List<String> postClickTrackers = new ArrayList<>();
                // The key is matched with this exact mixed-case spelling; "postclicktrackers"
                // would not be found.
                if (rootJSON.has("postClicktrackers")) {
                    final JSONArray postClickTrackersJSONArray = rootJSON.getJSONArray("postClicktrackers");
                    for (int i = 0; i < postClickTrackersJSONArray.length(); i++) {
                        postClickTrackers.add(postClickTrackersJSONArray.getString(i));
                    }
                }

                final Optional<List<String>> postClickTrackersOptional =
                        postClickTrackers.isEmpty() ?
                                Optional.empty() :
                                Optional.of(postClickTrackers);

                // optString gives null when "fallback" is absent, and that null is handed to
                // Optional.of.
                final Optional<String> fallback = Optional.of(rootJSON.optString("fallback", null));

                return Optional.of(new Link(
                        url,
                        ext,
                        clickTrackersOptional,
                        postClickTrackersOptional,
                        fallback));
            } catch (JSONException cause) {
                // A wrong-typed field, such as a "clicktrackers" that is not an array, discards
                // the whole link rather than just that field.
                return Optional.empty();
            }
        }
        //endregion

        //region Object Methods
        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();

            builder.append("{\n");
            builder.append("  url: ").append(this.url).append(",\n");

            builder.append("  ext: ");
            builder.append(this.ext.maybe());
            builder.append(",\n");

            builder.append("  clickTrackers: ");
            builder.append(this.clickTrackers.maybe());
            builder.append(",\n");

            builder.append("  postClickTrackers: ");
            builder.append(this.postClickTrackers.maybe());
            builder.append(",\n");

            builder.append("  fallback: ").append(this.fallback.maybe()).append("\n");
            builder.append("}");

            return builder.toString();
        }
        //endregion
    }
    //endregion
}
