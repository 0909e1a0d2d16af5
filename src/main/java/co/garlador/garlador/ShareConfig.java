package co.garlador.garlador;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Mutable builder; merge produces the resolved ImmutableShareConfig.
 */
public class ShareConfig extends ImmutableShareConfig {

    /**
     * For each field a non-null value in external wins, otherwise this config's value is kept. The
     * data maps combine into a new map: this config's entries first, then external's entries
     * replace any with the same key.
     */
    ImmutableShareConfig merge(ShareConfig external) {
        ImmutableShareConfig resolved = new ImmutableShareConfig();

        if (data != null) {
            resolved.data = new HashMap<>();
            resolved.data.putAll(data);
        }

        // Without external the result is a copy of this config, with its data still in a fresh
        // map.
        if (external == null) {
            resolved.recordingId = recordingId;
            resolved.fallbackImage = fallbackImage;
            resolved.fallbackImageAsset = fallbackImageAsset;
            resolved.url = url;
            resolved.strategy =  strategy;
            resolved.message = message;
            resolved.modalTitle = modalTitle;
            return resolved;
        }

        resolved.recordingId = external.recordingId != null ? external.recordingId : recordingId;
        resolved.fallbackImage = external.fallbackImage != null ? external.fallbackImage : fallbackImage;
        resolved.fallbackImageAsset = external.fallbackImageAsset != null ? external.fallbackImageAsset : fallbackImageAsset;
        resolved.url =  external.url != null ? external.url : url;
        resolved.strategy =  external.strategy != null ? external.strategy : strategy;
        resolved.message =  external.message != null ? external.message : message;

        if (external.data != null) {
            if (resolved.data == null) resolved.data = new HashMap<>();
            resolved.data.putAll(external.data);
        }

        resolved.modalTitle =  external.modalTitle != null ? external.modalTitle : modalTitle;
        return resolved;
    }

    public ShareConfig recordingId(String id) {
        this.recordingId = id;
        return this;
    }

    /**
     * Sets the share message.
     * @param message Message to display.
     */
    public ShareConfig message(String message) {
        this.message = message;
        return this;
    }

    /**
     * Local image asset to use as fallback image.
     * @param imageAsset String with the local path in the assets folder e.g. "share/fallback.jpg"
     */
    public ShareConfig fallbackImageAsset(String imageAsset) {
        this.fallbackImageAsset = imageAsset;
        return this;
    }

    /**
     * Local image to use as fallback image.
     * @param resourceId Android resource ID.
     */
    public ShareConfig fallbackImage(int resourceId) {
        fallbackImage = resourceId;
        return this;
    }

    /**
     * Sets the url of the share.
     * @param url Share url, data can also be added using {@link #data(Map)}
     */
    public ShareConfig url(Uri url) {
        this.url = url;
        return this;
    }

    /**
     * The map is stored by reference; merge copies it into a new one.
     */
    public ShareConfig data(Map<String, Object> data) {
        this.data = data;
        return this;
    }

    /**
     * Null clears the data. The text is parsed with the same map type ShareSerializer uses.
     */
    public ShareConfig dataAsJson(String dataAsJson) {
        this.data = dataAsJson == null ? null : (Map<String, Object>)
                ServiceLocator.getInstance().getGson().fromJson(dataAsJson, ShareSerializer.dataMapType);
        return this;
    }

    /**
     * Sets the sharing strategy.
     *
     * @param strategy The strategy to use when sharing.
     */
    public ShareConfig strategy(SharingStrategy strategy) {
        this.strategy = strategy;
        return this;
    }

    public ShareConfig modalTitle(String modalTitle) {
        this.modalTitle = modalTitle;
        return this;
    }
}
