package com.hjq.demo.other;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Display helpers.
 */
public final class CommonUtils {

    private CommonUtils() {}

    /** A money amount with two decimals, rounded half-up; a missing or unreadable amount is "0.00". */
    public static String formatAmount(String amount) {
        try {
            // "12.345" becomes "12.35" and "7" becomes "7.00". A null amount fails at trim() and
            // gives "0.00". toPlainString avoids forms like "1E+3".
            return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return "0.00";
        }
    }
}
