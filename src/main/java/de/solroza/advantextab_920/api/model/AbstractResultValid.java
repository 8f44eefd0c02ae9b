/*
 * Base for result models that always report valid and never void.
 */
package de.solroza.advantextab_920.api.model;

public abstract class AbstractResultValid extends ApiModel {

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public boolean isVoid() {
		return false;
	}

}
