/*
 * Describes a field by name together with annotations keyed by their annotation type, and is
 * immutable once built. A descriptor comes from of() with no annotations or from builder(), whose
 * withProperty calls collect annotations before build() takes a copy. Equality and hashing use
 * both the name and the annotation map.
 */
package descriptors;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {
    public static final class Builder {
        private Map properties = null;
        private final String name;

        Builder(String fieldName) {
            name = fieldName;
        }

        public FieldDescriptor build() {
            // Copies the builder's map, so later withProperty() calls on the same builder never change a
            // descriptor already built; with no annotations added, the shared empty map is used.
            return new FieldDescriptor(name, properties == null ? Collections.emptyMap() : Collections.unmodifiableMap(new HashMap<>(properties)));
        }

        public Builder withProperty(Annotation annotation) {
            if (properties == null) {
                properties = new HashMap<>();
            }
            // Keyed by annotation type, so adding a second annotation of the same type replaces
            // the first.
            properties.put(annotation.annotationType(), annotation);
            return this;
        }

    }

    private final String name;
    private final Map properties;

    public static Builder builder(String fieldName) {
        return new Builder(fieldName);
    }

    public static FieldDescriptor of(String fieldName) {
        // Equal to builder(name).build() with no withProperty calls, since both maps are empty.
        return new FieldDescriptor(fieldName, Collections.emptyMap());
    }

    public String getName() {
        return name;
    }

    public Annotation getProperty(Class type) {
        // Returns null when no annotation of that type was added.
        return (Annotation) properties.get(type);
    }

    public boolean equals(Object obj) {
        boolean equal = true;
        if ( this == obj )
            return true;
        if ( !(obj instanceof FieldDescriptor) )
            return false;
        if ( !name.equals( ((FieldDescriptor) (obj)).name) || !properties.equals( ((FieldDescriptor) (obj)).properties) )
            equal = false;
        return equal;
    }

    public int hashCode() {
        // Combines the same two fields that equals compares, so equal descriptors hash alike.
        return name.hashCode() * 31 + properties.hashCode();
    }

    public String toString() {
        // Only the annotation values are listed, not their type keys.
        return "FieldDescriptor{name=" + name + ", properties=" + properties.values() + "}";
    }

    private FieldDescriptor(String fieldName, Map annotations) {
        name = fieldName;
        properties = annotations;
    }
}
