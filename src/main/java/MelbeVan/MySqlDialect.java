/*
 * Supplies MySQL specifics to the generic SQL layer: driver class, type mapping, backtick
 * identifier quoting, and flags for upsert and LIMIT support but no schemas; buildUpsert and
 * quoteIdentifier both rely on the identifier format.
 */
package MelbeVan;

import java.util.List;

class MySqlDialect extends SqlDialect {

	public static final TypeMapping TYPE_MAPPING = new MySqlTypeMapping();

	public MySqlDialect() {
	}
	
	@Override
	public String getDriverClassName() {
		return "com.mysql.jdbc.Driver";
	}

	@Override
	public TypeMapping getTypeMapping() {
		return TYPE_MAPPING;
	}
	
	@Override
	public String getIdentifierFormat() {
		// String.format replaces %s with the name.
		return "`%s`";
	}
	

	@Override
	public SqlDialect createInstance() {
		return new MySqlDialect();
	}

	@Override
	public boolean hasUpsert() {
		return true;
	}

	@Override
	public boolean hasSchemas() {
		return false;
	}

	@Override
	public boolean hasLimit() {
		return true;
	}

	/// <summary>
	/// Builds an INSERT ... ON DUPLICATE KEY UPDATE statement copying rows from source into target
	/// </summary>
	@Override
	public String buildUpsert(String target, String source, List<String> names, int[] types) throws Exception {

		// Build replace
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < names.size(); i++) {
			String name = names.get(i);
			if (builder.length() > 0) builder.append(",");
			// For names id and name this gives `id`=B.`id`,`name`=B.`name`; the SELECT * inserts
			// source columns by position, so the source must list them in the target's order.
			builder.append(quoteIdentifier(name)).append("=").append("B.").append(quoteIdentifier(name));
		}
		
		// Return	
		return "INSERT INTO " + target +
			" SELECT * FROM " + source + " AS B" +
			" ON DUPLICATE KEY UPDATE " + builder.toString();
	}

	@Override
	public String getVersion() throws Exception {
		return "4.1.0";
	}
	
	/// <summary>
	/// Quotes an identifier, doubling any backticks it contains
	/// </summary>
	@Override
	public String quoteIdentifier(String name) {
		if (!ConfigUtil.isEmpty(name) && name.indexOf('`') != -1) {
			// Doubling keeps the name inside its quotes: a`b becomes `a``b` after formatting.
			name = ConfigUtil.replace(name, "`", "``");
		}
		return String.format(getIdentifierFormat(), name);
	}
}
