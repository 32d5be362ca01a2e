/*
 * Registers Jackson buffer recyclers as soft references in a concurrent map used as a set, all
 * tied to one reference queue. The shared instance is created when InstanceHolder is first loaded.
 */
package unnamed;

import com.fasterxml.jackson.core.util.BufferRecycler;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SoftReferenceCache {

	public final ReferenceQueue<BufferRecycler> referenceQueue;
	public final Map<SoftReference<BufferRecycler>, Boolean> references;
	
	public SoftReferenceCache() {
		references = new ConcurrentHashMap<SoftReference<BufferRecycler>, Boolean>();
		referenceQueue = new ReferenceQueue<BufferRecycler>();
	}

	public static final class InstanceHolder {
		public static final SoftReferenceCache INSTANCE = new SoftReferenceCache();
	}
	/**
	 * Track the reference.
	 * Drops soft references that have already been cleared.
	 */
	public SoftReference<BufferRecycler> track(BufferRecycler allocator) {
		SoftReference<BufferRecycler> softReference = new SoftReference<BufferRecycler>(allocator, referenceQueue);
		references.put(softReference, Boolean.TRUE);
		
		/*Poll all orphan references*/
		SoftReference<BufferRecycler> polled;
		// The collector enqueues references whose referent it cleared; SoftReference uses identity
		// equality, so each polled reference removes exactly its own map entry.
		while( ( polled = (SoftReference<BufferRecycler>) referenceQueue.poll()) != null ){
			references.remove(polled);
		}
		
		return softReference;
	}
}
