/*
 * Chat item that carries an avatar URI and a typing flag and is always tagged AGENT_TYPING. It
 * extends the parent's copy, equality, hash and string forms with these two fields.
 */
package unnamed;

public final class TypingItem extends ChatItem<TypingItem> {

	public String avatarUri;
	public boolean typing;

	public TypingItem() {
		this.type = ItemType.AGENT_TYPING;
	}

	/**
	 * The source may be any chat item kind, so the type is forced back to AGENT_TYPING after the
	 * parent copies the shared fields.
	 */
	public TypingItem(ChatItem o) {
		super(o);
		this.type = ItemType.AGENT_TYPING;
	}

	@Override
	public void copyFrom(TypingItem o) {
		super.copyFrom(o);
		this.avatarUri = o.avatarUri;
		this.typing = o.typing;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Requires the exact class, so a TypingItem never equals another chat item kind, even when
		// the shared fields match.
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;

		TypingItem that = (TypingItem) o;

		if (typing != that.typing) return false;
		return !(avatarUri != null ? !avatarUri.equals(that.avatarUri) : that.avatarUri != null);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (avatarUri != null ? avatarUri.hashCode() : 0);
		result = 31 * result + (typing ? 1 : 0);
		return result;
	}

	@Override
	public String toString() {
		return " avatarUri:" + avatarUri +
				" typing:" + typing +
				super.toString();
	}
}
