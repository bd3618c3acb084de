/*
 * Holds a contact's name, email and phone number as a serializable value. New instances come from
 * the nested builder, whose collected values the private constructor copies in, and each value can
 * still be replaced later through its setter.
 */
package unnamed;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class ContactInfo implements Serializable {
	private static final long serialVersionUID = 8250425043423370849L;

    /**
     * Copies the builder's values once, so later calls on the same builder do not change an
     * already built contact.
     */
    private ContactInfo(ContactInfoBuilder builder) {
        this.name = builder.name;
        this.email = builder.email;
        this.phoneNumber = builder.phoneNumber;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Nullable
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    private String name;
	private String email;
	private String phoneNumber;

    private ContactInfo() { }

    public static class ContactInfoBuilder {
        public ContactInfoBuilder withName(String name) {
            this.name = name;
            return this;
        }

        public ContactInfoBuilder withEmail(String email) {
            this.email = email;
            return this;
        }

        public ContactInfoBuilder withPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        /**
         * Each call returns a new contact; any field never set on the builder stays null, which is
         * why the getters are marked nullable.
         */
        public ContactInfo build() {
            return new ContactInfo(this);
        }

        String name;
        String email;
        String phoneNumber;
    }
}
