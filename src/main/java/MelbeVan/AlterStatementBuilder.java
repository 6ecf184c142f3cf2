/*
 * Renders a parsed ALTER DATABASE or ALTER USER statement back into SQL text. Any other parsed
 * statement gives an empty string. A user statement always ends with a masked IDENTIFIED BY
 * clause. A database statement lists each option as name = 'value', and the DBURL option's value
 * is passed through ConfigUtil.formatValue with the context.
 */
package MelbeVan;

import java.util.List;

final class AlterStatementBuilder extends SqlStatement {
	public String toSql() {
		String sql = "";
		if (!(this.parsed instanceof AlterDatabaseOrUserStatement)) {
			return sql;
		}
		AlterDatabaseOrUserStatement stmt = (AlterDatabaseOrUserStatement) this.parsed;
		StringBuilder result = new StringBuilder();
		result.append("ALTER ");
		if (stmt.getType() == OwnershipScope.USER) {
			result.append("USER ");
		} else {
			result.append("DATABASE ");
		}
		if (stmt.isIfExists()) {
			result.append("IF EXISTS ");
		}
		result.append(stmt.getName());
		if (stmt.getType() == OwnershipScope.USER) {
			// the password is never written out
			result.append(" IDENTIFIED BY '*****'");
		} else {
			List optionNames = stmt.getOptionNames();
			StringBuilder optionBuilder = new StringBuilder();
			for (String optionName : (List<String>) optionNames) {
				// The separator is added only once something has been written, so two options give
				// "A = 'x', B = 'y'" with no leading comma.
				if (optionBuilder.length() > 0) {
					optionBuilder.append(", ");
				}
				Property prop = stmt.findOption(optionName);
				optionBuilder.append(prop.name).append(" = '");
				if (ConfigUtil.equalsIgnoreCase("DBURL", prop.name)) {
					optionBuilder.append(ConfigUtil.formatValue((String) prop.value, this.context));
				} else {
					optionBuilder.append(prop.value);
				}
				optionBuilder.append("'");
			}
			result.append(" ").append(optionBuilder.toString());
		}
		sql = result.toString();
		return sql;
	}

}
