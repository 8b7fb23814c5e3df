/*
 * Formats numbers for display, either as whole integers with optional comma grouping or
 * abbreviated to one truncated decimal plus a localized suffix string.
 */
package app.crash.format;

import com.quavatro.ingkee.R;

import app.util.ResourceUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberFormatter {

    public static String addThousandsSeparator(String original) {
        if (original.length() <= 3) {
            return original;
        }

        // The leading group takes length % 3 digits, or a full three when that is zero. For
        // example, "1234567" starts with "1", then the loop adds "234" and "567" to give
        // "1,234,567".
        String result = "";
        if (original.length() % 3 == 0){
            result = original.substring(0,3);
        }else {
            result = original.substring(0,original.length()%3);
        }
        // when the length is a multiple of 3 the first group is already taken above
        for (int i = original.length() % 3 == 0 ? 1 : 0; i < original.length() / 3; i++) {
            result = result + "," + original.substring(original.length()%3+i*3,original.length()%3+(i+1)*3);
        }
        return result;
    }

    public static String formatCount(double original,boolean isFormatThousands) {
        String result;
        if (original < 100000) {
            // Below 100000 the value is truncated to an int. The digits contain no '%', so
            // String.format returns them unchanged.
            result = String.format(Locale.US, String.valueOf((int) original));
            if (isFormatThousands){
                result = addThousandsSeparator(result);
            }

        } else if (original < 10000000) {
            // Values from 100000 up to just under 10 million are divided by 1000 and truncated to
            // one decimal: 123456 becomes "123.4" plus the first resource suffix.
            DecimalFormat formatter = new DecimalFormat("###.0", DecimalFormatSymbols.getInstance(Locale.US));
            formatter.setRoundingMode(RoundingMode.DOWN);
            result = formatter.format(original / 1000);
            result = result + ResourceUtil.getResources().getString(R.string.play_douxi_k);
        } else {
            DecimalFormat formatter = new DecimalFormat("###.0", DecimalFormatSymbols.getInstance(Locale.US));
            formatter.setRoundingMode(RoundingMode.DOWN);
            // From 10 million up, the value is divided by a million: 12,345,678 gives "12.3" plus
            // the second resource suffix.
            result = formatter.format(original / 1000000);
            result = result + ResourceUtil.getResources().getString(R.string.play_douxi_w);
        }
        return result;
    }
}
