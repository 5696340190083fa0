/*
 * An InputFilter that rewrites typed text one char at a time. Surrogate chars and OTHER_SYMBOL
 * chars become '_'. Chars from Hangul, Hiragana/Katakana, CJK or Cyrillic blocks also become '_'
 * unless their language is allowed. Everything is uppercased when CAP_CHARACTERS was set.
 * Returning null tells the framework to keep the source unchanged, and a rewritten Spanned source
 * keeps its spans.
 */
package com.belrebex.framework;

import android.os.LocaleList;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

public final class LocaleInputFilter implements InputFilter
{
    public final boolean capitalize;
    /**
     * Language codes taken from the LocaleList. null means the script check is skipped entirely.
     */
    public final ArrayList allowedLanguages;

    public LocaleInputFilter(int typeFlags)
    {
        // The CAP_CHARACTERS bit of the type flags turns on uppercasing.
        this.capitalize = (typeFlags & InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS) != 0;
        this.allowedLanguages = null;
    }

    public LocaleInputFilter(int typeFlags, LocaleList languages)
    {
        this.capitalize = (typeFlags & InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS) != 0;
        // A null or empty list leaves allowedLanguages null, which turns the script check off
        // rather than rejecting every script.
        if (languages != null && !languages.isEmpty())
        {
            ArrayList allowedLanguages = new ArrayList(languages.size());
            for (int i = 0; i < languages.size(); ++i)
            {
                allowedLanguages.add(languages.get(i).getLanguage());
            }
            this.allowedLanguages = allowedLanguages;
        }
        else
        {
            this.allowedLanguages = null;
        }
    }

    @Override
    public final CharSequence filter(CharSequence filteredSource, int start, int end, Spanned dest, int dstart, int dend)
    {
        StringBuilder filtered = new StringBuilder(end - start);
        boolean changed = false;
        for (int i = start; i < end; ++i)
        {
            char c0 = filteredSource.charAt(i);
            int type = Character.getType(c0);

            // Each char is checked on its own, so both halves of a surrogate pair, such as an
            // emoji, turn into '_', giving "__".
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL)
            {
                changed = true;
                c0 = '_';
            }
            else if (this.allowedLanguages != null)
            {
                Character.UnicodeBlock ub = Character.UnicodeBlock.of(c0);
                String lang = null;
                String unicodeBlockName;
                // HANGUL* maps to ko, the Hiragana and Katakana blocks map to ja, CJK_* maps to
                // zh, CYRILLIC* maps to ru, and anything else maps to null and is kept. Example:
                // with only ja allowed, 'あ' passes but a kanji maps to zh and becomes '_'.
                if (ub != null && (lang = (unicodeBlockName = ub.toString()).startsWith("HANGUL") ? Locale.KOREAN.getLanguage() : (ub == Character.UnicodeBlock.HIRAGANA || ub == Character.UnicodeBlock.KATAKANA || ub == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS ? Locale.JAPANESE.getLanguage() : (unicodeBlockName.startsWith("CJK_") ? Locale.CHINESE.getLanguage() : (unicodeBlockName.startsWith("CYRILLIC") ? "ru" : null)))) != null && !this.allowedLanguages.contains(lang))
                {
                    changed = true;
                    c0 = '_';
                }
            }

            // changed is forced to true whenever capitalize is on, so even input that is already
            // uppercase comes back as new text rather than null.
            if (this.capitalize)
            {
                c0 = Character.toUpperCase(c0);
                changed = true;
            }

            filtered.append(c0);
        }
        if (changed && filteredSource instanceof Spanned)
        {
            SpannableString sp = new SpannableString(filtered);
            // Spans from the source range are placed at offset 0. The lengths match because every
            // char maps to exactly one char.
            TextUtils.copySpansFrom((Spanned)filteredSource, start, end, null, sp, 0);
            return sp;
        }
        else
        {
            return changed ? filtered : null;
        }
    }
}
