package esa.esoc.hso.osa.apsi.ddlparser;

/**
 * Raised by the {@link DDLCompiler} when a domain or problem file cannot be read
 * as ddl3: a syntax error (reported with the file, line and column of every error)
 * or a declaration that does not fit the model (an unknown component, value,
 * timeline, parameter type or decision, a wrong number of arguments...).
 * <p/>
 * The line is the one of the first error found, 0 when it is not known.
 */
public class DDLCompileException extends Exception {

	private static final long serialVersionUID = 1L;

	/** The line of the (first) error, 0 if unknown. */
	private final int line;

	/**
	 * @param message the description of the error(s), naming file and line
	 * @param line the line of the (first) error
	 */
	public DDLCompileException(String message, int line) {
		super(message);
		this.line = line;
	}

	/**
	 * @return the line of the (first) error, 0 if unknown.
	 */
	public int getLine() {
		return line;
	}
}
