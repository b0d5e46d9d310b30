/*
 * Rounds to two decimals, forces a dot separator and drops ".00", so 12.0 gives "12" and 12.5
 * gives "12.50".
 */
package com.melratro.fender.util;

import java.text.DecimalFormat;

public class FormatUtil {

    public static String formatCost(double cost) {
        DecimalFormat decimalFormatter = new DecimalFormat("0.00");
        return decimalFormatter.format(cost).replace(",", ".").replace(".00", "");
    }
}
