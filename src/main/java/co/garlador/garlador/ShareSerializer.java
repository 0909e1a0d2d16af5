/*
 * Converts a Share to and from a JSON object for Gson; the untyped interface methods cast their
 * input and pass it to the typed ones. Reading builds the Share through its constructor from the
 * url, data and referral code. It then overwrites state, timestamps and flags with stored values
 * where those keys exist. The referral code is written as id when it has one and as shareId
 * otherwise, and it is read back the same way, with id values resolved through the referral code
 * store.
 */
package co.garlador.garlador;

import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParsePosition;
import java.util.HashMap;
import java.util.Map;

class ShareSerializer implements JsonDeserializer, JsonSerializer {

    /**
     * Type of the data map, also used by ShareConfig.dataAsJson, so both decode data into the same
     * map type.
     */
    static final Type dataMapType = new DataMapTypeToken().getType();

    private final ReferralCodeStore referralCodeStore;

    /**
     * The store is taken from ServiceLocator at construction, so the locator must be able to
     * supply it before any ShareSerializer is created.
     */
    ShareSerializer() {
        referralCodeStore = ServiceLocator.getInstance().getReferralCodeStore();
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return deserializeShare(json, typeOfT, context);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        return serializeShare((Share)src, typeOfSrc, context);
    }

    public Share deserializeShare(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        IsoDateFormatter dateFormatter = IsoDateFormatter.getInstance();

        JsonObject jObject = json.getAsJsonObject();

        // A missing url becomes "/", the same value Share uses for a null url.
        String urlString = jObject.get("url") != null ? jObject.get("url").getAsJsonPrimitive().getAsString() : "/";
        Map<String, Object> data = new HashMap<>();
        // Without a data key the share gets an empty map rather than null.
        if (jObject.get("data") != null) {
            JsonObject dataObj = jObject.get("data").getAsJsonObject();
            data = context.deserialize(dataObj, dataMapType);
        }

        ReferralCode rc;
        // id takes precedence over shareId. A share with neither key cannot be read and raises
        // JsonParseException.
        if (jObject.get("id") != null) {
            String codeString = jObject.get("id").getAsJsonPrimitive().getAsString();
            rc = referralCodeStore.getReferralCode(codeString);
        } else {
            JsonElement shareId = jObject.get("shareId");
            if (shareId != null) {
                // Only the share id is known here, so the code is built directly instead of being
                // looked up in the store.
                rc = new ReferralCode(null, shareId.getAsJsonPrimitive().getAsString());
            } else {
                throw new JsonParseException("Serialized share missing one of the required properties id or shareId");
            }
        }

        // The constructor sets state SENT and both timestamps to the current time. The steps below
        // replace these only for keys present in the JSON, so a record without createdAt gets the
        // load time.
        Share s = new Share(Uri.parse(urlString), data, rc);

        if (jObject.get("state") != null) {
            JsonElement state = jObject.get("state");
            s.setState(context.<ShareState>deserialize(state, ShareState.class));
        }

        if (jObject.get("createdAt") != null) {
            JsonElement createdAt = jObject.get("createdAt");
            s.setCreatedAt(dateFormatter.parse(createdAt.getAsJsonPrimitive().getAsString(), new ParsePosition(0)));
        }

        if (jObject.get("updatedAt") != null) {
            JsonElement updatedAt = jObject.get("updatedAt");
            s.setUpdatedAt(dateFormatter.parse(updatedAt.getAsJsonPrimitive().getAsString(), new ParsePosition(0)));
        }

        if (jObject.get("isSubmitted") != null) {
            JsonElement isSubmitted = jObject.get("isSubmitted");
            s.setSubmitted(isSubmitted.getAsJsonPrimitive().getAsBoolean());
        }

        // Any present gifState marks the share as a fallback.
        if (jObject.get("gifState") != null) {
            s.markFallback();
        }

        if (jObject.get("mediaId") != null) {
            s.setMediaId(jObject.get("mediaId").getAsString());
        }

        JsonElement baseUrl = jObject.get("baseUrl");
        if (baseUrl != null) {
            s.setBaseUrl(baseUrl.getAsString());
        }

        return s;
    }

    /**
     * Writes the same keys deserializeShare reads. createdAt and updatedAt become JSON null when
     * unset, and gifState, mediaId and baseUrl are left out when they have no value.
     */
    public JsonElement serializeShare(Share src, Type typeOfSrc, JsonSerializationContext context) {
        IsoDateFormatter dateFormatter = IsoDateFormatter.getInstance();

        JsonObject object = new JsonObject();

        ReferralCode referralCode = src.getReferralCode();
        if (referralCode.hasId()) {
            object.add("id", new JsonPrimitive(referralCode.toString()));
        } else {
            object.add("shareId", new JsonPrimitive(referralCode.getShareId()));
        }

        object.add("url", new JsonPrimitive(src.getUrl().toString()));
        object.add("state", context.serialize(src.getState(), ShareState.class));
        object.add("isSubmitted", new JsonPrimitive(src.isSubmitted()));
        object.add("createdAt", src.getCreatedAt() != null ? new JsonPrimitive(dateFormatter.format(src.getCreatedAt())) : JsonNull.INSTANCE);
        object.add("updatedAt", src.getUpdatedAt() != null ? new JsonPrimitive(dateFormatter.format(src.getUpdatedAt())) : JsonNull.INSTANCE);
        // The value written is always "fallback"; on reading, any gifState value marks the share
        // as a fallback again.
        if (src.isFallback()) object.add("gifState", new JsonPrimitive("fallback"));
        if (src.getMediaId() != null) object.add("mediaId", new JsonPrimitive(src.getMediaId()));
        object.add("data", context.serialize(src.getData()));

        String baseUrl = src.getBaseUrl();
        if (baseUrl != null) {
            object.add("baseUrl", new JsonPrimitive(baseUrl));
        }

        return object;
    }
}
