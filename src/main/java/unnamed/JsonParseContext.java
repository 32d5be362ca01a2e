/*
 * Tracks where a streaming JSON parser is. Each context records its type, current field name,
 * index and start line and column, and links to its parent. Child contexts are created once and
 * then reset for reuse, so each nesting level caches at most one child. When a duplicate detector
 * is attached, setting a field name throws on a repeated name.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;

public final class JsonParseContext extends JsonContext {
	
	public final JsonParseContext parentContext;
	/**
	 * Cached child shared by both createChild methods, so one instance serves every nested object
	 * or array at the next depth.
	 */
	public JsonParseContext childContext;
	
	public String currentName;
	
	public DuplicateDetector dupDetector;
	public int lineNr;
	public int columnNr;
	
	// ------------------------------------------------------------------------
	// Construction, re-initialization

	public JsonParseContext(JsonParseContext parent, DuplicateDetector dupDetector, int type, int lineNr, int colNr) {
		parentContext = parent;
		this.dupDetector = dupDetector;
		_type = type;
		this.lineNr = lineNr;
		columnNr = colNr;
		// The index starts at -1, before any entry is read.
		_index = -1;
	}

	public void reset(int type, int lineNr, int colNr) {
		_type = type;
		_index = -1;
		this.lineNr = lineNr;
		columnNr = colNr;
		currentName = null;
		// Clears the detector's remembered names so that names from an earlier object at this
		// depth are not reported as duplicates.
		if (dupDetector != null) {
			dupDetector.firstName = null;
			dupDetector.secondName = null;
			dupDetector.seen = null;
		}
	}
    
	public JsonParseContext createChildObjectContext(int lineNr, int colNr)
    {
        JsonParseContext ctxt = childContext;
        // The first use at this depth allocates a type 2 child with its own detector from child();
        // later calls reset that same instance.
        if (ctxt == null) {
            // type 2: object context
            childContext = ctxt = new JsonParseContext(this,
                    (dupDetector == null) ? null : dupDetector.child(),
                    	2, lineNr, colNr);
        } else {
            ctxt.reset( 2, lineNr, colNr);
        }
        return ctxt;
    }
    
    public JsonParseContext createChildArrayContext(int lineNr, int colNr)
    {
        JsonParseContext ctxt = childContext;
        // Same reuse as the object case, but with type 1; the cached child simply switches type on
        // reset.
        if (ctxt == null) {
            // type 1: array context
            childContext = ctxt = new JsonParseContext(this,
            	(dupDetector == null) ? null : dupDetector.child(),
            	1, lineNr, colNr);
        } else {
            ctxt.reset(1, lineNr, colNr);
        }
        return ctxt;
    }



	@Override
	public String getCurrentName() {
		return currentName;
	}

	public JsonValueNode createValueNode(Object object) {
		 // Value nodes take this context's line and column.
		 return new JsonValueNode(object, -1L, lineNr, columnNr);
	}
	
	public void setCurrentName(String name) throws JsonProcessingException {
        currentName = name;
        if (dupDetector != null) {
            // The name is stored before the check, so currentName already holds the repeated name
            // when the exception is thrown.
            if (dupDetector.isDup(name)) {
                Object src = dupDetector.getSource();
                throw new JsonParseException((src instanceof JsonParser) ? ((JsonParser) src) : null,
            		TextBuilders.concat3("Duplicate field '", name, "'"));
            }
        }
    }


}
