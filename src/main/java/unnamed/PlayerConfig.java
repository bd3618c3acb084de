/*
 * Holds the player's setup options, from caption and logo styling to skin, playlist, advertising
 * and related-content settings, and converts them to and from a JSON object. Options arrive
 * through the nested Builder, which is filled by hand, from view attributes or by fromJson, and
 * they stay mutable through setters after build. Each option is a nullable field: null means
 * unset, so getters substitute a default and toJson leaves the key out. toJson also writes fixed
 * page keys, always writes an advertising block, and nests caption, logo, skin and related options
 * into sub-objects only when those hold something.
 */
package unnamed;

import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayerConfig implements JsonSerializable {
    /**
     * Nothing checks stretching against these three values; setStretching and the builder accept
     * any string.
     */
    public static final String STRETCHING_UNIFORM = "uniform";
    public static final String STRETCHING_FILL = "fill";
    public static final String STRETCHING_EXACTFIT = "exactfit";
    /**
     * fromJson compares preload against this text to turn preloading off, and toJson writes the
     * same text for false.
     */
    public static final String PRELOAD_NONE = "none";
    /**
     * Logo positions; getLogoPosition falls back to top-right, and stored values are not checked
     * against this set.
     */
    public static final String POSITION_TOP_RIGHT = "top-right";
    public static final String POSITION_TOP_LEFT = "top-left";
    public static final String POSITION_BOTTOM_RIGHT = "bottom-right";
    public static final String POSITION_BOTTOM_LEFT = "bottom-left";
    /**
     * Caption edge styles; EDGE_NONE and PRELOAD_NONE share the same text but apply to different
     * keys.
     */
    public static final String EDGE_NONE = "none";
    public static final String EDGE_DROPSHADOW = "dropshadow";
    public static final String EDGE_RAISED = "raised";
    public static final String EDGE_DEPRESSED = "depressed";
    public static final String DEFAULT_STRETCHING = STRETCHING_UNIFORM;
    /**
     * SHOW_VALUE serves as the fallback for relatedOnComplete.
     */
    public static final String HIDE_VALUE = "hide";
    public static final String SHOW_VALUE = "show";
    public static final String AUTOPLAY_VALUE = "autoplay";
    public static final int DEFAULT_CONTROLBAR_HEIGHT = 14;
    /**
     * The getters for controls, autostart, repeat, mute, preload, captions and logo return
     * literals equal to these constants instead of reading them, so changing a constant alone does
     * not change those getters; the skin, stretching and related getters do read their constants.
     */
    public static final boolean DEFAULT_CONTROLS = true;
    public static final boolean DEFAULT_AUTOSTART = false;
    public static final boolean DEFAULT_REPEAT = false;
    public static final boolean DEFAULT_MUTE = false;
    public static final boolean DEFAULT_PRELOAD = true;
    public static final String DEFAULT_CAPTIONS_COLOR = "#ffffff";
    public static final int DEFAULT_FONT_SIZE = 15;
    public static final String DEFAULT_FONT_FAMILY = "sans";
    public static final int DEFAULT_FONT_OPACITY = 100;
    public static final String DEFAULT_BACKGROUND_COLOR = "#000000";
    public static final int DEFAULT_BACKGROUND_OPACITY = 100;
    public static final String DEFAULT_EDGE_STYLE = EDGE_NONE;
    public static final String DEFAULT_WINDOW_COLOR = "#000000";
    public static final int DEFAULT_WINDOW_OPACITY = 0;
    public static final boolean DEFAULT_LOGO_HIDE = false;
    public static final int DEFAULT_LOGO_MARGIN = 8;
    public static final String DEFAULT_LOGO_POSITION = POSITION_TOP_RIGHT;
    public static final String DEFAULT_STRETCHING_VALUE = STRETCHING_UNIFORM;
    /**
     * DEFAULT_SKIN_STYLE and DEFAULT_SKIN name the same skin: getSkinStyle returns the enum when
     * skinName is null, while getSkinName returns the string.
     */
    public static final SkinName DEFAULT_SKIN_STYLE = SkinName.SEVEN;
    public static final String DEFAULT_SKIN = "seven";
    public static final String DEFAULT_SKIN_ACTIVE = "#ff0046";
    public static final String DEFAULT_SKIN_INACTIVE = "#ffffff";
    public static final String DEFAULT_SKIN_BACKGROUND = "#000000";
    /**
     * Used as the unset fallback in getRelatedAutoplayTimer and as the parse fallback in fromJson
     * and in the attribute-based builder.
     */
    public static final int DEFAULT_AUTOPLAY_TIMER = 10;
    public static final String DEFAULT_RELATED_ON_COMPLETE = SHOW_VALUE;
    /**
     * Options fall into general playback, captions (color through windowOpacity), logo, playlist
     * and ads, skin, and related content, matching the sub-objects toJson builds.
     */
    private Boolean controls;
    private Boolean autostart;
    private Boolean repeat;
    private String image;
    private String file;
    private Boolean mute;
    private Boolean preload;
    private String color;
    private Integer fontSize;
    private String fontFamily;
    private Integer fontOpacity;
    private String backgroundColor;
    private Integer backgroundOpacity;
    private String edgeStyle;
    private String windowColor;
    private Integer windowOpacity;
    private String logoFile;
    private Boolean logoHide;
    private String logoLink;
    private Integer logoMargin;
    private String logoPosition;
    /**
     * May be null; hasAdvertising, hasSources and hasTracks treat null the same as an empty list.
     */
    private List<PlaylistItem> playlist;
    /**
     * When null, toJson emits a default schedule config instead of omitting the key.
     */
    private AdConfig advertising;
    private String stretching;
    private String skinName;
    private String skinActive;
    private String skinInactive;
    private String skinBackground;
    private String skinUrl;
    private String relatedFile;
    private String relatedHeading;
    private String relatedOnComplete;
    private String relatedAutoplayMessage;
    private Integer relatedAutoplayTimer;
    private Boolean timeSliderAbove;

    /**
     * build() uses this package-private entry point; the byte argument is ignored and the call
     * delegates to the private builder constructor.
     */
    PlayerConfig(Builder builder, byte b) {
        this(builder);
    }

    /**
     * Strings and boxed values are shared directly, while the playlist is passed through
     * PlaylistItem.copyList and advertising through AdConfig.copy rather than shared by reference.
     * A null argument throws NullPointerException on the first field read.
     */
    public PlayerConfig(PlayerConfig playerConfig) {
        controls = playerConfig.controls;
        autostart = playerConfig.autostart;
        repeat = playerConfig.repeat;
        image = playerConfig.image;
        file = playerConfig.file;
        mute = playerConfig.mute;
        preload = playerConfig.preload;
        color = playerConfig.color;
        fontSize = playerConfig.fontSize;
        fontFamily = playerConfig.fontFamily;
        fontOpacity = playerConfig.fontOpacity;
        backgroundColor = playerConfig.backgroundColor;
        backgroundOpacity = playerConfig.backgroundOpacity;
        edgeStyle = playerConfig.edgeStyle;
        windowColor = playerConfig.windowColor;
        windowOpacity = playerConfig.windowOpacity;
        logoFile = playerConfig.logoFile;
        logoHide = playerConfig.logoHide;
        logoLink = playerConfig.logoLink;
        logoMargin = playerConfig.logoMargin;
        logoPosition = playerConfig.logoPosition;
        playlist = PlaylistItem.copyList(playerConfig.playlist);
        // Guarded because advertising is optional; a null source value stays null here.
        if (playerConfig.advertising != null) {
            advertising = playerConfig.advertising.copy();
        }
        stretching = playerConfig.stretching;
        skinName = playerConfig.skinName;
        skinActive = playerConfig.skinActive;
        skinInactive = playerConfig.skinInactive;
        skinBackground = playerConfig.skinBackground;
        skinUrl = playerConfig.skinUrl;
        relatedFile = playerConfig.relatedFile;
        relatedHeading = playerConfig.relatedHeading;
        relatedOnComplete = playerConfig.relatedOnComplete;
        relatedAutoplayMessage = playerConfig.relatedAutoplayMessage;
        relatedAutoplayTimer = playerConfig.relatedAutoplayTimer;
        timeSliderAbove = playerConfig.timeSliderAbove;
    }

    /**
     * Takes the builder's values as they are, with no defaults or checks; the playlist list and
     * the AdConfig are the builder's own instances, so building twice from one builder gives
     * configs that share them.
     */
    private PlayerConfig(Builder builder) {
        controls = builder.controls;
        autostart = builder.autostart;
        repeat = builder.repeat;
        image = builder.image;
        file = builder.file;
        mute = builder.mute;
        preload = builder.preload;
        color = builder.color;
        fontSize = builder.fontSize;
        fontFamily = builder.fontFamily;
        fontOpacity = builder.fontOpacity;
        backgroundColor = builder.backgroundColor;
        backgroundOpacity = builder.backgroundOpacity;
        edgeStyle = builder.edgeStyle;
        windowColor = builder.windowColor;
        edgeStyle = builder.edgeStyle;
        windowColor = builder.windowColor;
        windowOpacity = builder.windowOpacity;
        logoFile = builder.logoFile;
        logoHide = builder.logoHide;
        logoLink = builder.logoLink;
        logoMargin = builder.logoMargin;
        logoPosition = builder.logoPosition;
        playlist = builder.playlist;
        advertising = builder.advertising;
        stretching = builder.stretching;
        skinName = builder.skinName;
        skinActive = builder.skinActive;
        skinInactive = builder.skinInactive;
        skinBackground = builder.skinBackground;
        skinUrl = builder.skinUrl;
        relatedFile = builder.relatedFile;
        relatedHeading = builder.relatedHeading;
        relatedOnComplete = builder.relatedOnComplete;
        relatedAutoplayMessage = builder.relatedAutoplayMessage;
        relatedAutoplayTimer = builder.relatedAutoplayTimer;
        timeSliderAbove = builder.timeSliderAbove;
    }

    /**
     * Setters replace one field with no checks; passing null returns the option to unset, so its
     * getter falls back to the default and toJson drops its key.
     */
    public final void setControls(Boolean obj) {
        controls = obj;
    }

    public final void setAutostart(Boolean obj) {
        autostart = obj;
    }

    public final void setRepeat(Boolean obj) {
        repeat = obj;
    }

    public final void setImage(String str) {
        image = str;
    }

    public final void setFile(String str) {
        file = str;
    }

    public final void setMute(Boolean obj) {
        mute = obj;
    }

    public final void setPreload(Boolean obj) {
        preload = obj;
    }

    public final void setColor(String str) {
        color = str;
    }

    public final void setFontSize(Integer num) {
        fontSize = num;
    }

    public final void setFontFamily(String str) {
        fontFamily = str;
    }

    public final void setFontOpacity(Integer num) {
        fontOpacity = num;
    }

    public final void setBackgroundColor(String str) {
        backgroundColor = str;
    }

    public final void setBackgroundOpacity(Integer num) {
        backgroundOpacity = num;
    }

    public final void setEdgeStyle(String str) {
        edgeStyle = str;
    }

    public final void setWindowColor(String str) {
        windowColor = str;
    }

    public final void setWindowOpacity(Integer num) {
        windowOpacity = num;
    }

    public final void setLogoHide(Boolean obj) {
        logoHide = obj;
    }

    public final void setLogoFile(String str) {
        logoFile = str;
    }

    public final void setLogoLink(String str) {
        logoLink = str;
    }

    public final void setLogoMargin(Integer num) {
        logoMargin = num;
    }

    public final void setLogoPosition(String str) {
        logoPosition = str;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up in this config.
     */
    public final void setPlaylist(List<PlaylistItem> list) {
        playlist = list;
    }

    public final void setAdvertising(AdConfig adConfig) {
        advertising = adConfig;
    }

    public final void setStretching(String str) {
        stretching = str;
    }

    public final void setSkinName(String str) {
        skinName = str;
    }

    public final void setSkinActive(String str) {
        skinActive = str;
    }

    public final void setSkinInactive(String str) {
        skinInactive = str;
    }

    public final void setSkinBackground(String str) {
        skinBackground = str;
    }

    public final void setSkinUrl(String str) {
        skinUrl = str;
    }

    public final void setRelatedFile(String str) {
        relatedFile = str;
    }

    public final void setRelatedHeading(String str) {
        relatedHeading = str;
    }

    public final void setRelatedOnComplete(String str) {
        relatedOnComplete = str;
    }

    public final void setRelatedAutoplayMessage(String str) {
        relatedAutoplayMessage = str;
    }

    public final void setRelatedAutoplayTimer(Integer num) {
        relatedAutoplayTimer = num;
    }

    public final void setTimeSliderAbove(Boolean obj) {
        timeSliderAbove = obj;
    }

    /**
     * Boolean getters unbox the stored value or fall back; for example, controls null gives true
     * and autostart null gives false.
     */
    public final boolean isControls() {
        return controls != null ? controls : true;
    }

    public final boolean isAutostart() {
        return autostart != null ? autostart : false;
    }

    public final boolean isRepeat() {
        return repeat != null ? repeat : false;
    }

    /**
     * Nullable getters such as this one have no default and return null when the option is unset.
     */
    @Nullable
    public final String getImage() {
        return image;
    }

    @Nullable
    public final String getFile() {
        return file;
    }

    public final boolean isMute() {
        return mute != null ? mute : false;
    }

    /**
     * Defaults to true, which matches toJson writing auto when the field is null.
     */
    public final boolean isPreload() {
        return preload != null ? preload : true;
    }

    /**
     * The caption getters fall back to white text, size 15, sans, full font and background
     * opacity, black background and window, and window opacity 0.
     */
    @NonNull
    public final String getColor() {
        return color != null ? color : "#ffffff";
    }

    public final int getFontSize() {
        return fontSize != null ? fontSize : 15;
    }

    @NonNull
    public final String getFontFamily() {
        return fontFamily != null ? fontFamily : "sans";
    }

    public final int getFontOpacity() {
        return fontOpacity != null ? fontOpacity : 100;
    }

    @NonNull
    public final String getBackgroundColor() {
        return backgroundColor != null ? backgroundColor : "#000000";
    }

    public final int getBackgroundOpacity() {
        return backgroundOpacity != null ? backgroundOpacity : 100;
    }

    @NonNull
    public final String getEdgeStyle() {
        return edgeStyle != null ? edgeStyle : "none";
    }

    @NonNull
    public final String getWindowColor() {
        return windowColor != null ? windowColor : "#000000";
    }

    public final int getWindowOpacity() {
        return windowOpacity != null ? windowOpacity : 0;
    }

    @Nullable
    public final String getLogoFile() {
        return logoFile;
    }

    public final boolean isLogoHide() {
        return logoHide != null ? logoHide : false;
    }

    @Nullable
    public final String getLogoLink() {
        return logoLink;
    }

    /**
     * Logo fallbacks are margin 8 and position top-right, while the file and link stay null when
     * unset.
     */
    public final int getLogoMargin() {
        return logoMargin != null ? logoMargin : 8;
    }

    @NonNull
    public final String getLogoPosition() {
        return logoPosition != null ? logoPosition : "top-right";
    }

    @Nullable
    public final List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    @Nullable
    public final AdConfig getAdvertising() {
        return advertising;
    }

    /**
     * Falls back to uniform; the stored string is returned unchanged, so a value outside the three
     * stretching constants passes through.
     */
    @NonNull
    public final String getStretching() {
        return stretching != null ? stretching : DEFAULT_STRETCHING_VALUE;
    }

    /**
     * Maps the stored name onto SkinName. A null name returns SEVEN at once; otherwise the name is
     * upper-cased, so glow becomes GLOW. A name with no matching constant, such as custom, makes
     * valueOf throw, the exception is swallowed and SEVEN is returned, while getSkinName still
     * returns custom.
     */
    @NonNull
    public final SkinName getSkinStyle() {
        // This local shadows the field; this.skinName below refers to the stored string.
        SkinName skinName = null;
        if (this.skinName == null) {
            return DEFAULT_SKIN_STYLE;
        }
        try {
            // skin names are stored in lower case, enum constants are upper case
            skinName = SkinName.valueOf(this.skinName.toUpperCase(Locale.US));
        } catch (IllegalArgumentException ignored) {
        }
        return skinName != null ? skinName : DEFAULT_SKIN_STYLE;
    }

    @NonNull
    public final String getSkinName() {
        return skinName != null ? skinName : DEFAULT_SKIN;
    }

    @NonNull
    public final String getSkinActive() {
        return skinActive != null ? skinActive : DEFAULT_SKIN_ACTIVE;
    }

    @NonNull
    public final String getSkinInactive() {
        return skinInactive != null ? skinInactive : DEFAULT_SKIN_INACTIVE;
    }

    @NonNull
    public final String getSkinBackground() {
        return skinBackground != null ? skinBackground : DEFAULT_SKIN_BACKGROUND;
    }

    @Nullable
    public final String getSkinUrl() {
        return skinUrl;
    }

    /**
     * Has no annotation and no default: returns null when no related file is set, and in that case
     * toJson writes no related block.
     */
    public final String getRelatedFile() {
        return relatedFile;
    }

    /**
     * Falls back to show.
     */
    @NonNull
    public final String getRelatedOnComplete() {
        return relatedOnComplete != null ? relatedOnComplete : DEFAULT_RELATED_ON_COMPLETE;
    }

    @Nullable
    public final String getRelatedHeading() {
        return relatedHeading;
    }

    @Nullable
    public final String getRelatedAutoplayMessage() {
        return relatedAutoplayMessage;
    }

    /**
     * Falls back to DEFAULT_AUTOPLAY_TIMER, which is 10, when unset; the ternary unboxes and
     * reboxes the value, so the result is never null.
     */
    @NonNull
    public final Integer getRelatedAutoplayTimer() {
        return relatedAutoplayTimer != null ? relatedAutoplayTimer : DEFAULT_AUTOPLAY_TIMER;
    }

    /**
     * Returns the raw Boolean, so callers see three states: true, false, or null for no preference
     * given.
     */
    @Nullable
    public final Boolean isTimeSliderAbove() {
        return timeSliderAbove;
    }

    /**
     * Returns true when a config-level ad setup exists or any playlist item carries its own ad
     * schedule, stopping at the first match; a null or empty playlist with no advertising gives
     * false. Example: advertising null and items [no schedule, schedule] returns true on the
     * second item.
     */
    public final boolean hasAdvertising() {
        if (advertising != null) {
            return true;
        }
        if (playlist != null) {
            for (PlaylistItem item : playlist) {
                if (item.getAdSchedule() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true as soon as one item has at least one source; items with empty source lists are
     * skipped, and a null or empty playlist gives false. Sources are read without a null check, so
     * each item must return a list.
     */
    public final boolean hasSources() {
        if (playlist != null) {
            for (PlaylistItem item : playlist) {
                if (item.getSources().size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tests the tracks for null only, so an item whose track list is empty still counts and makes
     * this true.
     */
    public final boolean hasTracks() {
        if (playlist != null) {
            for (PlaylistItem item : playlist) {
                if (item.getTracks() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resets all five skin options together; the skin getters then return their defaults and
     * toJson omits the skin object entirely.
     */
    public final void clearSkin() {
        skinName = null;
        skinActive = null;
        skinInactive = null;
        skinBackground = null;
        skinUrl = null;
    }

    /**
     * Returns the full serialized JSON, including the fixed keys and the default advertising
     * block.
     */
    @Override
    public final String toString() {
        return toJson().toString();
    }

    /**
     * putOpt skips null values, so only options that were set appear, and the getters' defaults
     * never reach the JSON. A JSONException stops the building, and the partly filled object is
     * still returned.
     */
    @Override
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            Object adConfigJson;
            // Fixed keys written on every call, independent of any option.
            json.put("mobileSdk", true);
            json.put("base", ".");
            json.put("sdkplatform", "1");
            json.putOpt("file", this.file);
            json.putOpt("controls", this.controls);
            json.putOpt("repeat", this.repeat);
            json.putOpt("image", this.image);
            json.putOpt("autostart", this.autostart);
            json.putOpt("mute", this.mute);
            // Written as a string: null or true gives auto and false gives none, the form fromJson
            // reads back.
            json.put("preload", this.preload == null || this.preload.booleanValue() ? "auto" : "none");
            JSONObject captions = new JSONObject();
            captions.putOpt("color", this.color);
            captions.putOpt("fontSize", this.fontSize);
            captions.putOpt("fontFamily", this.fontFamily);
            captions.putOpt("fontOpacity", this.fontOpacity);
            captions.putOpt("backgroundColor", this.backgroundColor);
            captions.putOpt("backgroundOpacity", this.backgroundOpacity);
            captions.putOpt("edgeStyle", this.edgeStyle);
            captions.putOpt("windowColor", this.windowColor);
            captions.putOpt("windowOpacity", this.windowOpacity);
            // The object is attached only when at least one caption option was set, so a config
            // with no caption options has no captions key.
            if (captions.length() > 0) {
                json.put("captions", captions);
            }
            JSONObject logo = new JSONObject();
            logo.putOpt("file", this.logoFile);
            logo.putOpt("hide", this.logoHide);
            logo.putOpt("link", this.logoLink);
            logo.putOpt("margin", this.logoMargin);
            logo.putOpt("position", this.logoPosition);
            if (logo.length() > 0) {
                json.put("logo", logo);
            }
            JSONObject skin = new JSONObject();
            skin.putOpt("name", this.skinName);
            skin.putOpt("active", this.skinActive);
            skin.putOpt("inactive", this.skinInactive);
            skin.putOpt("background", this.skinBackground);
            skin.putOpt("url", this.skinUrl);
            if (skin.length() > 0) {
                json.put("skin", skin);
            }
            // putOpt leaves the key out if the array conversion returns null.
            json.putOpt("playlist", TimeParser.toJsonArray(this.playlist));
            // Advertising is never left out: with no AdConfig, a VAST ScheduleAdConfig with a null
            // schedule is written, so fromJson on this output always finds an advertising object
            // and passes it to AdConfig.fromJson.
            if (this.advertising != null) {
                adConfigJson = this.advertising.toJson();
            } else {
                adConfigJson = new ScheduleAdConfig(AdClient.VAST, null).toJson();
            }
            json.putOpt("advertising", adConfigJson);
            json.putOpt("stretching", this.stretching);
            json.putOpt("timeSliderAbove", this.timeSliderAbove);
            // Size is fixed at 100% by 100% and cookies at false, whatever the options.
            json.put("height", "100%");
            json.put("width", "100%");
            json.put("cookies", false);
            // The related block needs a non-empty file; when the file is present, the timer,
            // message, oncomplete and heading are added only if set, so getRelatedAutoplayTimer's
            // default is not written.
            if (!(this.relatedFile == null || this.relatedFile.isEmpty())) {
                JSONObject related = new JSONObject();
                related.put("file", this.relatedFile);
                related.putOpt("autoplaytimer", this.relatedAutoplayTimer);
                related.putOpt("autoplaymessage", this.relatedAutoplayMessage);
                related.putOpt("oncomplete", this.relatedOnComplete);
                related.putOpt("heading", this.relatedHeading);
                json.put("related", related);
            }
        } catch (JSONException jsex) {
            // Errors are printed, not thrown.
            jsex.printStackTrace();
        }
        return json;
    }

    /**
     * Parses a string in the shape toJson writes and fills a Builder key by key. String options
     * use optString with a null fallback, so absent keys stay unset. Boolean and integer options
     * are read only when their key exists, and getBoolean or getInt then throws if the value
     * cannot be read as that type. Any JSONException, including malformed text or a related object
     * without a file, makes the whole method return null rather than a partial config. Keys such
     * as mobileSdk, base, width and cookies are ignored.
     */
    public static PlayerConfig fromJson(String jsonString) {
        PlayerConfig playerConfig;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Builder builder = new Builder();
            builder.withFile(jsonObject.optString("file", null));
            if (jsonObject.has("controls")) {
                builder.withControls(Boolean.valueOf(jsonObject.getBoolean("controls")));
            }
            if (jsonObject.has("repeat")) {
                builder.withRepeat(Boolean.valueOf(jsonObject.getBoolean("repeat")));
            }
            builder.withImage(jsonObject.optString("image", null));
            if (jsonObject.has("autostart")) {
                builder.withAutostart(Boolean.valueOf(jsonObject.getBoolean("autostart")));
            }
            if (jsonObject.has("mute")) {
                builder.withMute(Boolean.valueOf(jsonObject.getBoolean("mute")));
            }
            // Only the exact text none turns preloading off; auto, any other text and non-string
            // values all give true. Even a JSON boolean false is read as the text false and
            // therefore gives true.
            if (jsonObject.has("preload")) {
                builder.withPreload(Boolean.valueOf(!jsonObject.optString("preload", "auto").equals(PRELOAD_NONE)));
            }
            if (jsonObject.has("timeSliderAbove")) {
                builder.withTimeSliderAbove(Boolean.valueOf(jsonObject.getBoolean("timeSliderAbove")));
            }
            // captions, logo, skin and related must be JSON objects when present; otherwise
            // getJSONObject throws and the method returns null.
            if (jsonObject.has("captions")) {
                JSONObject captions = jsonObject.getJSONObject("captions");
                builder.withColor(captions.optString("color", null));
                if (captions.has("fontSize")) {
                    builder.withFontSize(Integer.valueOf(captions.getInt("fontSize")));
                }
                builder.withFontFamily(captions.optString("fontFamily", null));
                if (captions.has("fontOpacity")) {
                    builder.withFontOpacity(Integer.valueOf(captions.getInt("fontOpacity")));
                }
                builder.withBackgroundColor(captions.optString("backgroundColor", null));
                if (captions.has("backgroundOpacity")) {
                    builder.withBackgroundOpacity(Integer.valueOf(captions.getInt("backgroundOpacity")));
                }
                builder.withEdgeStyle(captions.optString("edgeStyle", null));
                builder.withWindowColor(captions.optString("windowColor", null));
                if (captions.has("windowOpacity")) {
                    builder.withWindowOpacity(Integer.valueOf(captions.getInt("windowOpacity")));
                }
            }
            if (jsonObject.has("logo")) {
                JSONObject logo = jsonObject.getJSONObject("logo");
                builder.withLogoFile(logo.optString("file", null));
                if (logo.has("hide")) {
                    builder.withLogoHide(Boolean.valueOf(logo.getBoolean("hide")));
                }
                builder.withLogoLink(logo.optString("link", null));
                if (logo.has("margin")) {
                    builder.withLogoMargin(Integer.valueOf(logo.getInt("margin")));
                }
                builder.withLogoPosition(logo.optString("position", null));
            }
            if (jsonObject.has("stretching")) {
                builder.withStretching(jsonObject.optString("stretching", null));
            }
            if (jsonObject.has("skin")) {
                JSONObject skin = jsonObject.getJSONObject("skin");
                builder.withSkinName(skin.optString("name", null));
                builder.withSkinActive(skin.optString("active", null));
                builder.withSkinInactive(skin.optString("inactive", null));
                builder.withSkinBackground(skin.optString("background", null));
                builder.withSkinUrl(skin.optString("url", null));
            }
            // A playlist value that is not an array throws, and the method returns null.
            if (jsonObject.has("playlist")) {
                builder.withPlaylist(PlaylistItem.listFromJson(jsonObject.getJSONArray("playlist")));
            }
            // optJSONObject returns null for a missing or non-object value, so such an advertising
            // entry is skipped instead of failing the parse.
            JSONObject adConfig = jsonObject.optJSONObject("advertising");
            if (adConfig != null) {
                builder.withAdvertising(AdConfig.fromJson(adConfig));
            }
            if (jsonObject.has("related")) {
                JSONObject related = jsonObject.getJSONObject("related");
                // file is required inside related; getString throws when it is missing.
                builder.withRelatedFile(related.getString("file"));
                builder.withRelatedHeading(related.optString("heading", null));
                builder.withRelatedOnComplete(related.optString("oncomplete", null));
                builder.withRelatedAutoplayMessage(related.optString("autoplaymessage", null));
                // Read only when present; a non-numeric value falls back to 10 through optInt
                // instead of throwing.
                if (related.has("autoplaytimer")) {
                    builder.withRelatedAutoplayTimer(Integer.valueOf(related.optInt("autoplaytimer", DEFAULT_AUTOPLAY_TIMER)));
                }
            }
            playerConfig = builder.build();
        } catch (JSONException jsex) {
            jsex.printStackTrace();
            playerConfig = null;
        }
        return playerConfig;
    }

    /**
     * Serializes the config and adds an analytics object from the given AnalyticsConfig; a null
     * argument throws NullPointerException. If adding the key fails, the base JSON is still
     * returned as text.
     */
    public final String toJsonWithAnalytics(AnalyticsConfig analyticsConfig) {
        JSONObject json = toJson();
        try {
            json.put("analytics", analyticsConfig.toJson());
        } catch (JSONException jsex) {
            jsex.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Collects options before build. Each field starts null, meaning unset, and each with-method
     * overwrites one field and returns this for chaining.
     */
    public static class Builder {
        private List<PlaylistItem> playlist;
        private AdConfig advertising;
        private Boolean controls;
        private Boolean autostart;
        private Boolean repeat;
        private String image;
        private String file;
        private Boolean mute;
        private Boolean preload;
        private String color;
        private Integer fontSize;
        private String fontFamily;
        private Integer fontOpacity;
        private String backgroundColor;
        private Integer backgroundOpacity;
        private String edgeStyle;
        private String windowColor;
        private Integer windowOpacity;
        private String logoFile;
        private Boolean logoHide;
        private String logoLink;
        private Integer logoMargin;
        private String logoPosition;
        private String stretching;
        private String skinName;
        private String skinActive;
        private String skinInactive;
        private String skinBackground;
        private String skinUrl;
        private String relatedFile;
        private String relatedOnComplete;
        private String relatedHeading;
        private String relatedAutoplayMessage;
        private Integer relatedAutoplayTimer;
        private Boolean timeSliderAbove;

        public Builder() {
        }

        /**
         * Fills each option from view attributes. Booleans and integers arrive as strings and go
         * through AttributeParser, while plain strings are copied as read. getString returns null
         * for an absent attribute, so that option stays unset.
         */
        public Builder(TypedArray typedArray) {
            controls = AttributeParser.parseBoolean(typedArray.getString(R.styleable.JWPlayerView_jw_controls));
            autostart = AttributeParser.parseBoolean(typedArray.getString(R.styleable.JWPlayerView_jw_autostart));
            repeat = AttributeParser.parseBoolean(typedArray.getString(R.styleable.JWPlayerView_jw_repeat));
            image = typedArray.getString(R.styleable.JWPlayerView_jw_image);
            file = typedArray.getString(R.styleable.JWPlayerView_jw_file);
            mute = AttributeParser.parseBoolean(typedArray.getString(R.styleable.JWPlayerView_jw_mute));
            preload = AttributeParser.parseBoolean(typedArray.getString(R.styleable.JWPlayerView_jw_preload));
            color = typedArray.getString(R.styleable.JWPlayerView_jw_captions_color);
            fontSize = AttributeParser.parseInteger(typedArray.getString(R.styleable.JWPlayerView_jw_captions_fontSize));
            fontFamily = typedArray.getString(R.styleable.JWPlayerView_jw_captions_fontFamily);
            fontOpacity = AttributeParser.parseInteger(typedArray.getString(R.styleable.JWPlayerView_jw_captions_fontOpacity));
            backgroundColor = typedArray.getString(R.styleable.JWPlayerView_jw_captions_backgroundColor);
            backgroundOpacity = AttributeParser.parseInteger(typedArray.getString(R.styleable.JWPlayerView_jw_captions_backgroundOpacity));
            edgeStyle = typedArray.getString(R.styleable.JWPlayerView_jw_captions_edgeStyle);
            windowColor = typedArray.getString(R.styleable.JWPlayerView_jw_captions_windowColor);
            windowOpacity = AttributeParser.parseInteger(typedArray.getString(R.styleable.JWPlayerView_jw_captions_windowOpacity));
            logoFile = typedArray.getString(R.styleable.JWPlayerView_jw_logo_file);
            logoHide = AttributeParser.parseBoolean(typedArray.getString(R.styleable.JWPlayerView_jw_logo_hide));
            logoLink = typedArray.getString(R.styleable.JWPlayerView_jw_logo_link);
            logoMargin = AttributeParser.parseInteger(typedArray.getString(R.styleable.JWPlayerView_jw_logo_margin));
            logoPosition = typedArray.getString(R.styleable.JWPlayerView_jw_logo_position);
            stretching = typedArray.getString(R.styleable.JWPlayerView_jw_stretching);
            skinName = typedArray.getString(R.styleable.JWPlayerView_jw_skin_name);
            skinActive = typedArray.getString(R.styleable.JWPlayerView_jw_skin_active);
            skinInactive = typedArray.getString(R.styleable.JWPlayerView_jw_skin_inactive);
            skinBackground = typedArray.getString(R.styleable.JWPlayerView_jw_skin_background);
            skinUrl = typedArray.getString(R.styleable.JWPlayerView_jw_skin_url);
            // Related options are read only when a related file attribute is present, matching
            // toJson, which writes related content only when it has a file.
            if (typedArray.hasValue(R.styleable.JWPlayerView_jw_related_file)) {
                relatedFile = typedArray.getString(R.styleable.JWPlayerView_jw_related_file);
                relatedOnComplete = typedArray.getString(R.styleable.JWPlayerView_jw_related_onComplete);
                relatedHeading = typedArray.getString(R.styleable.JWPlayerView_jw_related_heading);
                relatedAutoplayMessage = typedArray.getString(R.styleable.JWPlayerView_jw_related_autoplayMessage);
                // The timer is read as a number rather than a parsed string; the hasValue check
                // keeps the field null when the attribute is absent, so getRelatedAutoplayTimer
                // supplies the default and toJson omits it.
                if (typedArray.hasValue(R.styleable.JWPlayerView_jw_related_autoplayTimer)) {
                    relatedAutoplayTimer = typedArray.getInteger(R.styleable.JWPlayerView_jw_related_autoplayTimer, PlayerConfig.DEFAULT_AUTOPLAY_TIMER);
                }
            }
            timeSliderAbove = AttributeParser.parseBoolean(typedArray.getString(R.styleable.JWPlayerView_jw_time_slider_above));
        }

        public Builder withControls(Boolean controls) {
            this.controls = controls;
            return this;
        }

        public Builder withAutostart(Boolean autostart) {
            this.autostart = autostart;
            return this;
        }

        public Builder withRepeat(Boolean repeat) {
            this.repeat = repeat;
            return this;
        }

        public Builder withImage(String image) {
            this.image = image;
            return this;
        }

        public Builder withFile(String file) {
            this.file = file;
            return this;
        }

        public Builder withMute(Boolean mute) {
            this.mute = mute;
            return this;
        }

        public Builder withPreload(Boolean preload) {
            this.preload = preload;
            return this;
        }

        public Builder withColor(String color) {
            this.color = color;
            return this;
        }

        public Builder withFontSize(Integer fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public Builder withFontFamily(String fontFamily) {
            this.fontFamily = fontFamily;
            return this;
        }

        public Builder withFontOpacity(Integer fontOpacity) {
            this.fontOpacity = fontOpacity;
            return this;
        }

        public Builder withBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder withBackgroundOpacity(Integer backgroundOpacity) {
            this.backgroundOpacity = backgroundOpacity;
            return this;
        }

        public Builder withEdgeStyle(String edgeStyle) {
            this.edgeStyle = edgeStyle;
            return this;
        }

        public Builder withWindowColor(String windowColor) {
            this.windowColor = windowColor;
            return this;
        }

        public Builder withWindowOpacity(Integer windowOpacity) {
            this.windowOpacity = windowOpacity;
            return this;
        }

        public Builder withLogoHide(Boolean logoHide) {
            this.logoHide = logoHide;
            return this;
        }

        public Builder withLogoFile(String logoFile) {
            this.logoFile = logoFile;
            return this;
        }

        public Builder withLogoLink(String logoLink) {
            this.logoLink = logoLink;
            return this;
        }

        public Builder withLogoMargin(Integer logoMargin) {
            this.logoMargin = logoMargin;
            return this;
        }

        public Builder withLogoPosition(String logoPosition) {
            this.logoPosition = logoPosition;
            return this;
        }

        public Builder withStretching(String stretching) {
            this.stretching = stretching;
            return this;
        }

        /**
         * Stores the lower-cased enum name, not its label: GLOW becomes glow, which getSkinStyle
         * upper-cases back to GLOW. A null argument throws NullPointerException.
         */
        public Builder withSkinStyle(SkinName skinStyle) {
            this.skinName = skinStyle.toString().toLowerCase(Locale.US);
            return this;
        }

        /**
         * Accepts any string; names outside SkinName still serialize, but getSkinStyle then
         * reports SEVEN.
         */
        public Builder withSkinName(String skinName) {
            this.skinName = skinName;
            return this;
        }

        public Builder withSkinActive(String skinActive) {
            this.skinActive = skinActive;
            return this;
        }

        public Builder withSkinInactive(String skinInactive) {
            this.skinInactive = skinInactive;
            return this;
        }

        public Builder withSkinBackground(String skinBackground) {
            this.skinBackground = skinBackground;
            return this;
        }

        public Builder withSkinUrl(String skinUrl) {
            this.skinUrl = skinUrl;
            return this;
        }

        /**
         * The list is kept by reference and handed to the built config unchanged.
         */
        public Builder withPlaylist(List<PlaylistItem> playlist) {
            this.playlist = playlist;
            return this;
        }

        public Builder withAdvertising(AdConfig advertising) {
            this.advertising = advertising;
            return this;
        }

        public Builder withRelatedFile(String relatedFile) {
            this.relatedFile = relatedFile;
            return this;
        }

        public Builder withRelatedOnComplete(String relatedOnComplete) {
            this.relatedOnComplete = relatedOnComplete;
            return this;
        }

        public Builder withRelatedHeading(String relatedHeading) {
            this.relatedHeading = relatedHeading;
            return this;
        }

        public Builder withRelatedAutoplayMessage(String relatedAutoplayMessage) {
            this.relatedAutoplayMessage = relatedAutoplayMessage;
            return this;
        }

        public Builder withRelatedAutoplayTimer(Integer relatedAutoplayTimer) {
            this.relatedAutoplayTimer = relatedAutoplayTimer;
            return this;
        }

        public Builder withTimeSliderAbove(Boolean timeSliderAbove) {
            this.timeSliderAbove = timeSliderAbove;
            return this;
        }

        /**
         * Creates a config through the package-private constructor; the builder is not reset and
         * can be built from again.
         */
        public PlayerConfig build() {
            return new PlayerConfig(this, (byte) 0);
        }
    }
}
