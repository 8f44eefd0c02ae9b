/*
 * Supplies the text shown for an item in a bullet list.
 */
package de.solroza.advantextab_920.ui.model;

public interface BulletListText {
    public String getBullitListText();
}
