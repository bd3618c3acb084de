package unnamed;

/**
 * A customer service number, optionally for one city, and whether it is a mobile number.
 */
public class PhoneNumber {

    private final String city;
    private final String number;
    private final boolean mobile;

    public PhoneNumber(String number, boolean mobile) {
        this(null, number, mobile);
    }

    public PhoneNumber(String city, String number, boolean mobile) {
        this.city = city;
        this.number = number;
        this.mobile = mobile;
    }

    public String getCity() {
        return city;
    }

    public String getNumber() {
        return number;
    }
}
