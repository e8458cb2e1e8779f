// Stand-in for the emotion library's SpanStringUtils: draws each known [name] as a solid-colour image the size of the text.
package com.mdem.emotionlib.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanStringUtils {
    /** The known emotions and the colour drawn for each. */
    public static final Map<String, Integer> EMOTIONS = new LinkedHashMap<>();

    static {
        EMOTIONS.put("[微笑]", 0xFFFFC107);
        EMOTIONS.put("[大哭]", 0xFF2196F3);
        EMOTIONS.put("[爱心]", 0xFFE91E63);
    }

    public static SpannableString getEmotionContent(int type, Context context, TextView tv, String source) {
        SpannableString text = new SpannableString(source);
        int size = (int) tv.getTextSize();
        Matcher m = Pattern.compile("\\[[^\\[\\]]+\\]").matcher(source);
        while (m.find()) {
            Integer colour = EMOTIONS.get(m.group());
            if (colour == null) continue;
            ColorDrawable image = new ColorDrawable(colour);
            image.setBounds(0, 0, size, size);
            text.setSpan(new ImageSpan(image), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
