/*
 * Holds one share: its referral code, relative url, custom data map, lifecycle state and
 * timestamps, plus fallback, submission, media id and base url values, under the JSON names given
 * in the annotations. The constructor keeps only the path, query and fragment of the url it is
 * given. buildUrl later joins that relative url to a domain and prefix and adds the referral code
 * as a query parameter. compareTo orders shares newest first.
 */
package co.garlador.garlador;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Share implements Serializable, Comparable {

    private static final long serialVersionUID = 1L;

    @SerializedName("state")
    private ShareState state;

    @SerializedName("id")
    private ReferralCode referralCode;

    @SerializedName("updatedAt")
    private Date updatedAt;

    @SerializedName("createdAt")
    private Date createdAt;

    @SerializedName("url")
    private Uri url;

    @SerializedName("gifState")
    private String gifState;

    @SerializedName("mediaId")
    private String mediaId;

    @SerializedName("data")
    private Map<String, Object> data;

    @SerializedName("baseUrl")
    private String baseUrl;

    @SerializedName("isSubmitted")
    private boolean isSubmitted = false;

    @Override
    public int compareTo(Object o) {
        return compareCreatedAt((Share)o);
    }

    /**
     * A new share starts in SENT with createdAt and updatedAt set to the same instant. A null data
     * map becomes an empty HashMap, so getData is non-null for shares built here.
     */
    Share(Uri url, Map<String, Object> data, ReferralCode referralCode) {
        this.referralCode = referralCode;
        this.state = ShareState.SENT;
        this.createdAt = DateClock.now();
        this.updatedAt = createdAt;
        this.data = data != null ? data : new HashMap<String, Object>();

        setUrl(url);
    }

    public ReferralCode getReferralCode() {
        return referralCode;
    }

    String getShareId() {
        return referralCode.getShareId();
    }

    public ShareState getState() {
        return state;
    }

    void setState(ShareState state) {
        this.state = state;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public String getDataAsJson() {
        return ServiceLocator.getInstance().getGson().toJson(data);
    }

    public Uri getUrl() {
        return url;
    }

    private void setUrl(Uri url) {
        if (url == null) {
            this.url = Uri.parse("/");
            return;
        }

        try {
            Uri.Builder builder = new Uri.Builder();
            builder.encodedPath(url.getEncodedPath());
            builder.encodedQuery(url.getEncodedQuery()).fragment(url.getFragment());
            this.url = builder.build();
        } catch (RuntimeException ex) {
            Logger.log(ex);
            this.url = Uri.parse("/");
        }
    }

    /**
     * Fallback status lives in the gifState string; isFallback is true only while that string
     * equals "fallback".
     */
    void markFallback() {
        gifState = "fallback";
    }

    boolean isFallback() {
        return "fallback".equals(gifState);
    }

    void setBaseUrlFromUri(Uri uri) {
        // The base url carries no scheme: host example.com with path /s gives "example.com/s".
        String baseUrl = uri.getHost() + uri.getPath();
        this.setBaseUrl(baseUrl);
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public String toString() {
        DateFormat dateFormatter = new IsoDateFormat();
        return String.format(Locale.ENGLISH, "Share(state=%s, referralCode=%s, url=\"%s\", data=%s, createdAt=%s, updatedAt=%s)",
                state,
                referralCode.toString(true),
                url,
                data,
                dateFormatter.format(createdAt),
                dateFormatter.format(updatedAt));
    }

    Uri buildUrl(String domain, String urlPrefix) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority(domain);
        builder.encodedPath(urlPrefix == null || urlPrefix.isEmpty() ? "/" : urlPrefix);
        // A stored path of exactly "/" adds no segment, so the resulting path is just the prefix.
        String sharePath = url.getEncodedPath().equals("/") ? "" : url.getEncodedPath();
        if (sharePath.startsWith("/")) {
            sharePath = sharePath.substring(1);
        }
        if (!sharePath.isEmpty()) {
            builder.appendEncodedPath(sharePath);
        }
        if (url.getEncodedQuery() != null) {
            builder.encodedQuery(url.getEncodedQuery());
        }
        if (referralCode.hasId()) {
            builder.appendQueryParameter("_m", referralCode.toString());
        }
        builder.fragment(url.getFragment());
        return builder.build();
    }

    boolean isSubmitted() {
        return this.isSubmitted;
    }

    void setSubmitted(boolean isSubmitted){
        this.isSubmitted = isSubmitted;
    }

    String getMediaId() {
        return mediaId;
    }

    void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Compares the other share's date against this one's, which reverses natural order so a sort
     * puts the newest share first. If this share was created earlier, the result is positive and
     * it sorts after the other.
     */
    public int compareCreatedAt(Share other) {
        return other.createdAt.compareTo(this.createdAt);
    }
}
