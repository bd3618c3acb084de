package unnamed;

import java.util.List;

/**
 * A country of the support screen with its customer service numbers.
 */
public class Country {

    private final String name;
    private final List<PhoneNumber> phones;

    public Country(String name, List<PhoneNumber> phones) {
        this.name = name;
        this.phones = phones;
    }

    public String getName() {
        return name;
    }

    public List<PhoneNumber> getPhones() {
        return phones;
    }
}
