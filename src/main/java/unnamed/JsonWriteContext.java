/*
 * Tracks write state for one nesting level of JSON output: its type, the count of entries written,
 * a pending field name and optional duplicate-name detection. Each context reuses a single child
 * for its next nested level. Callers get status codes from nextValueType and setCurrentName before
 * writing values and names.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonProcessingException;

public class JsonWriteContext extends StreamContext {
    public JsonWriteContext child;
    public String currentName;
    public boolean expectingValue;
    public final JsonWriteContext parent;
    public DuplicateDetector dupDetector;

    public JsonWriteContext(int type, JsonWriteContext parent, DuplicateDetector dupDetector) {
        this.type = type;
        this.parent = parent;
        this.dupDetector = dupDetector;
        // index starts at -1 so the first name or value can be told apart from later ones.
        this.index = -1;
    }

    public JsonWriteContext reset(int type) {
        this.type = type;
        this.index = -1;
        this.currentName = null;
        this.expectingValue = false;
        DuplicateDetector dupDetector = this.dupDetector;
        if (dupDetector != null) {
            dupDetector.firstKey = null;
            dupDetector.secondKey = null;
            dupDetector.seenKeys = null;
        }
        return this;
    }

    /**
     * Only one child is kept per level; a later nested level resets and reuses it, so a child
     * returned earlier must no longer be in use.
     */
    public JsonWriteContext createChildObject() {
        JsonWriteContext jsonWriteContext = this.child;
        if (jsonWriteContext == null) {
            // A new child gets its own copy of the detector, so names are checked per level; reset
            // empties that copy when the child is reused.
            this.child = new JsonWriteContext(1, this, this.dupDetector == null ? null : this.dupDetector.copy());
            return this.child;
        }
        jsonWriteContext.reset(1);
        return this.child;
    }

    public JsonWriteContext createChildArray() {
        JsonWriteContext jsonWriteContext = this.child;
        if (jsonWriteContext == null) {
            this.child = new JsonWriteContext(2, this, this.dupDetector == null ? null : this.dupDetector.copy());
            return this.child;
        }
        jsonWriteContext.reset(2);
        return this.child;
    }

    /**
     * Type 2 returns 5 when no name is pending, else 2; type 1 returns 0 for its first value and 1
     * afterwards; any other type returns 0 first and 3 afterwards. For example, a fresh type-1
     * context returns 0, then 1, 1.
     */
    public int nextValueType() {
        int i = this.type;
        if (i == 2) {
            // a field name has to be written before the value
            if (!this.expectingValue) {
                return 5;
            }
            this.expectingValue = false;
            this.index++;
            return 2;
        } else if (i == 1) {
            int i3 = this.index;
            this.index = i3 + 1;
            return i3 >= 0 ? 1 : 0;
        } else {
            this.index++;
            return this.index != 0 ? 3 : 0;
        }
    }

    @Override
    public final String getCurrentName() {
        return this.currentName;
    }

    /**
     * Accepted only in a type-2 context with no name pending, returning 0 for the first name and 1
     * afterwards; a repeated name throws JsonGenerationException when a detector is set.
     */
    public int setCurrentName(String name) throws JsonProcessingException {
        if (this.type == 2 && !this.expectingValue) {
            this.expectingValue = true;
            this.currentName = name;
            DuplicateDetector dupDetector = this.dupDetector;
            if (dupDetector != null && dupDetector.checkAndAdd(name)) {
                Object source = dupDetector.getSource();
                throw new JsonGenerationException(TextBuilders.concat3("Duplicate field '", name, "'"),
                        source instanceof JsonGenerator ? (JsonGenerator) source : null);
            }
            return this.index < 0 ? 0 : 1;
        }
        // a value is expected here, not a name
        return 4;
    }
}
