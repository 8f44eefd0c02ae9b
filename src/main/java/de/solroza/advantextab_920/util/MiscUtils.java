/*
 * Maps colour name strings such as "clRed" to R.color resource ids through an exact,
 * case-sensitive chain of equals checks; the result is a resource id, not a resolved colour value.
 */
package de.solroza.advantextab_920.util;

import de.solroza.advantextab_920.R;

public class MiscUtils {

    /**
     * Any unlisted name, including a differently cased one such as "clred", falls through to
     * delphi_cl_none, as "clNone" does. A null argument throws NullPointerException at the first
     * equals, because equals is called on the argument.
     */
    public static int delphiColorToIntColor(String delphiColor) {

        if (delphiColor.equals("clNone")) {
            return R.color.delphi_cl_none;
        } else if (delphiColor.equals("clAqua")) {
            return R.color.delphi_cl_aqua;
        } else if (delphiColor.equals("clBlack")) {
            return R.color.delphi_cl_black;
        } else if (delphiColor.equals("clBlue")) {
            return R.color.delphi_cl_blue;
        } else if (delphiColor.equals("clCream")) {
            return R.color.delphi_cl_cream;
        } else if (delphiColor.equals("clDkGray")) {
            return R.color.delphi_cl_dkgray;
        } else if (delphiColor.equals("clFuchsia")) {
            return R.color.delphi_cl_fuchsia;
        } else if (delphiColor.equals("clGray")) {
            return R.color.delphi_cl_gray;
        } else if (delphiColor.equals("clGreen")) {
            return R.color.delphi_cl_green;
        } else if (delphiColor.equals("clLime")) {
            return R.color.delphi_cl_lime;
        } else if (delphiColor.equals("clLtGray")) {
            // clLtGray shares the silver resource with clSilver, so both render alike.
            return R.color.delphi_cl_silver;
        } else if (delphiColor.equals("clMaroon")) {
            return R.color.delphi_cl_maroon;
        } else if (delphiColor.equals("clMedGray")) {
            return R.color.delphi_cl_medgray;
        } else if (delphiColor.equals("clMoneyGreen")) {
            return R.color.delphi_cl_moneygreen;
        } else if (delphiColor.equals("clNavy")) {
            return R.color.delphi_cl_navy;
        } else if (delphiColor.equals("clOlive")) {
            return R.color.delphi_cl_olive;
        } else if (delphiColor.equals("clPurple")) {
            return R.color.delphi_cl_purple;
        } else if (delphiColor.equals("clRed")) {
            return R.color.delphi_cl_red;
        } else if (delphiColor.equals("clSilver")) {
            return R.color.delphi_cl_silver;
        } else if (delphiColor.equals("clSkyBlue")) {
            // clSkyBlue returns the same resource as clBlue.
            return R.color.delphi_cl_blue;
        } else if (delphiColor.equals("clTeal")) {
            return R.color.delphi_cl_teal;
        } else if (delphiColor.equals("clWhite")) {
            return R.color.delphi_cl_white;
        } else if (delphiColor.equals("clYellow")) {
            return R.color.delphi_cl_yellow;
        } else {
            return R.color.delphi_cl_none;
        }

    }

}
