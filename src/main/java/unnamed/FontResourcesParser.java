/*
 * Reads a font-family XML resource into either a request for a font provider or a list of local
 * font files. parse moves to the first start tag, parseFontFamily checks that the tag is
 * font-family, and parseFamilyElements chooses the kind of result. When the authority, package and
 * query attributes are all set, it skips the children, loads the certificate arrays and returns a
 * FontProviderFamily. Otherwise it builds one FontFile for each font child and returns
 * FontFamilyFiles, or null when there are none. skipElement consumes unwanted subtrees so that
 * each loop stops on the right end tag.
 */
package unnamed;

import static androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.R;
import androidx.core.provider.FontRequest;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@RestrictTo(LIBRARY_GROUP)
public class FontResourcesParser {

    private FontResourcesParser() {
    }

    /**
     * Marker shared by the two result kinds; callers tell FontProviderFamily and FontFamilyFiles
     * apart by their runtime type.
     */
    public interface FontFamilyResult {
    }

    public static final class FontFamilyFiles implements FontFamilyResult {
        @NonNull
        private final FontFile[] mFonts;

        public FontFamilyFiles(@NonNull FontFile[] fonts) {
            mFonts = fonts;
        }

        @NonNull
        public FontFile[] getFonts() {
            return mFonts;
        }
    }

    /**
     * Values of one font element. The file name is the string form of its font attribute, and
     * resourceId is the resource that attribute references, or 0 when it is not a reference.
     */
    public static final class FontFile {
        @NonNull
        private final String mFileName;
        private int mWeight;
        private boolean mItalic;
        private String mVariationSettings;
        private int mTtcIndex;
        private int mResourceId;

        public FontFile(@NonNull String fileName, int weight,
                        boolean italic, @Nullable String variationSettings, int ttcIndex, int resourceId) {
            mFileName = fileName;
            mWeight = weight;
            mItalic = italic;
            mVariationSettings = variationSettings;
            mTtcIndex = ttcIndex;
            mResourceId = resourceId;
        }

        @NonNull
        public String getFileName() {
            return mFileName;
        }

        public int getWeight() {
            return mWeight;
        }

        public boolean isItalic() {
            return mItalic;
        }

        @Nullable
        public String getVariationSettings() {
            return mVariationSettings;
        }

        public int getTtcIndex() {
            return mTtcIndex;
        }

        public int getResourceId() {
            return mResourceId;
        }
    }

    /**
     * Holds everything needed to ask a font provider for the family: the FontRequest plus the
     * fetch strategy and timeout taken from the family element.
     */
    public static final class FontProviderFamily implements FontFamilyResult {
        @NonNull
        private final FontRequest mRequest;
        private final int mFetchStrategy;
        private final int mTimeoutMs;

        public FontProviderFamily(@NonNull FontRequest request,
                                  int fetchStrategy, int timeoutMs) {
            mRequest = request;
            mFetchStrategy = fetchStrategy;
            mTimeoutMs = timeoutMs;
        }

        @NonNull
        public FontRequest getRequest() {
            return mRequest;
        }

        public int getFetchStrategy() {
            return mFetchStrategy;
        }

        public int getTimeoutMs() {
            return mTimeoutMs;
        }
    }

    /**
     * STYLE_ITALIC is compared with the fontStyle integer, WEIGHT_NORMAL is the weight used when
     * neither weight attribute is set, and TIMEOUT_DEFAULT_MS is the fetch timeout used when none
     * is given.
     */
    private static final int STYLE_ITALIC = 1;
    private static final int WEIGHT_NORMAL = 400;
    private static final int TIMEOUT_DEFAULT_MS = 500;

    @Nullable
    public static FontFamilyResult parse(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        int type;
        // Passes over text, comments and processing events until the first start tag. Reaching the
        // end of the document instead means the resource has no element, which is reported below
        // as an exception.
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        return parseFontFamily(parser, resources);
    }

    @Nullable
    private static FontFamilyResult parseFontFamily(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        // require throws XmlPullParserException unless the parser is positioned on a font-family
        // start tag.
        parser.require(XmlPullParser.START_TAG, null, "font-family");

        final String tag = parser.getName();
        if (tag.equals("font-family")) {
            return parseFamilyElements(parser, resources);
        } else {
            skipElement(parser);
            return null;
        }
    }

    @Nullable
    private static FontFamilyResult parseFamilyElements(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        // Copies all family attributes out of the TypedArray before recycling it, because the
        // array cannot be read once it has been recycled.
        TypedArray a = resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.FontFamily);
        String authority = a.getString(R.styleable.FontFamily_fontProviderAuthority);
        String providerPackage = a.getString(R.styleable.FontFamily_fontProviderPackage);
        String query = a.getString(R.styleable.FontFamily_fontProviderQuery);
        int certsId = a.getResourceId(R.styleable.FontFamily_fontProviderCerts, 0);
        int strategy = a.getInteger(R.styleable.FontFamily_fontProviderFetchStrategy,
                1);
        int timeoutMs = a.getInteger(R.styleable.FontFamily_fontProviderFetchTimeout,
                TIMEOUT_DEFAULT_MS);

        a.recycle();
        // Takes the provider path only when all three provider attributes are present; if any one
        // is missing, the child font elements are read instead.
        if (authority != null && providerPackage != null && query != null) {
            while (parser.next() != XmlPullParser.END_TAG) {
                skipElement(parser);
            }
            List<List<byte[]>> certs = loadCertificates(resources, certsId);

            return new FontProviderFamily(new FontRequest(
                    authority, providerPackage, query, certs),
                    strategy, timeoutMs);
        }

