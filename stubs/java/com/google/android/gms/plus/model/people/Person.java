// Stand-in for Google+'s Person (not served on Maven Central); only what the app calls. A person with no image.
package com.google.android.gms.plus.model.people;

public class Person {

    public Image getImage() {
        return null;
    }

    public interface Image {
        boolean hasUrl();

        String getUrl();
    }
}
