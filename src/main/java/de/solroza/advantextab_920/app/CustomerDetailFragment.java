/*
 * Gives customer detail screens the customer and the contract and invoice Wae values held by the
 * host, which must be a CustomerDetailActivity or the cast throws.
 */
package de.solroza.advantextab_920.app;

import de.solroza.advantextab_920.data.model.Kunde;
import de.solroza.advantextab_920.data.model.Wae;

public abstract class CustomerDetailFragment extends FormActionFragment {
    
	protected Kunde getCustomer() {
        return ((CustomerDetailActivity) getSolrozaActivity()).getCustomer();
	}
    
    protected Wae getVertragWae() {
        return ((CustomerDetailActivity) getSolrozaActivity()).getVertragWae();
    }
    
    protected Wae getRechWae() {
        return ((CustomerDetailActivity) getSolrozaActivity()).getRechWae();
    }
}
