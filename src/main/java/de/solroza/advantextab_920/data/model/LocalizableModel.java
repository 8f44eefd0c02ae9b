/*
 * Base for models that carry one text in up to ten variants, bez and bez1 to bez9, and picks the
 * one that matches the app's language setting. Subclasses fill the slots from their own prefixed
 * columns and JSON keys; this class only stores them and chooses among them.
 */
package de.solroza.advantextab_920.data.model;

import android.content.Context;

import de.solroza.advantextab_920.app.i8n.LanguageManager;

public abstract class LocalizableModel extends SolrozaModel {

    /**
     * All ten slots start as null and stay so until a subclass sets them.
     */
    private String bez;
    private String bez1;
    private String bez2;
    private String bez3;
    private String bez4;
    private String bez5;
    private String bez6;
    private String bez7;
    private String bez8;
    private String bez9;

    public String getBez() {
        return bez;
    }

    public void setBez(String bez) {
        this.bez = bez;
    }

    public String getBez1() {
        return bez1;
    }

    public void setBez1(String bez1) {
        this.bez1 = bez1;
    }

    public String getBez2() {
        return bez2;
    }

    public void setBez2(String bez2) {
        this.bez2 = bez2;
    }

    public String getBez3() {
        return bez3;
    }

    public void setBez3(String bez3) {
        this.bez3 = bez3;
    }

    public String getBez4() {
        return bez4;
    }

    public void setBez4(String bez4) {
        this.bez4 = bez4;
    }

    public String getBez5() {
        return bez5;
    }

    public void setBez5(String bez5) {
        this.bez5 = bez5;
    }

    public String getBez6() {
        return bez6;
    }

    public void setBez6(String bez6) {
        this.bez6 = bez6;
    }

    public String getBez7() {
        return bez7;
    }

    public void setBez7(String bez7) {
        this.bez7 = bez7;
    }

    public String getBez8() {
        return bez8;
    }

    public void setBez8(String bez8) {
        this.bez8 = bez8;
    }

    public String getBez9() {
        return bez9;
    }

    public void setBez9(String bez9) {
        this.bez9 = bez9;
    }

    /**
     * Picks a slot by the string from LanguageManager: "3" returns bez3, while "0", "-1" and any
     * value not listed return bez. The chosen slot is returned even if it is null; there is no
     * fallback to bez for an empty variant.
     */
    public String getLocalizedBez(Context context) {
        switch (LanguageManager.getInstance().getModelBezNumber(context)) {
            case "1":
                return getBez1();
            case "2":
                return getBez2();
            case "3":
                return getBez3();
            case "4":
                return getBez4();
            case "5":
                return getBez5();
            case "6":
                return getBez6();
            case "7":
                return getBez7();
            case "8":
                return getBez8();
            case "9":
                return getBez9();
            case "-1":
            case "0":
            default:
                return getBez();
        }
    }
}
