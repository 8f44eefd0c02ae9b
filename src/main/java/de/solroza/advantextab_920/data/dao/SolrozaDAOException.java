/*
 * Checked exception the DAO methods throw, wrapping the underlying failure as its cause under a
 * message that names the table.
 */
package de.solroza.advantextab_920.data.dao;

public class SolrozaDAOException extends Exception {

	private static final long serialVersionUID = 1L;

	public SolrozaDAOException() {
		super();
	}

	public SolrozaDAOException(String message, Throwable cause) {
		super(message, cause);
	}

	public SolrozaDAOException(Throwable cause) {
		super(cause);
	}

	public SolrozaDAOException(String message) {
		super(message);
	}

}
