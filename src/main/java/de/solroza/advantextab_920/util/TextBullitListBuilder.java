/*
 * Builds plain-text lists from BulletListText items, via getBullitListText, or from plain strings.
 * Each item string is run through Html.fromHtml, so entities and tags in it are interpreted, and
 * appending the resulting Spanned to a StringBuilder keeps only its characters. An optional
 * non-empty header comes first, followed by two line separators, or by one in
 * getBulletListFromString.
 */
package de.solroza.advantextab_920.util;

import android.text.Html;
import android.text.Spanned;

import de.solroza.advantextab_920.ui.model.BulletListText;

import java.util.List;

public class TextBullitListBuilder {

    /**
     * An HTML numeric character reference, which becomes a single character only when passed
     * through Html.fromHtml together with the item text.
     */
    private static final String BULLET_SYMBOL = "&#8226";
    private static final String SPACE = " ";

    private static final String TAB = "\t";

    private static final String EOL = System.getProperty("line.separator");

    private TextBullitListBuilder() {
    }

    /**
     * Items after the first get a leading tab whether or not line breaks are on. For example,
     * items A and B with insertLineBreaks true give "<bullet> A", EOL, tab, "<bullet> B", EOL.
     */
    public static <T> String getBulletList(String header, List<? extends BulletListText> data, boolean insertLineBreaks) {

        StringBuilder v = new StringBuilder();

        if (header != null && !header.isEmpty()) {
            v.append(header + EOL + EOL);
        }

        if (data != null && data.size() != 0) {

            boolean first = true;

            for (BulletListText s : data) {

                Spanned text = Html.fromHtml(BULLET_SYMBOL + SPACE + s.getBullitListText());

                if (!first) {
                    v.append(TAB);
                } else {
                    first = false;
                }

                v.append(text);

                if (insertLineBreaks) {
                    v.append(EOL);
                }

            }

        }

        return v.toString();
    }

    /**
     * The separator goes before every item except the first and is also passed through
     * Html.fromHtml. For example, A, B and C with separator "," and no line breaks give "A, B, C".
     */
    public static <T> String getSeparatorList(String header, List<? extends BulletListText> data, String separator,
                                              boolean insertLineBreaks) {

        StringBuilder v = new StringBuilder();

        if (header != null && !header.isEmpty()) {
            v.append(header + EOL + EOL);
        }

        if (data != null && data.size() != 0) {

            boolean first = true;

            for (BulletListText s : data) {

                if (first) {
                    v.append(Html.fromHtml(s.getBullitListText()));
                }else {
                    v.append(Html.fromHtml(separator  + SPACE + s.getBullitListText()));
                }

                if (insertLineBreaks) {
                    v.append(EOL);
                }

                first = false;
            }

        }

        return v.toString();
    }

    /**
     * A null or empty list yields only the header part, or an empty string when there is no
     * header.
     */
    public static <T> String getSeparatorListFromString(String header, List<String> data, String separator,
                                                        boolean insertLineBreaks) {

        StringBuilder v = new StringBuilder();

        if (header != null && !header.isEmpty()) {
            v.append(header + EOL + EOL);
        }

        if (data != null && data.size() != 0) {

            boolean first = true;

            for (String s : data) {

                if (first) {
                    v.append(Html.fromHtml(s));
                }else {
                    v.append(Html.fromHtml(separator  + SPACE + s));
                }

                if (insertLineBreaks) {
                    v.append(EOL);
                }

                first = false;
            }

        }

        return v.toString();
    }

    public static String getBulletListFromString(String header, List<String> data, boolean insertLineBreaks) {

        StringBuilder v = new StringBuilder();

        if (header != null && !header.isEmpty()) {
            v.append(header + EOL);
        }

        if (data != null && data.size() != 0) {

            boolean first = true;

            for (String s : data) {

                Spanned text = Html.fromHtml(BULLET_SYMBOL + SPACE + s);

                // Unlike getBulletList, a tab separates items only when they stay on one line, so
                // with line breaks each line starts directly with the bullet.
                if (!insertLineBreaks && !first) {
                    v.append(TAB);
                }

                v.append(text);

                if (insertLineBreaks) {
                    v.append(EOL);
                }

                first = false;

            }

        }

        return v.toString();
    }

    public static String getBulletListItemFromString(String data) {

        StringBuilder v = new StringBuilder();

        // Produces a single item with no header, tab or line separator.
        Spanned text = Html.fromHtml(BULLET_SYMBOL + SPACE + data);

        v.append(text);

        return v.toString();
    }
}
