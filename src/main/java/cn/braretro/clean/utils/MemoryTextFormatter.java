/*
 * Turns ByteFormatter's text into a single styled string with the number at full size and the unit
 * at half size.
 */
package cn.braretro.clean.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import vip.qqf.system.util.ByteFormatter;

/**
 * A byte count as the big title of the waiting panel: the number, then its unit at half size
 * ("1.2GB").
 */
public class MemoryTextFormatter {

    public static CharSequence format(long bytes) {
        // Expects a number, a space and a unit: "1.2 GB" becomes "1.2GB" with "GB" at 0.5 size;
        // text with no space leaves no second part.
        String[] parts = ByteFormatter.format(bytes).split(" ");
        SpannableString text = new SpannableString(parts[0] + parts[1]);
        text.setSpan(new RelativeSizeSpan(0.5f), parts[0].length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
