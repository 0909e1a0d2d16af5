package co.garlador.garlador;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.util.Date;

class DateTypeAdapterFactory implements TypeAdapterFactory {
  @Override @SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
    // Returning null makes Gson skip this factory. Only the exact Date class matches, not its
    // subclasses.
    return typeToken.getRawType() == Date.class
        ? (TypeAdapter<T>) new DateTypeAdapter() : null;
  }
}
