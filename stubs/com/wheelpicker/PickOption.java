// Stand-in for the options of the 3DWheelPicker library's date picker (not served): the titles and
// colours of the dialog and the years it offers before and after the start date.
package com.wheelpicker;

import android.content.Context;
import android.graphics.Color;

public class PickOption {

    String middleTitleText = "";
    String leftTitleText = "";
    String rightTitleText = "";
    int leftTitleColor = Color.BLACK;
    int rightTitleColor = Color.BLACK;
    int aheadYears = 100;
    int afterYears = 100;

    public static Builder getPickDefaultOptionBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final PickOption option = new PickOption();

        public Builder setMiddleTitleText(String text) {
            option.middleTitleText = text;
            return this;
        }

        public Builder setLeftTitleText(String text) {
            option.leftTitleText = text;
            return this;
        }

        public Builder setRightTitleText(String text) {
            option.rightTitleText = text;
            return this;
        }

        public Builder setLeftTitleColor(int color) {
            option.leftTitleColor = color;
            return this;
        }

        public Builder setRightTitleColor(int color) {
            option.rightTitleColor = color;
            return this;
        }

        /** Which wheels show; the stand-in always shows the date and the time (hour, minute). */
        public Builder setDateWitchVisible(int visible) {
            return this;
        }

        public Builder setAheadYears(int years) {
            option.aheadYears = years;
            return this;
        }

        public Builder setAfterYears(int years) {
            option.afterYears = years;
            return this;
        }

        public PickOption build() {
            return option;
        }
    }
}
