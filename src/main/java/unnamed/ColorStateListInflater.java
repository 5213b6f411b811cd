/*
 * Builds a ColorStateList from a <selector> XML stream. The first public inflate moves the parser
 * to the first start tag. The second checks that this tag is "selector". parseSelector then walks
 * the selector's direct <item> children and turns each one into a state spec and a color with
 * adjusted alpha. obtainTypedArray reads item attributes through the theme when a theme is given,
 * and withAlpha scales each item's own alpha. The parser must start before or at the selector tag,
 * and parsing consumes it up to the selector's end tag.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Takes a ColorStateList XML and parses it.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ColorStateListInflater {
    private final static int defaultColor = Color.RED;

    private ColorStateListInflater() {
    }

    @NonNull
    public static ColorStateList inflate(@NonNull Resources res, @NonNull XmlPullParser parser,
                                         @Nullable Resources.Theme theme) throws XmlPullParserException, IOException {
        // The attribute set reads from whatever tag the parser is on, so the same object serves
        // the start tag found below.
        final AttributeSet attrs = Xml.asAttributeSet(parser);
        int type;
        // Skips prolog events; reaching END_DOCUMENT first means the stream holds no element.
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Seek parser to start tag.
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        return inflate(res, parser, attrs, theme);
    }


    @NonNull
    public static ColorStateList inflate(@NonNull Resources res, @NonNull XmlPullParser parser,
                                         @NonNull AttributeSet attrs,
                                         @Nullable Resources.Theme theme)
            throws XmlPullParserException, IOException {
        final String name = parser.getName();
        if (!name.equals("selector")) {
            throw new XmlPullParserException(parser.getPositionDescription() + ": invalid color state list tag " + name);
        }

        return parseSelector(res, parser, attrs, theme);
    }

    private static ColorStateList parseSelector(@NonNull Resources r, @NonNull XmlPullParser parser, @NonNull AttributeSet attrs, @Nullable Resources.Theme t) throws XmlPullParserException, IOException {
        // Items must sit exactly one level below the selector; start tags at any other depth are
        // passed over.
        final int innerDepth = parser.getDepth() + 1;
        int depth;
        // Storage starts with 20 slots. The append results are reassigned because a different,
        // larger array may come back.
        int[][] stateSpecList = new int[20][];
        int listSize = 0;
        int[] colorList = new int[stateSpecList.length];

        int type;
        // The loop ends at the end of the document or at the first END_TAG above the item depth,
        // which is the selector's own closing tag.
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && ((depth = parser.getDepth()) >= innerDepth
                || type != XmlPullParser.END_TAG)) {
            if (type == XmlPullParser.START_TAG) {
                if (depth <= innerDepth && parser.getName().equals("item")) {
                    boolean changingConfigurations = false;

                    float alphaMod = 1.0F;
                    TypedArray a = obtainTypedArray(r, t, attrs, R.styleable.ColorStateListItem);
                    // An item with no color falls back to magenta.
                    int baseColor = a.getColor(R.styleable.ColorStateListItem_android_color, Color.MAGENTA);
                    // android:alpha takes precedence over the library's own alpha attribute. With
                    // neither, the factor stays 1 and the color keeps its alpha.
                    if (a.hasValue(R.styleable.ColorStateListItem_android_alpha)) {
                        alphaMod = a.getFloat(R.styleable.ColorStateListItem_android_alpha, 1.0F);
                    } else if (a.hasValue(R.styleable.ColorStateListItem_alpha)) {
                        alphaMod = a.getFloat(R.styleable.ColorStateListItem_alpha, 1.0F);
                    }

                    a.recycle();
                    int numAttrs = attrs.getAttributeCount();
                    int[] stateSpec = new int[numAttrs];
                    int j = 0;

                    // Every attribute other than color and the two alpha attributes is treated as
                    // a state. Its resource id is kept when the value is true and negated when it
                    // is false, so state_pressed="true" state_enabled="false" becomes {pressed,
                    // -enabled}.
                    for (int i = 0; i < numAttrs; ++i) {
                        int stateResId = attrs.getAttributeNameResource(i);
                        if (stateResId != android.R.attr.color && stateResId != android.R.attr.alpha
                                && stateResId != R.attr.alpha) {
                            if (!attrs.getAttributeBooleanValue(i, false)) {
                                stateResId = -stateResId;
                            }
                            stateSpec[j++] = stateResId;
                        }
                    }

                    // Cuts the array to j, since j counts only the state attributes.
                    stateSpec = StateSet.trimStateSet(stateSpec, j);
                    int color = withAlpha(baseColor, alphaMod);
                    if (listSize == 0 || stateSpec.length == 0) {
                        changingConfigurations = true;
                    }

                    colorList = GrowingArrayUtils.append(colorList, listSize, color);
                    stateSpecList = GrowingArrayUtils.append(stateSpecList, listSize, stateSpec);
                    ++listSize;
                }

            }
        }

        // Copies out just the filled prefix; a selector with no items yields a list with no
        // entries.
        int[] colors = new int[listSize];
        int[][] stateSpecs = new int[listSize][];
        System.arraycopy(colorList, 0, colors, 0, listSize);
        System.arraycopy(stateSpecList, 0, stateSpecs, 0, listSize);
        return new ColorStateList(stateSpecs, colors);
    }

    private static TypedArray obtainTypedArray(Resources res, Resources.Theme theme, AttributeSet attrs, int[] attr) {
        // Without a theme, attribute values that refer to theme attributes are not resolved.
        if (theme == null) {
            return res.obtainAttributes(attrs, attr);
        }

        return theme.obtainStyledAttributes(attrs, attr, 0, 0);
    }

    @ColorInt
    private static int withAlpha(@ColorInt int color,
                                 @FloatRange(from = 0.0D, to = 1.0D) float alpha) {
        // Keeps the RGB bits and replaces the alpha byte with the original alpha times the factor,
        // rounded. For example, 0x80FF0000 with 0.5 gives round(128 × 0.5) = 64, so the result is
        // 0x40FF0000.
        int alphaBytes = Color.alpha(color);
        color &= 16777215;
        color |= Math.round(alphaBytes * alpha) << 24;
        return color;
    }
}
