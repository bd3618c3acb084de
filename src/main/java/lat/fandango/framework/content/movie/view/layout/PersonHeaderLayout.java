/*
 * Shows a person's header with a photo, a name and an optional birth date. The constructor
 * inflates the layout and caches its views. setInfo fills them from a Person2 and sizes the photo
 * request to the header's height.
 */
package lat.fandango.framework.content.movie.view.layout;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.R;
import unnamed.AppUtils;
import unnamed.ImageLoader;
import unnamed.Person2;

public class PersonHeaderLayout extends RelativeLayout {

    public PersonHeaderLayout(Context context) {
        this(context, null);
    }

    public PersonHeaderLayout(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PersonHeaderLayout(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_person_header, this, true);
        this.imageView = (ImageView) findViewById(R.id.personImageView);
        this.nameTextView = (TextView) findViewById(R.id.personNameTextView);
        this.birthdayTextView = (TextView) findViewById(R.id.personBirthdayTextView);
    }

    public void setPersonName(final String name) {
        nameTextView.setText(name);
    }

    public void setInfo(Person2 person) {
        final String personName = person.getName();
        // With no birth date, the row is removed with GONE so it takes no space.
        if (person.getBirthDate() != null) {
            String birthday = AppUtils.formatDateLongMonth(person.getBirthDate());
            birthdayTextView.setText(birthday);
            birthdayTextView.setVisibility(VISIBLE);
        } else {
            birthdayTextView.setVisibility(GONE);
        }
        Resources systemResources = context.getResources();
        // getDimension returns pixels for this device; a value of 180.6, for example, is rounded
        // to 181 before it goes into the URL.
        float headerHeight = systemResources.getDimension(R.dimen.person_header_height);
        int targetHeight = Math.round(headerHeight);
        final String headShotUrl = AppUtils.buildImageUrlHeight(person.getHeadShotUrl(), targetHeight);
        nameTextView.setText(personName);
        // When no URL is built, the image view keeps whatever it showed before.
        if (headShotUrl != null)
            ImageLoader.load(imageView, context, headShotUrl, null);
    }

    Context context;
    ImageView imageView;
    TextView nameTextView;
    TextView birthdayTextView;
}
