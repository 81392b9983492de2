/*
 * Serializes an object tree into JSON on a single android.util.JsonWriter and implements both
 * encoder contexts, so object and value encoders write back into the same stream. The root writer
 * owns the JsonWriter, and nested() creates child contexts that share it. Each context has at most
 * one open child: the next write to the parent first closes the child's JSON object, and any later
 * use of that child throws. finish() must be called last to close a still-open child and flush the
 * output.
 */
package app.json;

import android.util.Base64;
import android.util.JsonWriter;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes one object tree as JSON. A value whose class has an object encoder becomes a JSON object
 * filled through this writer's ObjectEncoderContext side; one with a value encoder is written
 * through its ValueEncoderContext side; numbers, collections and maps are written directly, and
 * anything else goes to the fallback encoder.
 */
final class JsonObjectWriter implements ObjectEncoderContext, ValueEncoderContext {

    /**
     * Shared by the root and every nested context, so all output goes into one stream in the order
     * the calls are made.
     */
    private final JsonWriter jsonWriter;
    /**
     * Looked up by exact runtime class, so a subclass without its own entry is not matched and
     * goes on to the next lookup.
     */
    private final Map objectEncoders;
    private final Map valueEncoders;
    private final ObjectEncoder fallbackEncoder;
    /**
     * The context handed out by nested(); its object is closed by the next write to this one.
     */
    private JsonObjectWriter childContext = null;
    /**
     * Set to false once a parent write has closed this context's object; every write entry point
     * checks it through maybeUnNest.
     */
    private boolean active = true;

    JsonObjectWriter(Writer writer, Map objectEncoders, Map valueEncoders, ObjectEncoder fallbackEncoder, boolean prettyPrint) {
        this.jsonWriter = new JsonWriter(writer);
        if (prettyPrint) {
            // Two-space indent only when pretty printing; otherwise JsonWriter writes compact
            // output.
            this.jsonWriter.setIndent("  ");
        }
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    /**
     * Used only by nested(): the child shares the parent's writer and encoder maps and starts
     * active, with no child of its own.
     */
    private JsonObjectWriter(JsonObjectWriter parent) {
        this.jsonWriter = parent.jsonWriter;
        this.objectEncoders = parent.objectEncoders;
        this.valueEncoders = parent.valueEncoders;
        this.fallbackEncoder = parent.fallbackEncoder;
    }

    /**
     * With inline, an object's fields go into the JSON object being written instead of a new one.
     */
    JsonObjectWriter writeObject(Object o, boolean inline) throws IOException {
        if (o == null) {
            jsonWriter.nullValue();
            return this;
        }
        // Numbers are handled before the encoder maps are consulted, so an encoder registered for
        // a Number subclass is never reached.
        if (o instanceof Number) {
            jsonWriter.value((Number) o);
            return this;
        }
        if (o instanceof Collection) {
            jsonWriter.beginArray();
            // Elements are never inlined: each element that has an object encoder becomes its own
            // JSON object inside the array.
            for (Object element : (Collection) o) {
                writeObject(element, false);
            }
            jsonWriter.endArray();
            return this;
        }
        if (o instanceof Map) {
            jsonWriter.beginObject();
            Iterator iterator = ((Map) o).entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                // A non-string key aborts encoding partway through, leaving the JSON object open
                // in the writer.
                if (!(entry.getKey() instanceof String)) {
                    throw new EncodingException("Map keys must be strings, got " + entry.getKey());
                }
                add((String) entry.getKey(), entry.getValue());
            }
            jsonWriter.endObject();
            return this;
        }
        // When a class is registered in both maps, the object encoder wins.
        ObjectEncoder objectEncoder = (ObjectEncoder) objectEncoders.get(o.getClass());
        if (objectEncoder != null) {
            return encodeObject(objectEncoder, o, inline);
        }
        ValueEncoder valueEncoder = (ValueEncoder) valueEncoders.get(o.getClass());
        if (valueEncoder != null) {
            // The value encoder writes through this context's value-side add methods, each of
            // which writes a bare value.
            valueEncoder.encode(o, this);
            return this;
        }
        // Anything registered in neither map ends up here, so a type such as String is written by
        // the fallback encoder unless a value encoder is registered for it.
        return encodeObject(fallbackEncoder, o, inline);
    }

    private JsonObjectWriter encodeObject(ObjectEncoder encoder, Object o, boolean inline) throws IOException {
        // When inline is set, the encoder's fields go into the object that is already open; for
        // example, calling inline(o) from inside an encoder merges o's fields into the caller's
        // object.
        if (!inline) {
            jsonWriter.beginObject();
        }
        encoder.encode(o, this);
        if (!inline) {
            jsonWriter.endObject();
        }
        return this;
    }

