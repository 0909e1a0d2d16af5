/*
 * Supplies Gson with a UriTypeAdapter for android.net.Uri. For any other type it returns null, so
 * Gson tries its remaining factories.
 */
package co.garlador.garlador;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

class UriTypeAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings({"unchecked"})
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> token) {
        if (token.getRawType() != Uri.class)
            return null;

        return (TypeAdapter<T>) new UriTypeAdapter(this);
    }
}
