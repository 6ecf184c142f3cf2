package MelbeVan;

final class CreateDatabaseStatementBuilder extends SqlStatement {

	public String toSql() {
		// Any other parsed statement yields empty SQL.
		if (!(parsed instanceof CreateDatabaseStatement)) {
			return "";
		}
		CreateDatabaseStatement stmt = (CreateDatabaseStatement) parsed;
		StringBuilder result = new StringBuilder();

		result.append("CREATE DATABASE ");
		if (stmt.isIfNotExists()) {
			result.append("IF NOT EXISTS ");
		}
		result.append(stmt.getDatabaseName());

		StringBuilder optionBuilder = new StringBuilder();
		for (int i = 0; i < stmt.optionCount(); i++) {
			if (optionBuilder.length() > 0) {
				optionBuilder.append(", ");
			}

			Property prop = stmt.getOption(i);
			optionBuilder.append(prop.name).append(" = '");

			// Only the DBURL value is passed through formatValue with the context. Other values
			// are written as given.
			if (ConfigUtil.equalsIgnoreCase("DBURL", prop.name)) {
				optionBuilder.append(ConfigUtil.formatValue((String) prop.value, context));
			} else {
				optionBuilder.append(prop.value);
			}

			optionBuilder.append("'");
		}

		// This gives, for example, CREATE DATABASE IF NOT EXISTS db DRIVER = 'x', DBURL = 'y'.
		result.append(" ").append(optionBuilder.toString());
		return result.toString();

	}
}
