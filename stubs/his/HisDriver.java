/*
 * Stand-in for the HIS (SQL Server) JDBC driver, for tests and local runs only: it is not the
 * real driver and does not reach SQL Server. It accepts URLs jdbc:his:<H2 database>, opens that H2
 * database in MSSQLServer mode with dbo as the default schema, and hands every statement on to H2
 * after rewriting only the T-SQL that H2 cannot run: IIF(c, a, b), FORMAT(date, 'yyyyMMdd') and
 * CONVERT(VARCHAR, date, 103 or 112). Load the tables with stubs/his/schema.sql.
 */
package his;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

public class HisDriver implements Driver {

	private static final String PREFIX = "jdbc:his:";

	static {
		try {
			DriverManager.registerDriver(new HisDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		Connection h2 = DriverManager.getConnection(
				"jdbc:h2:" + url.substring(PREFIX.length()) + ";MODE=MSSQLServer;SCHEMA=DBO", info);
		return wrap(h2, Connection.class);
	}

	/**
	 * Rewrites the SQL text handed to execute*, addBatch and prepare* calls, and wraps the
	 * statements a connection makes so that their SQL is rewritten too.
	 */
	private static <T> T wrap(Object target, Class<T> type) {
		return type.cast(Proxy.newProxyInstance(HisDriver.class.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> {
					String name = method.getName();
					if (args != null && args.length > 0 && args[0] instanceof String
							&& (name.startsWith("execute") || name.startsWith("prepare") || name.equals("addBatch"))) {
						args[0] = rewrite((String) args[0]);
					}
					try {
						Object result = method.invoke(target, args);
						return name.equals("createStatement") ? wrap(result, Statement.class) : result;
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				}));
	}

	static String rewrite(String sql) {
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < sql.length()) {
			char c = sql.charAt(i);
			if (c == '\'') {
				int end = skipString(sql, i);
				out.append(sql, i, end);
				i = end;
				continue;
			}
			if (Character.isLetter(c) && (i == 0 || !isWordChar(sql.charAt(i - 1)))) {
				int end = i;
				while (end < sql.length() && isWordChar(sql.charAt(end))) {
					end++;
				}
				String word = sql.substring(i, end).toUpperCase();
				int open = end;
				while (open < sql.length() && Character.isWhitespace(sql.charAt(open))) {
					open++;
				}
				if (open < sql.length() && sql.charAt(open) == '('
						&& (word.equals("IIF") || word.equals("FORMAT") || word.equals("CONVERT"))) {
					List<String> arguments = new ArrayList<>();
					int close = splitArguments(sql, open, arguments);
					String replaced = replace(word, arguments);
					if (replaced != null) {
						out.append(replaced);
						i = close + 1;
						continue;
					}
				}
				out.append(sql, i, end);
				i = end;
				continue;
			}
			out.append(c);
			i++;
		}
		return out.toString();
	}

	/**
	 * Returns the H2 form of one call, with its arguments rewritten too, or null when the call is
	 * one that H2 runs as it is.
	 */
	private static String replace(String function, List<String> a) {
		if (function.equals("IIF") && a.size() == 3) {
			return "CASE WHEN " + rewrite(a.get(0)) + " THEN " + rewrite(a.get(1)) + " ELSE " + rewrite(a.get(2)) + " END";
		}
		if (function.equals("FORMAT") && a.size() == 2) {
			return "FORMATDATETIME(" + rewrite(a.get(0)) + ", " + a.get(1).trim() + ")";
		}
		if (function.equals("CONVERT") && a.size() == 3 && a.get(0).trim().toUpperCase().startsWith("VARCHAR")) {
			String style = a.get(2).trim();
			String pattern = style.equals("103") ? "'dd/MM/yyyy'" : style.equals("112") ? "'yyyyMMdd'" : null;
			return pattern == null ? null : "FORMATDATETIME(" + rewrite(a.get(1)) + ", " + pattern + ")";
		}
		return null;
	}

	/**
	 * Splits the text between the bracket at open and its match on the commas at depth one,
	 * leaving string literals whole, and returns the index of the closing bracket.
	 */
	private static int splitArguments(String sql, int open, List<String> arguments) {
		int depth = 0;
		int start = open + 1;
		int i = open;
		while (i < sql.length()) {
			char c = sql.charAt(i);
			if (c == '\'') {
				i = skipString(sql, i);
				continue;
			}
			if (c == '(') {
				depth++;
			} else if (c == ')' && --depth == 0) {
				arguments.add(sql.substring(start, i));
				return i;
			} else if (c == ',' && depth == 1) {
				arguments.add(sql.substring(start, i));
				start = i + 1;
			}
			i++;
		}
		throw new IllegalArgumentException("Unbalanced brackets in: " + sql);
	}

	private static int skipString(String sql, int quote) {
		int i = quote + 1;
		while (i < sql.length()) {
			if (sql.charAt(i) == '\'') {
				if (i + 1 < sql.length() && sql.charAt(i + 1) == '\'') {
					i += 2;
					continue;
				}
				return i + 1;
			}
			i++;
		}
		return i;
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_';
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
