/*
 * Mutable single-slot container whose value stays null unless the constructor or the setter
 * supplies one.
 */
package unnamed;

public class ValueHolder<T> {
	private T value;

	public ValueHolder() {
	}

	public ValueHolder(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}
}
