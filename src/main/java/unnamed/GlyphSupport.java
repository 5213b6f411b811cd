package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

/**
 * Utility class for determining if a font has a glyph for a character or sequence of characters.
 */
public final class GlyphSupport {

  /**
   * Each thread gets one reusable Rect pair. After a thread's first fallback check no more Rects
   * are allocated, and threads never share mutable bounds.
   */
  private static final ThreadLocal<Pair<Rect, Rect>> rectPool = new ThreadLocal<>();
  private static final String referenceChar = "m";
  //  A single code point (two UTF-16 chars) used as the missing-glyph reference
  private static final String missingGlyphProbe = "\udb3f\udffd";

  /**
   * Testing if a unicode character forming a grapheme cluster is supported by a font.
   *
   * @param paint The font paint instance to test against, with a fully configured Typeface
   * @return true if a single unicode character forming a grapheme cluster is supported by the font
   */
  public static boolean hasGlyph(@NonNull Paint paint, @NonNull String grapheme) {
    // From API 23 the platform answers directly. Below that, a width heuristic is used.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return paint.hasGlyph(grapheme);
    }

    int charCount = grapheme.length();
    // A single whitespace character is treated as having a glyph
    if (charCount == 1) {
      char ch = grapheme.charAt(0);
      if (Character.isWhitespace(ch)) {
        return true;
      }
    }
    // All widths come from the same paint, so they are only comparable within this one call.
    float missingGlyphWidth = paint.measureText(missingGlyphProbe);
    float referenceCharWidth = paint.measureText(referenceChar);
    // Get our text's width
    float charWidth = paint.measureText(grapheme);

    // A zero-width text has no glyph
    if (charWidth == 0f) {
      return false;
    }

    // If we have more than 1 codepoint, we need to check if the width of our composed
    // text is less by comparing its width to the individual widths
    if (grapheme.codePointCount(0, grapheme.length()) > 1) {
      // If our test string is more than 2x as wide as the reference char,
      // it is probably missing a glyph.
      if (charWidth > (referenceCharWidth * 2)) {
        return false;
      }
      // Check if the device rendered a list of code points and
      // its width is at least the sum of each codepoint's width.
      float codePointSum = 0f;
      // Steps by code point, so a surrogate pair is measured as a single unit. For example, a
      // four-char string made of two pairs is measured as two spans of two chars each.
      for (int i = 0; i < charCount; i = grapheme.offsetByCodePoints(i, 1)) {
        int count = Character.charCount(grapheme.codePointAt(i));
        codePointSum += paint.measureText(grapheme, i, i + count);
      }
      // A sequence that composes into one glyph renders narrower than its parts. Equal or greater
      // width means the parts were drawn separately.
      if (charWidth >= codePointSum) {
        return false;
      }
    }

    // If the width is the same as the missing glyph width, the bounding rects decide
    if (charWidth == missingGlyphWidth) {
      Pair<Rect, Rect> rects = obtainRectPair();
      Rect missingGlyphRect = rects.first;
      paint.getTextBounds(missingGlyphProbe, 0, missingGlyphProbe.length(), missingGlyphRect);
      Rect charRect = rects.second;
      paint.getTextBounds(grapheme, 0, charCount, charRect);
      // If the bounds of both rects do not match, a glyph is present
      return !missingGlyphRect.equals(charRect);
    }

    // Any width other than the probe's counts as a real glyph.
    return true;
  }

  private static Pair<Rect, Rect> obtainRectPair() {
    Pair<Rect, Rect> rects = rectPool.get();
    if (rects == null) {
      rects = new Pair<>(new Rect(), new Rect());
      rectPool.set(rects);
    } else {
      // Cleared so that bounds from a previous call on this thread never carry over.
      rects.first.setEmpty();
      rects.second.setEmpty();
    }
    return rects;
  }

  private GlyphSupport() {
  }
}
