package lat.fandango.framework.app.common.view.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.R;
import unnamed.DividerItemDecoration;

/**
 * Vista para home en las diferentes opciones de formato
 */

public class FandangoHomeLayout extends LinearLayout {

  /**
   * Header container. The background_title attribute colors this view, not the whole layout.
   */
  private RelativeLayout headerRelativeLayout;
  private LinearLayout seeAllLinearLayout;
  private RecyclerView bodyRecyclerView;
  private TextView titleTextView;
  private TextView seeAllTextView;
  private TextView messageErrorTextView;
  private CardView bodyCardView;
  private SeeAllListener mSeeAllListener;

  /**
   * Listener para ver todas las opciones para un formato determinado
   */
  public interface SeeAllListener {

    void onSeeAllClick();
  }

  public FandangoHomeLayout(Context context) {
    super(context);
    init(null);
  }

  public FandangoHomeLayout(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public FandangoHomeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  /**
   * All three constructors share this setup. With no attrs, every setter below gets its default.
   */
  private void init(@Nullable AttributeSet attrs) {
    this.setOrientation(LinearLayout.VERTICAL);

    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // attachToRoot is true, so the inflated views become direct children of this layout. The
    // findViewById lookups below depend on that, so inflation must come first.
    inflater.inflate(R.layout.layout_home_fandango, this, true);

    headerRelativeLayout = (RelativeLayout) findViewById(R.id.headerRelativeLayout);
    titleTextView = (TextView) findViewById(R.id.titleTextView);
    seeAllTextView = (TextView) findViewById(R.id.seeAllTextView);
    seeAllLinearLayout = (LinearLayout) findViewById(R.id.seeAllLinearLayout);
    // A tap is forwarded to the listener, so setSeeAllListener must be called before the row can
    // be tapped.
    seeAllLinearLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mSeeAllListener.onSeeAllClick();
      }
    });

    bodyCardView = (CardView) findViewById(R.id.bodyCardView);
    bodyRecyclerView = (RecyclerView) findViewById(R.id.bodyRecyclerView);
    // This listener stays registered and runs on every layout pass. Each pass copies the list's
    // current height onto the card so the card keeps the list's size.
    bodyRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        ViewGroup.LayoutParams layoutParams = bodyCardView.getLayoutParams();
        layoutParams.height = bodyRecyclerView.getHeight();
        bodyCardView.setLayoutParams(layoutParams);
      }
    });
    messageErrorTextView = (TextView) findViewById(R.id.messageErrorTextView);

    // Defaults when an attribute is absent: empty texts, color 0 (fully transparent) for both
    // title colors, no padding, no divider, card shown.
    TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FandangoHomeLayout);
    if (typedArray != null) {
      setTitleText(typedArray.getString(R.styleable.FandangoHomeLayout_header_title));
      setTitleBackground(typedArray.getColor(R.styleable.FandangoHomeLayout_background_title, 0));
      setTitleTextColor(typedArray.getColor(R.styleable.FandangoHomeLayout_color_title, 0));
      setSeeAllText(typedArray.getString(R.styleable.FandangoHomeLayout_header_seeAll));
      // padding_content is read as a plain int in dp and converted to pixels by setPadding.
      setPadding(typedArray.getInt(R.styleable.FandangoHomeLayout_padding_content, 0));
      setItemDecorationHorizontal(typedArray.getBoolean(R.styleable.FandangoHomeLayout_item_decoration_horizontal, false));
      setMessageError(typedArray.getString(R.styleable.FandangoHomeLayout_message_error));
      setBodyCardVisible(typedArray.getBoolean(R.styleable.FandangoHomeLayout_show_body_card_view, true));
      typedArray.recycle();
    }
  }

  /**
   * Método para establecer el título de la vista
   *
   * @param title
   */
  public void setTitleText(String title) {
    // A null title clears any earlier text instead of leaving it in place.
    if (title != null) {
      titleTextView.setText(title);
    } else {
      titleTextView.setText("");
    }
  }

  /**
   * Método para establecer el color del título de la vista
   *
   * @param colorTitle
   */
  private void setTitleTextColor(int colorTitle) {
    titleTextView.setTextColor(colorTitle);
  }

  /**
   * Método para establecer el color de fondo del título de la vista
   *
   * @param backgroundTitle
   */
  private void setTitleBackground(int backgroundTitle) {
    headerRelativeLayout.setBackgroundColor(backgroundTitle);
  }

  /**
   * Método para establecer el texto de ver todas las opciones de un formato determinado
   *
   * @param seeAllText
   */
  private void setSeeAllText(String seeAllText) {
    if (seeAllText != null) {
      seeAllTextView.setText(seeAllText);
    } else {
      seeAllTextView.setText("");
    }
  }

  /**
   * Método para establecer el padding del body de la vista
   *
   * @param value
   */
  private void setPadding(int value) {
    // Converts dp to pixels and truncates. For example, 8 dp at density 2.0 gives 16 px, and 5 dp
    // at density 1.5 gives 7 px.
    int padding = (int) (value * getResources().getDisplayMetrics().density);
    if (bodyRecyclerView != null) {
      // Only the top and bottom are padded; the horizontal padding is set to zero.
      bodyRecyclerView.setPadding(0, padding, 0, padding);
    }
  }

  /**
   * Método para establecer el Item Decoration para darle el aspecto del Divider
   *
   * @param value
   */
  private void setItemDecorationHorizontal(boolean value) {
    // Each true call adds one more decoration. False removes nothing that was added before.
    if (value) {
      bodyRecyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
    }
  }

  /**
   * Método para establecer el texto para el mensaje de error
   *
   * @param messageError
   */
  private void setMessageError(String messageError) {
    if (messageError != null) {
      messageErrorTextView.setText(messageError);
    } else {
      messageErrorTextView.setText("");
    }
  }

  /**
   * Método para establecer el listener
   *
   * @param seeAllListener
   */
  public void setSeeAllListener(SeeAllListener seeAllListener) {
    mSeeAllListener = seeAllListener;
  }

  /**
   * Método para establecer el layout manager y el adapter que contendrá el body del elemento
   *
   * @param layoutManager
   * @param adapter
   */
  public void setBodyLayoutAndAdapter(LinearLayoutManager layoutManager, RecyclerView.Adapter adapter) {
    bodyRecyclerView.setLayoutManager(layoutManager);
    bodyRecyclerView.setAdapter(adapter);
    // Nested scrolling is turned off so an enclosing scrolling parent handles the scrolling
    // instead of the list.
    bodyRecyclerView.setNestedScrollingEnabled(false);
  }

  /**
   * Método para eliminar los items del body del elemento
   */
  public void clearBodyAdapter() {
    if (bodyRecyclerView != null) {
      // A null adapter empties the list. The layout manager is kept for the next
      // setBodyLayoutAndAdapter call.
      bodyRecyclerView.setAdapter(null);
    }
  }

  /**
   * Método para mostrar un mensaje de error
   *
   * @param value
   */
  public void showErrorMessage(boolean value) {
    // True hides both the list and the card and shows the error text; false does the reverse.
    // Either way, any earlier setBodyCardVisible choice is overridden.
    if (value) {
      bodyRecyclerView.setVisibility(View.GONE);
      bodyCardView.setVisibility(View.GONE);
      messageErrorTextView.setVisibility(View.VISIBLE);
    } else {
      bodyRecyclerView.setVisibility(View.VISIBLE);
      bodyCardView.setVisibility(View.VISIBLE);
      messageErrorTextView.setVisibility(View.GONE);
    }
  }

  /**
   * Método para mostrar u ocultar la opción de ver todas
   * @param value
   */
  public void setSeeAllVisible(boolean value) {
    if (value) {
      seeAllLinearLayout.setVisibility(View.VISIBLE);

    } else {
      seeAllLinearLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Método para establecer el color que contendrá el body del elemento
   *
   * @param color
   */
  @Override
  public void setBackgroundColor(@ColorInt int color) {
    // Only the list is colored. The layout's own background is not changed through this method.
    bodyRecyclerView.setBackgroundColor(color);
  }

  /**
   * Método para mostrar el objeto que contendrá el body del elemento
   * @param value
   */
  public void setBodyCardVisible(boolean value) {
    if (value) {
      bodyCardView.setVisibility(View.VISIBLE);
    } else {
      bodyCardView.setVisibility(View.GONE);
    }
  }
}
