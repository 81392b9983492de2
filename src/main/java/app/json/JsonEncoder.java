/*
 * Keeps a registry of per-class JSON encoders and builds DataEncoder objects that serialize with
 * it. Each class sits in at most one of two maps, objectEncoders or valueEncoders, because each
 * registerEncoder overload removes the class from the other map. The constructor preloads value
 * encoders for String, Boolean and Date, and every writer gets a fallback encoder that throws. The
 * DataEncoder from createWriter reads the maps, the fallback and prettyPrint on each encode call,
 * so configuration done after createWriter still applies to it.
 */
package app.json;

import com.google.firebase.encoders.config.Configurator;
import com.google.firebase.encoders.config.EncoderConfig;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.ValueEncoder;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class JsonEncoder implements EncoderConfig {

    // Default Object Encoders
    private static final ObjectEncoder missingEncoder = (value, encodingContext) -> {
        // No setter replaces fallbackEncoder, so this is the fallback for every writer; for an
        // anonymous class getCanonicalName returns null and the message ends in "null".
        throwNoEncoder(value, (ObjectEncoderContext) encodingContext);
    };

    // Default Value Encoders
    private static final ValueEncoder stringEncoder = (value, jsonWriter) -> {
        // The encoder interfaces are used raw, so value arrives as Object and the cast holds only
        // because this lambda is registered under String.class.
        encodeString((String) value, (ValueEncoderContext) jsonWriter);
    };
    private static final ValueEncoder booleanEncoder = (value, jsonWriter) -> {
        encodeBoolean((Boolean) value, (ValueEncoderContext) jsonWriter);
    };
    /**
     * One static instance is shared by every JsonEncoder; it goes through the ValueEncoder
     * overload of registerEncoder because DateEncoder implements ValueEncoder.
     */
    private static final DateEncoder dateEncoder = new DateEncoder();
    // Config fields
    private final Map objectEncoders = new HashMap();
    private final Map valueEncoders = new HashMap();
    private ObjectEncoder fallbackEncoder;
    private boolean prettyPrint;

    public JsonEncoder() {
        // Default variable values
        this.fallbackEncoder = missingEncoder;
        this.prettyPrint = false;

        // Default types
        registerEncoder(String.class, stringEncoder);
        registerEncoder(Boolean.class, booleanEncoder);
        registerEncoder(Date.class, dateEncoder);
    }

    private static void throwNoEncoder(Object object, ObjectEncoderContext context) {
        throw new EncodingException("Couldn't find encoder for type " + object.getClass().getCanonicalName());
    }

    private static void encodeString(String value, ValueEncoderContext writer) throws IOException {
        writer.add(value);
    }

    private static void encodeBoolean(Boolean value, ValueEncoderContext writer) throws IOException {
        writer.add(value);
    }

    public DataEncoder createWriter() {
        return new DataEncoder() {
            @Override
            public void encode(Object instance, Writer writer) throws IOException {
                // A new JsonObjectWriter is built on each call from the field values current at
                // that moment, so no writer state carries over between encodes.
                JsonObjectWriter objectWriter = new JsonObjectWriter(writer, objectEncoders, valueEncoders, fallbackEncoder, prettyPrint);
                objectWriter.writeObject(instance, false);
                objectWriter.finish();
            }

            @Override
            public String encode(Object instance) {
                StringWriter stringWriter = new StringWriter();
                try {
                    encode(instance, stringWriter);
                } catch (IOException ignored) {
                }
                return stringWriter.toString();
            }
        };
    }

    public JsonEncoder configure(Configurator callback) {
        // The callback receives this instance as its EncoderConfig and registers encoders on it;
        // returning this lets calls chain.
        callback.configure(this);
        return this;
    }

    public JsonEncoder setPrettyPrint(boolean enabled) {
        this.prettyPrint = enabled;
        return this;
    }

    @Override
    public JsonEncoder registerEncoder(Class type, ObjectEncoder encoder) {
        // Putting and then removing keeps the class in one map only, and registering the same
        // class again replaces its earlier encoder.
        this.objectEncoders.put(type, encoder);
        this.valueEncoders.remove(type);
        return this;
    }

    /**
     * Mirror of the ObjectEncoder registerEncoder: also drops any object encoder for the type.
     */
    public JsonEncoder registerEncoder(Class type, ValueEncoder encoder) {
        this.valueEncoders.put(type, encoder);
        this.objectEncoders.remove(type);
        return this;
    }

    private static final class DateEncoder implements ValueEncoder {

        /**
         * The 'Z' is a literal letter, made accurate by the static block that fixes the zone to
         * UTC; for example new Date(1500) formats as 1970-01-01T00:00:01.500Z.
         */
        private static final DateFormat isoFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

        static {
            isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void encode(Object value, Object writer) throws IOException {
            encodeDate((Date) value, (ValueEncoderContext) writer);
        }

        public void encodeDate(Date dateValue, ValueEncoderContext jsonWriter) throws IOException {
            jsonWriter.add(isoFormat.format(dateValue));
        }
    }
}
