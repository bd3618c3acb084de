/*
 * Shares one static queue of titled timestamps that holds ten entries and evicts the oldest when a
 * new one is added while full.
 */
package unnamed;

import android.support.annotation.NonNull;
import java.util.Queue;

public class ChatQueueHolder {
	private static final Queue<TitledTimestamp> QUEUE = new org.apache.commons.collections4.queue.CircularFifoQueue<>(10);

	@NonNull
	public static Queue<TitledTimestamp> getQueue() {
		return QUEUE;
	}
}