    /**
     * Closes an open nested object and flushes the output.
     */
    void finish() throws IOException {
        maybeUnNest();
        jsonWriter.flush();
    }

    /**
     * The recursion closes the whole open chain, deepest first. With root, A and B open, a write
     * to root closes B's object, then A's, marks both inactive, and only then writes.
     */
    private void maybeUnNest() throws IOException {
        // A write through a child after its parent has moved on would land in the wrong object, so
        // it fails immediately.
        if (!active) {
            throw new IllegalStateException("This context was closed by a later write to its parent.");
        }
        if (childContext != null) {
            childContext.maybeUnNest();
            childContext.active = false;
            childContext = null;
            jsonWriter.endObject();
        }
    }

    /**
     * Every key passes through here, so adding a field to the parent closes the previous nested
     * child before the key is written.
     */
    private void name(String name) throws IOException {
        maybeUnNest();
        jsonWriter.name(name);
    }

    @Override
    public JsonObjectWriter add(String name, Object o) throws IOException {
        name(name);
        return writeObject(o, false);
    }

    @Override
    public JsonObjectWriter add(String name, double value) throws IOException {
        name(name);
        jsonWriter.value(value);
        return this;
    }

    @Override
    public JsonObjectWriter add(String name, int value) throws IOException {
        name(name);
        jsonWriter.value(value);
        return this;
    }

    @Override
    public JsonObjectWriter add(String name, long value) throws IOException {
        name(name);
        jsonWriter.value(value);
        return this;
    }

    @Override
    public JsonObjectWriter add(String name, boolean value) throws IOException {
        name(name);
        jsonWriter.value(value);
        return this;
    }

    @Override
    public JsonObjectWriter add(FieldDescriptor field, Object o) throws IOException {
        return add(field.getName(), o);
    }

    @Override
    public JsonObjectWriter add(FieldDescriptor field, float value) throws IOException {
        // The float is widened to double, which exposes its binary value: 0.1f is written as
        // 0.10000000149011612.
        return add(field.getName(), (double) value);
    }

    @Override
    public JsonObjectWriter add(FieldDescriptor field, double value) throws IOException {
        return add(field.getName(), value);
    }

    @Override
    public JsonObjectWriter add(FieldDescriptor field, int value) throws IOException {
        return add(field.getName(), value);
    }

    @Override
    public JsonObjectWriter add(FieldDescriptor field, long value) throws IOException {
        return add(field.getName(), value);
    }

    @Override
    public JsonObjectWriter add(FieldDescriptor field, boolean value) throws IOException {
        return add(field.getName(), value);
    }

    @Override
    public JsonObjectWriter inline(Object o) throws IOException {
        maybeUnNest();
        return writeObject(o, true);
    }

    @Override
    public JsonObjectWriter nested(String name) throws IOException {
        // name() has already closed any earlier child, so replacing childContext below loses
        // nothing. The new child's object stays open until the next write to this context or
        // finish().
        name(name);
        jsonWriter.beginObject();
        childContext = new JsonObjectWriter(this);
        return childContext;
    }

    @Override
    public JsonObjectWriter nested(FieldDescriptor field) throws IOException {
        return nested(field.getName());
    }

    @Override
    public JsonObjectWriter add(String value) throws IOException {
        // Value-side methods write a bare value with no key, so they are valid only where
        // JsonWriter expects a value, such as after a name.
        maybeUnNest();
        jsonWriter.value(value);
        return this;
    }

    @Override
    public JsonObjectWriter add(float value) throws IOException {
        return add((double) value);
    }

    @Override
    public JsonObjectWriter add(double value) throws IOException {
        maybeUnNest();
        jsonWriter.value(value);
        return this;
    }

    @Override
    public JsonObjectWriter add(int value) throws IOException {
        // The int overload goes through the long one, so both share a single write path.
        return add((long) value);
    }

    @Override
    public JsonObjectWriter add(long value) throws IOException {
        maybeUnNest();
        jsonWriter.value(value);
        return this;
    }

    @Override
    public JsonObjectWriter add(boolean value) throws IOException {
        maybeUnNest();
        jsonWriter.value(value);
        return this;
    }

    /**
     * Bytes are written as a Base64 string.
     */
    @Override
    public JsonObjectWriter add(byte[] bytes) throws IOException {
        maybeUnNest();
        if (bytes == null) {
            jsonWriter.nullValue();
        } else {
            // NO_WRAP keeps the Base64 text on one line, with no trailing line break inside the
            // JSON string.
            jsonWriter.value(Base64.encodeToString(bytes, Base64.NO_WRAP));
        }
        return this;
    }
}
