package unnamed;

import android.support.annotation.NonNull;

public class ChatQueueHolder {
	/**
	 * One static queue shared by every caller, created with bound 10.
	 */
	private static final Queue<TitledTimestamp> QUEUE = new BoundedQueue<>(10);

	@NonNull
	public static Queue<TitledTimestamp> getQueue() {
		return QUEUE;
	}
}
