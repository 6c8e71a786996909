/*
 * Stand-in for Android-PickerView 3.x (OptionsPickerView and its Builder), which no registry here
 * serves. It shows the choices for real, one level after the other, each as a dialog list:
 * provinces, then that province's cities, then that city's districts, and hands the three chosen
 * indexes to the listener. Style setters are taken and not used.
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String title;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    private OptionsPickerView(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        title = builder.title;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        options1 = options1Items;
        options2 = options2Items;
        options3 = options3Items;
    }

    /**
     * This stub always asks for all three levels through options2.get and options3.get, so both
     * later lists must hold entries for each choice; Android-PickerView's OptionsPickerView also
     * accepts null second and third lists in setPicker and then shows a single level.
     */
    public void show() {
        choose(options1, new Chosen() {
            @Override
            public void on(final int p) {
                choose(options2.get(p), new Chosen() {
                    @Override
                    public void on(final int c) {
                        choose(options3.get(p).get(c), new Chosen() {
                            @Override
                            public void on(int d) {
                                listener.onOptionsSelect(p, c, d, null);
                            }
                        });
                    }
                });
            }
        });
    }

    private interface Chosen {
        void on(int index);
    }

    private void choose(List<T> items, final Chosen chosen) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        new AlertDialog.Builder(context).setTitle(title).setItems(texts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chosen.on(which);
            }
        }).show();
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

        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setTextColorCenter(int color) {
            return this;
        }

        public Builder setContentTextSize(int size) {
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