        List<FontFile> fonts = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            // Passes over events that are not start tags, such as whitespace text, so only element
            // children are examined.
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;
            String tag = parser.getName();
            if (tag.equals("font")) {
                fonts.add(parseFontFile(parser, resources));
            } else {
                skipElement(parser);
            }
        }
        // A family with no font children gives null rather than an empty array.
        if (fonts.isEmpty()) {
            return null;
        } else {
            return new FontFamilyFiles(fonts.toArray(new FontFile[fonts.size()]));
        }
    }

    /**
     * TypedArray.getType exists only from API 21. Older versions read the entry into a TypedValue
     * and take its type field instead.
     */
    private static int getAttributeType(TypedArray a, int index) {
        if (Build.VERSION.SDK_INT >= 21) {
            return a.getType(index);
        } else {
            final TypedValue tv = new TypedValue();
            a.getValue(index, tv);
            return tv.type;
        }
    }

    /**
     * Accepts either one string array of Base64 certificates or an array whose entries reference
     * such arrays, and the first entry's type decides which. With references, each non-zero entry
     * becomes its own inner list; for example, two references give two lists. Otherwise the whole
     * array becomes a single list. A certsId of 0 or an empty array gives an empty list.
     */
    public static List<List<byte[]>> loadCertificates(Resources resources, @ArrayRes int certsId) {
        if (certsId == 0) {
            return Collections.emptyList();
        }
        TypedArray array = resources.obtainTypedArray(certsId);
        try {
            if (array.length() == 0) {
                return Collections.emptyList();
            }

            List<List<byte[]>> result = new ArrayList<>();
            if (getAttributeType(array, 0) == TypedValue.TYPE_REFERENCE) {
                for (int i = 0; i < array.length(); i++) {
                    int certId = array.getResourceId(i, 0);
                    if (certId == 0) {
                        continue;
                    }
                    result.add(decodeCertificates(resources.getStringArray(certId)));
                }
            } else {
                result.add(decodeCertificates(resources.getStringArray(certsId)));
            }
            return result;
        } finally {
            // The finally block recycles the array on every path, including the early return for
            // an empty array.
            array.recycle();
        }
    }


    /**
     * Base64.decode with flag 0 uses the default alphabet and throws IllegalArgumentException for
     * input that is not valid Base64.
     */
    private static List<byte[]> decodeCertificates(String[] array) {
        List<byte[]> result = new ArrayList<>();
        for (String certString : array) {
            byte[] decoded = Base64.decode(certString, 0);
            result.add(decoded);
        }
        return result;
    }

    private static FontFile parseFontFile(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        TypedArray a = resources.obtainAttributes(Xml.asAttributeSet(parser),
                R.styleable.FontFamilyFont);
        // For each attribute the app-namespace version wins when present, and the android: one is
        // used otherwise. A font with only android:fontWeight="700" gets 700, and a font with
        // neither gets 400.
        int weightAttr = a.hasValue(R.styleable.FontFamilyFont_fontWeight)
                ? R.styleable.FontFamilyFont_fontWeight
                : R.styleable.FontFamilyFont_android_fontWeight;
        int weight = a.getInt(weightAttr, WEIGHT_NORMAL);
        int styleAttr = a.hasValue(R.styleable.FontFamilyFont_fontStyle)
                ? R.styleable.FontFamilyFont_fontStyle
                : R.styleable.FontFamilyFont_android_fontStyle;
        // Only a style value equal to STYLE_ITALIC gives italic; any other value, including the
        // default 0, is upright.
        boolean isItalic = STYLE_ITALIC == a.getInt(styleAttr, 0);
        int ttcIndexAttr = a.hasValue(R.styleable.FontFamilyFont_ttcIndex)
                ? R.styleable.FontFamilyFont_ttcIndex
                : R.styleable.FontFamilyFont_android_ttcIndex;
        int variationSettingsAttr = a.hasValue(R.styleable.FontFamilyFont_fontVariationSettings)
                ? R.styleable.FontFamilyFont_fontVariationSettings
                : R.styleable.FontFamilyFont_android_fontVariationSettings;

        String variationSettings = a.getString(variationSettingsAttr);
        final int ttcIndex = a.getInt(ttcIndexAttr, 0);
        int resourceAttr = a.hasValue(R.styleable.FontFamilyFont_font)
                ? R.styleable.FontFamilyFont_font
                : R.styleable.FontFamilyFont_android_font;
        int resourceId = a.getResourceId(resourceAttr, 0);
        String filename = a.getString(resourceAttr);
        a.recycle();
        // Consumes the rest of the font element up to its end tag, so the family loop resumes at
        // the next sibling.
        while (parser.next() != XmlPullParser.END_TAG) {
            skipElement(parser);
        }
        return new FontFile(filename, weight, isItalic, variationSettings, ttcIndex,
                resourceId);
    }

    /**
     * Expects the parser to sit on a start tag and reads events until the matching end tag,
     * counting depth. For example, starting at <a> in <a><b/></a>, the depth goes 1, 2, 1, 0.
     */
    private static void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_IN_PROGRESS = 1;
    public static final int STATUS_ERROR = -1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface FontFamilyAnnotation {
    }
}
