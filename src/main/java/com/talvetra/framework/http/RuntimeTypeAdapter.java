package com.talvetra.framework.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Reading always uses the declared-type adapter. Writing may switch to the adapter of the value's
 * runtime class.
 */
final class RuntimeTypeAdapter<T> extends TypeAdapter<T> {

    private final Gson gson;
    private final TypeAdapter<T> delegate;
    private final Type valueType;

    RuntimeTypeAdapter(Gson gson, TypeAdapter<T> delegate, Type type) {
        this.gson = gson;
        this.delegate = delegate;
        this.valueType = type;
    }

    @Override
    public T read(JsonReader reader) throws IOException {
        return delegate.read(reader);
    }

    @Override
    public void write(JsonWriter writer, T value) throws IOException {
        // Order of preference for choosing type adapters
        // First preference: a type adapter registered for the runtime type
        // Second preference: a type adapter registered for the declared type
        // Third preference: reflective type adapter for the runtime type (if it is a sub class of the declared type)
        // Fourth preference: reflective type adapter for the declared type
        TypeAdapter chosen = delegate;
        Type runtimeType = resolveType(valueType, value);
        // This is an identity comparison: a value whose class is exactly the declared class keeps
        // delegate.
        if (runtimeType != valueType) {
            TypeAdapter runtimeTypeAdapter =
                    gson.getAdapter(TypeToken.get(runtimeType));
            // Delegate is kept only when the runtime adapter is a reflective Adapter and delegate is not. So an
            // adapter registered for the declared type wins over the reflective Adapter for the subclass.
            if (!(runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter)
                    || delegate instanceof ReflectiveTypeAdapterFactory.Adapter) {
                chosen = runtimeTypeAdapter;
            }
        }
        chosen.write(writer, value);
    }

    private Type resolveType(Type fieldType, Object value) {
        // Parameterized declared types such as List<String> are never replaced, and null values
        // keep the declared type.
        if (value != null && (fieldType == Object.class || fieldType instanceof TypeVariable<?>
                || fieldType instanceof Class<?>)) {
            fieldType = value.getClass();
        }
        return fieldType;
    }

}
