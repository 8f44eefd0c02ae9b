/*
 * Carries parser failures as a checked exception; the four constructors mirror Exception's, so
 * callers can attach a message, a cause, both, or neither.
 */
package de.solroza.advantextab_920.api.parser;

/**
 * Checked exception thrown by SolrozaParser.parse, usually wrapping the underlying failure.
 */
public class SolrozaParserException extends Exception {

	private static final long serialVersionUID = 1L;

	public SolrozaParserException() {
	}

	public SolrozaParserException(String detailMessage) {
		super(detailMessage);
	}

	public SolrozaParserException(Throwable throwable) {
		super(throwable);
	}

	public SolrozaParserException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
