/*
 * Renders one extra checkout form field as either a free-text input or a drop-down choice, chosen
 * in the constructor from the FormField's type. The chosen inflate method builds the views and
 * stores the FormField as this view's tag. From then on, the text watcher or spinner listener
 * writes every user change back into that FormField's current value, so the form's data lives in
 * the FormField objects rather than in the views.
 */
package lat.fandango.framework.pay.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.R;
import unnamed.FormField;

public class ExtraFieldLayout extends LinearLayout {


    public ExtraFieldLayout(Context context, FormField extraField) {
        super(context);
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.extraField = extraField;

        // A null or empty type, or a type that matches neither known type, inflates nothing and
        // leaves this layout empty.
        if (this.extraField.getType() != null && !this.extraField.getType().equals("")) {
            if (this.extraField.getType().equals(FormField.TYPE_INPUT)) {
                inflateInput();
            }
            try {
                if (this.extraField.getType().equals(FormField.TYPE_SELECT)) {
                    inflateSelect();
                }
            } catch (JSONException e) {

            }
        }
    }

    LayoutInflater layoutInflater;
    FormField extraField;
    TextView nameTextView, descriptionTextView;
    EditText extraFieldEditText;
    Context context;
    Spinner valuesSpinner;

    private void inflateInput() {
        layoutInflater.inflate(R.layout.purchase_extrafield_input, this, true);
        nameTextView = (TextView) findViewById(R.id.tviName);
        extraFieldEditText = (EditText) findViewById(R.id.eteExtraField);

        String nameText = extraField.getName();
        // Required fields get a leading asterisk, so "Document" becomes "*Document".
        if (extraField.isRequired()) {
            nameText = "*" + nameText;
        }
        nameTextView.setText(nameText);

        if (extraField.getDesc() != null && !extraField.getDesc().equals("")) {
            extraFieldEditText.setHint(extraField.getDesc());
        }

        // The length filter caps how many characters can be typed, using the field's maximum
        // length.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(extraField.getMaxLength());
        extraFieldEditText.setFilters(filterArray);
        // The watcher reads the field through the tag, so the tag must be set before any text
        // change.
        setTag(extraField);

        extraFieldEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    ((FormField) getTag()).setCurrentValue(s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The watcher is already attached, so setting the starting text also copies it into the
        // current value. With no current value and a default of "ABC", the box shows "ABC" and the
        // current value becomes "ABC". A non-empty current value takes priority over the default.
        if (extraField.getCurrentValue() != null && !extraField.getCurrentValue().equals("")) {
            extraFieldEditText.setText(extraField.getCurrentValue());
        } else {
            if (extraField.getDefaultValue() != null && !extraField.getDefaultValue().equals("")) {
                extraFieldEditText.setText(extraField.getDefaultValue());
            }
        }
    }

    private void inflateSelect() throws JSONException {
        layoutInflater.inflate(R.layout.purchase_extrafield_select, this, true);
        nameTextView = (TextView) findViewById(R.id.tviName);
        descriptionTextView = (TextView) findViewById(R.id.tviDesc);
        valuesSpinner = (Spinner) findViewById(R.id.spiValues);

        ArrayList<String> valuesList = new ArrayList<>();
        ArrayList<String> keysList = new ArrayList<>();

        // With no values, the views stay inflated but unfilled, and neither the tag nor the list
        // keys are set.
        if (extraField.getValues() == null) {
            return;
        }

        int defaultChoice = -1;
        String defaultValue = null;
        if (extraField.getDesc() != null && !extraField.getDesc().equals("")) {
            descriptionTextView.setText(extraField.getDesc());
            descriptionTextView.setVisibility(View.VISIBLE);
        } else {
            descriptionTextView.setVisibility(View.GONE);
        }

        if (extraField.getName() != null && !extraField.getName().equals("")) {
            String nameText = extraField.getName();
            if (extraField.isRequired()) {
                nameText = "*" + nameText;
            }
            nameTextView.setText(nameText);
            nameTextView.setVisibility(View.VISIBLE);
        } else {
            nameTextView.setVisibility(View.GONE);
        }

        JSONObject jsonObject = extraField.getValues();
        Iterator<String> iterator = jsonObject.keys();
        String key;
        int counter = 0;
        // Only string-valued entries become choices, and counter advances only for them, so
        // defaultChoice is a spinner position. For values {"a":"One","b":2,"c":"Three"} iterated
        // in that order with default "c", the keys become ["a","c"], the labels become
        // ["One","Three"] and defaultChoice is 1.
        while (iterator.hasNext()) {
            key = iterator.next();
            if (jsonObject.get(key) instanceof String) {
                if (extraField.getDefaultValue() != null) {
                    if (key.equals(extraField.getDefaultValue())) {
                        defaultChoice = counter;
                        defaultValue = key;
                    }
                }
                valuesList.add(jsonObject.getString(key));
                keysList.add(key);
                counter++;
            }
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(context, R.layout.spinner_textview, valuesList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        valuesSpinner.setAdapter(spinnerArrayAdapter);
        // The keys list lets the listener map a spinner position back to its key; the key, not the
        // visible label, becomes the current value.
        extraField.setListKeys(keysList);
        setTag(extraField);

        valuesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                ((FormField) getTag()).setCurrentValue(((FormField) getTag()).getListKeys().get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Preselects the default key if one was found, otherwise the first entry. With no string
        // choice nothing is selected and the current value is left unchanged.
        if (defaultChoice != -1 && defaultValue != null) {
            valuesSpinner.setSelection(defaultChoice);
            ((FormField) getTag()).setCurrentValue(defaultValue);
        } else if (!keysList.isEmpty()) {
            valuesSpinner.setSelection(0);
            ((FormField) getTag()).setCurrentValue(keysList.get(0));
        }
    }
}
