/*
 * Builds an in-memory table of emoji keys and their PNG file paths from the emoji directory named
 * by ObjectBoxUtils.getEmojiMd5, plus a regex alternation of those keys. These are used to put
 * EmojiImageSpan images over matching text. The table and pattern are static and filled together
 * by loadEmojiTable, which every public entry point calls first, since the pattern stays empty
 * until a load succeeds. A null result is not cached, so a missing directory or bad JSON is
 * retried on the next call.
 */
package com.talvetra.framework.utils;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.talvetra.framework.WowoAppHelper;
import com.talvetra.framework.view.edittext.EmojiImageSpan;
import com.talvetra.wwutil.FileUtils;
import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * emoji处理帮助类
 */
public class EmojiHelper {

    private static String emojiPattern = "";
    /**
     * Each row is {key, absolute png path}, in keyboard order.
     */
    private static String[][] emojiTable = null;

    /**
     * 每次使用前先加载到内存中
     */
    public static String[][] loadEmojiTable() {
        if (emojiTable != null) {
            return emojiTable;
        }
        String emojiMd5 = ObjectBoxUtils.getEmojiMd5();
        if (TextUtils.isEmpty(emojiMd5)) {
            return null;
        }
        File emojiDir = PathUtils.getEmojiDir(emojiMd5);
        if (!FileUtils.exists(emojiDir)) {
            return null;
        }
        String emojiDilPath = emojiDir.getAbsolutePath();
        // Only names ending in ".png" are kept, so the indexOf(".png") below never returns -1.
        String[] emojiFiles = emojiDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return !TextUtils.isEmpty(s) ? s.endsWith(".png") : false;
            }
        });
        if (emojiFiles == null || emojiFiles.length <= 0) {
            return null;
        }
        try {
            String emojiFileName = "emoji.json";
            File emojiJsonFile = new File(emojiDir, emojiFileName);
            // emoji.json maps each key to a file base name; emojiKeyboard.json lists the keys in
            // keyboard order.
            JSONObject emojiJson = new JSONObject((FileUtils.readText(emojiJsonFile)));

            String emojiKeyboardFileName = "emojiKeyboard.json";
            File emojiKeyboardJsonFile = new File(emojiDir, emojiKeyboardFileName);
            JSONArray emojiKeyboardjson = new JSONArray((FileUtils.readText(emojiKeyboardJsonFile)));
            int len = emojiKeyboardjson.length();
            String[][] allEmojiTable = new String[len][2];
            StringBuilder sb = new StringBuilder();
            sb.append("(");
            int tempLen = 0;
            for (int i = 0; i < len; i++) {
                String emojiKey = emojiKeyboardjson.getString(i);
                // Keys with no entry in emoji.json, or no PNG of that base name, are skipped, so
                // the table can be shorter than the keyboard list.
                if (emojiJson.has(emojiKey)) {
                    String emojiName = emojiJson.optString(emojiKey);
                    for (String emojiFile : emojiFiles) {
                        String tempEmojiName = emojiFile.substring(0, emojiFile.indexOf(".png"));
                        if (TextUtils.equals(tempEmojiName, emojiName)) {
                            String emojiPath = emojiDilPath + File.separator + emojiFile;
                            String[] m = new String[2];
                            m[0] = emojiKey;
                            m[1] = emojiPath;
                            allEmojiTable[tempLen] = m;
                            if (tempLen == 0) {
                                sb.append(emojiKey);
                            } else {
                                sb.append("|").append(emojiKey);
                            }
                            tempLen++;
                            break;
                        }
                    }
                }
            }
            sb.append(")");
            // Square brackets are escaped so a key matches literally, e.g. keys "[smile]" and
            // "[cry]" give "(\[smile\]|\[cry\])".
            emojiPattern = sb.toString().replaceAll("\\[", "\\\\[").replaceAll("\\]", "\\\\]");

            String[][] tempTable = new String[tempLen][2];
            // The table is cut down to the rows actually filled.
            System.arraycopy(allEmojiTable, 0, tempTable, 0, tempLen);
            emojiTable = tempTable;
            return emojiTable;
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 获取emoji所指路径
     */
    public static String getEmojiPath(String emojiKey) {
        loadEmojiTable();
        String emojiPath = "";
        // Returns "" when the table could not be loaded, the key is empty or no row matches.
        if (emojiTable == null || TextUtils.isEmpty(emojiKey)) {
            return emojiPath;
        }
        for (String[] emojiPair : emojiTable) {
            if (TextUtils.equals(emojiPair[0], emojiKey)) {
                emojiPath = emojiPair[1];
                break;
            }
        }
        return emojiPath;
    }

    /**
     * 将emoji插入到字符串中
     */
    public static final CharSequence replaceEmojis(CharSequence originText, int size, Drawable.Callback callback) {
        loadEmojiTable();
        if (TextUtils.isEmpty(originText)) {
            return "";
        }
        SpannableStringBuilder text = null;
        // A SpannableStringBuilder argument is changed in place; other text is copied, and the
        // caller's object is left as it was.
        if (originText instanceof SpannableStringBuilder) {
            text = (SpannableStringBuilder) originText;
        } else {
            text = new SpannableStringBuilder(originText);
        }
        boolean found = applyEmojiSpans(originText, size, text, callback);
        // When no key matches, the original text comes back as is.
        return found ? text : originText;
    }

    /**
     * 为匹配到的emoji设置对应的图片span
     */
    private static boolean applyEmojiSpans(CharSequence text, int size, SpannableStringBuilder emojiText,
                                           Drawable.Callback callback) {
        if (TextUtils.isEmpty(emojiPattern)) {
            return false;
        }
        // Offsets found in the original text are valid on the builder because both hold the same
        // characters.
        Matcher matcher = Pattern.compile(emojiPattern).matcher(text);
        boolean found = false;
        while (matcher.find()) {
            // A match counts as found even when its path is empty and no span is set.
            found = true;
            String emojiPath = getEmojiPath(matcher.group());
            if (!TextUtils.isEmpty(emojiPath)) {
                EmojiImageSpan span = new EmojiImageSpan(WowoAppHelper.getContext(), emojiPath, size, true);
                span.setDrawableCallback(callback);
                emojiText.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return found;
    }

}
