/*
 * Gson deserializer that reads the fields shared by all notification events, then builds the
 * subclass chosen by "type", taking the other user's id from the optional "data" object.
 */
package co.garlador.garlador;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.Date;

class NotificationEventDeserializer implements JsonDeserializer {
	@Override
	public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
		return deserializeEvent(jsonElement, type, context);
	}

	public NotificationEvent deserializeEvent(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
		JsonObject json = jsonElement.getAsJsonObject();
		// "type", "createdAt" and "share" go through the context so that the adapters registered
		// for those types apply.
		NotificationType notificationType = context.deserialize(json.get("type"), NotificationType.class);
		// "isFirstSession" must be present; if it is missing, get returns null and getAsBoolean
		// throws.
		boolean isFirstSession = json.get("isFirstSession").getAsBoolean();
		Date createdAt = context.deserialize(json.get("createdAt"), Date.class);
		Share share = context.deserialize(json.get("share"), Share.class);
		JsonElement dataJson = json.get("data");
		JsonObject dataJsonObject = dataJson == null ? null : dataJson.getAsJsonObject();
		NotificationEvent event;

		// A null type, such as one caused by a missing "type" key, throws NullPointerException at
		// the switch, and any type other than the two handled here throws a RuntimeException.
		switch (notificationType) {
			case SENT_SHARE_OPENED:
				JsonElement receiverUserIdJson = null;
				if (dataJsonObject != null) {
					receiverUserIdJson = dataJsonObject.get("receiverUserId");
				}
				// Stays empty when "data" or its "receiverUserId" entry is missing.
				String receiverUserId = "";
				if (receiverUserIdJson != null) {
					receiverUserId = receiverUserIdJson.getAsString();
				}
				event = new SentShareOpenedEvent(isFirstSession, receiverUserId, share, createdAt);
				break;

			case RECEIVED_SHARE_OPENED:
				JsonElement senderUserIdJson = null;
				if (dataJsonObject != null) {
					senderUserIdJson = dataJsonObject.get("senderUserId");
				}
				// Stays empty when "data" or its "senderUserId" entry is missing.
				String senderUserId = "";
				if (senderUserIdJson != null) {
					senderUserId = senderUserIdJson.getAsString();
				}

				event = new ReceivedShareOpenedEvent(isFirstSession, senderUserId, share, createdAt);
				break;

			default:
				throw new RuntimeException("Unknown notification type: " + notificationType);
		}

		// The timestamp is applied through the setter for every event type, in addition to the
		// value passed to the constructor.
		event.setCreatedAt(createdAt);

		return event;
	}
}
