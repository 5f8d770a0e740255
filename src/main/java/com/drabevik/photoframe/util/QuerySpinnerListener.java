/*
 * Spinner selection callbacks that do nothing; ContactSubmitListener reads the chosen query
 * position only when Submit is pressed.
 */
package com.drabevik.photoframe.util;

import android.view.View;
import android.widget.AdapterView;

final class QuerySpinnerListener implements AdapterView.OnItemSelectedListener {

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int newPosition, long id) {

    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }

}
