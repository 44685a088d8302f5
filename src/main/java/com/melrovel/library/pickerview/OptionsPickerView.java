/*
 * Shows linked option wheels in a bottom dialog. The Builder gathers the context, listener and
 * title; the constructor inflates and wires the wheels and creates the dialog. setPicker then
 * supplies the data. Turning the first wheel refills the second and third wheels from the nested
 * lists, turning the second refills the third, and every refill moves that wheel back to its first
 * item.
 */
package com.melrovel.library.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melrovel.library.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with one to three linked wheels: the second lists options2Items[first], the third
 * options3Items[first][second]. Submit reports the selected indexes and closes; cancel just
 * closes. Items show their toString().
 */
public class OptionsPickerView {
    private final Dialog mDialog;
    /**
     * Indexes 0 to 2 hold the first, second and third levels; the listener receives their values
     * in that order.
     */
    private final NumberPicker[] mWheels = new NumberPicker[3];
    private final OnOptionsSelectListener mListener;
    private List<?> mOptions1Items;
    private List<? extends List<String>> mOptions2Items;
    private List<? extends List<? extends List<String>>> mOptions3Items;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private OptionsPickerView(Builder builder) {
        mListener = builder.listener;
        Context context = builder.context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_options_picker, null);
        mWheels[0] = view.findViewById(R.id.np_options_picker_1);
        mWheels[1] = view.findViewById(R.id.np_options_picker_2);
        mWheels[2] = view.findViewById(R.id.np_options_picker_3);
        for (NumberPicker wheel : mWheels) {
            wheel.setWrapSelectorWheel(false);
        }
        mWheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new first index makes both lower levels out of date, so both are rebuilt from
                // it.
                showSecondAndThird();
            }
        });
        mWheels[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showThird();
            }
        });

        ((TextView) view.findViewById(R.id.tv_options_picker_title)).setText(builder.title);
        TextView cancel = view.findViewById(R.id.tv_options_picker_cancel);
        cancel.setText(R.string.text_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDialog is assigned at the end of the constructor, so it is set by the time any
                // click can arrive.
                mDialog.dismiss();
            }
        });
        TextView submit = view.findViewById(R.id.tv_options_picker_submit);
        submit.setText(R.string.text_sure);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mListener != null) {
                    // Example: first items A and B, options2Items [[a1, a2], [b1]], and no third
                    // list. Choosing B shows b1 alone and hides the third wheel, so the report is
                    // 1, 0, 0.
                    mListener.onOptionsSelect(mWheels[0].getValue(), mWheels[1].getValue(), mWheels[2].getValue(), v);
                }
            }
        });

        mDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setPicker(List<?> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<?> options1Items, List<? extends List<String>> options2Items,
                          List<? extends List<? extends List<String>>> options3Items) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        List<String> texts = new ArrayList<>();
        if (options1Items != null) {
            for (Object item : options1Items) {
                texts.add(String.valueOf(item));
            }
        }
        fill(mWheels[0], texts);
        // Filling the first wheel reset it to 0, so the lower wheels are rebuilt for the first
        // item.
        showSecondAndThird();
    }

    public void show() {
        mDialog.show();
    }

    private void showSecondAndThird() {
        // Setting a value inside fill does not fire the change listener, so the third wheel must
        // be refreshed explicitly here.
        fill(mWheels[1], itemAt(mOptions2Items, mWheels[0].getValue()));
        showThird();
    }

    private void showThird() {
        // The inner itemAt picks the nested list for the first wheel's index and the outer one
        // picks the list for the second wheel's index. A null at either step hides the third
        // wheel.
        fill(mWheels[2], itemAt(itemAt(mOptions3Items, mWheels[0].getValue()), mWheels[1].getValue()));
    }

    private static <T> T itemAt(List<? extends T> list, int index) {
        // A null list or an index outside it gives null, which fill treats as no options.
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /**
     * Shows the texts on the wheel from the first one, or hides the wheel (value 0) without texts.
     */
    private static void fill(NumberPicker wheel, List<String> texts) {
        // The old texts are cleared before the range changes, so the wheel never pairs a new range
        // with an old array of a different length.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setValue(0);
        if (texts == null || texts.isEmpty()) {
            // A hidden wheel keeps the range 0..0, so its value, and the index it reports, is 0.
            wheel.setMaxValue(0);
            wheel.setVisibility(View.GONE);
            return;
        }
        // n texts give the range 0..n-1, one value per text.
        wheel.setMaxValue(texts.size() - 1);
        wheel.setDisplayedValues(texts.toArray(new String[0]));
        wheel.setVisibility(View.VISIBLE);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
