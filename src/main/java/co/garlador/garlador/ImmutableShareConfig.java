/*
 * Holds share settings in package-visible fields whose getters substitute defaults for nulls, and
 * renders them for logging and instrumentation. toString prints the raw fields. addToJson and
 * appendTo write flattened "<prefix>.<key>" entries, and addToJson is what
 * InstrumentedActionSerializer calls for a property holding this config. createShare turns the url
 * and data into a Share with a referral code.
 */
package co.garlador.garlador;

import android.net.Uri;

import com.google.gson.JsonObject;

import java.util.Map;

////////////////////////////////
/** Contains info about how to share */
class ImmutableShareConfig implements ShareConfig2 {
  String message;
  String fallbackImageAsset;
  /**
   * Boxed so it can be unset; getFallbackImage maps null to 0, and addToJson and appendTo treat 0
   * as having no bitmap fallback.
   */
  Integer fallbackImage;
  String recordingId;
  SharingStrategy strategy;
  Map<String, Object> data;
  Uri url;
  String modalTitle;
  
  public String getModalTitle() {
    return modalTitle == null ? "Share GIF" : modalTitle;
  }
  
  public String getMessage() {
    return message == null ? "Check out this game I'm playing!" : message;
  }

  public String getFallbackImageAsset() {
    return fallbackImageAsset;
  }

  public Map<String, Object> getData() {
    return data;
  }

  public SharingStrategy getStrategy() {
    return strategy == null ? SharingStrategy.LINK : strategy;
  }

  public int getFallbackImage() {
    return fallbackImage == null ? 0 : fallbackImage;
  }

  public String getRecordingId() {
    return recordingId == null ? "" : recordingId;
  }

  public Uri getUrl() {
    return url;
  }

  /**
   * Reads the raw url and data fields, so nulls pass straight into the Share.
   */
  Share createShare(ReferralCode referralCode) {
    return new Share(url, data, referralCode);
  };
  
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("ShareConfig(");
    
    sb.append("recordingId=");
    sb.append(recordingId);
    
    sb.append(",strategy=");
    // toString shows raw values rather than getter defaults, so a null strategy prints "null"
    // instead of LINK.
    sb.append(strategy == null ? "null" : strategy.name());
    
    sb.append(",fallbackImageAsset=");
    sb.append(fallbackImageAsset == null ? "null" : fallbackImageAsset);
    
    sb.append(",fallbackImage=");
    sb.append(fallbackImage);
    
    sb.append(",url=");
    sb.append(url == null ? "null" : url);
    
    sb.append(",data=");
    if (data == null) {
      sb.append("null");
    } else {
      sb.append("(");
      // Each entry is followed by a comma; for example, data {a=1, b=2} prints "(a=1,b=2)" and an
      // empty map prints "()".
      for (Map.Entry<String, Object> e : data.entrySet()) {
        sb.append(e.getKey());
        sb.append("=");
        sb.append(e.getValue());
        sb.append(",");
      }
      // Drop the trailing separator, but keep the opening parenthesis of an empty map
      if (!data.isEmpty()) {
        sb.deleteCharAt(sb.length() - 1);
      }
      sb.append(")");
    }
    
    sb.append(",modalTitle=");
    if (modalTitle == null) {
      sb.append("null");
    } else {
      sb.append("\"");
      sb.append(modalTitle);
      sb.append("\"");
    }
    
    sb.append(")");
    return sb.toString();
  }
  
  @Override
  public void addToJson(JsonObject json, String fieldName) {
    // Every key carries the fieldName prefix, so fieldName "share" gives "share.dataSize". A
    // bitmap fallback takes precedence over an asset path, and when neither exists no ".fallback"
    // key is written.
    json.addProperty(fieldName + ".dataSize", data != null ? data.size() : 0);
    String fallbackImageAsset = getFallbackImageAsset();
    if (getFallbackImage() != 0) {
      json.addProperty(fieldName + ".fallback", "bitmap");
    } else if (fallbackImageAsset != null) {
      json.addProperty(fieldName + ".fallback", "path");
      json.addProperty(fieldName + ".fallbackExt", DateClock.getExtension(fallbackImageAsset));
    }
    
    // message and modalTitle are written raw, without the getters' defaults, while strategy goes
    // through getStrategy, so a null strategy is written as LINK.
    json.addProperty(fieldName + ".message", message);
    json.addProperty(fieldName + ".modalTitle", modalTitle);
    json.addProperty(fieldName + ".strategy", getStrategy().toString());
    if (url != null) {
      json.addProperty(fieldName + ".url", url.toString());
    }
  }
   
  @Override
  public void appendTo(StringBuilder sb, String prefix) {
    String fallbackImageAsset = getFallbackImageAsset();

    // Entries are separated by spaces. Unlike addToJson, this writes ".fallback=" with an empty
    // value when neither fallback exists, and writes ".url" even when url is null.
    sb.append(prefix).append(".dataSize=").append(data != null ? data.size() : 0).append(" ");
    sb.append(prefix).append(".fallback=");
    if (getFallbackImage() != 0) {
      sb.append("bitmap");
    } else if (fallbackImageAsset != null) {
      sb.append("path").append(" ")
        .append(prefix).append(".fallbackExt=").append(DateClock.getExtension(fallbackImageAsset));
    }
    
    sb.append(" ").append(prefix).append(".message=");
    InstrumentedAction.appendValue(sb, message);
    sb.append(" ").append(prefix).append(".modalTitle=");
    InstrumentedAction.appendValue(sb, modalTitle);
    sb.append(" ").append(prefix).append(".strategy=");
    sb.append(getStrategy().toString());
    sb.append(" ").append(prefix).append(".url=");
    InstrumentedAction.appendValue(sb, url != null ? url.toString() : null);
  }
}
