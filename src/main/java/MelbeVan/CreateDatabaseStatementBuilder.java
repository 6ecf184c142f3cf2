package MelbeVan;

final class CreateDatabaseStatementBuilder extends SqlStatement {

	public String toSql() {
		if (!(parsed instanceof CreateDatabaseStatement)) {
			return "";
		}
		CreateDatabaseStatement stmt = (CreateDatabaseStatement) parsed;
		StringBuilder r = new StringBuilder();

		r.append("CREATE DATABASE ");
		if (stmt.isIfNotExists()) {
			r.append("IF NOT EXISTS ");
		}
		r.append(stmt.getDatabaseName());

		StringBuilder str2 = new StringBuilder();
		for (int i = 0; i < stmt.optionCount(); i++) {
			if (str2.length() > 0) {
				str2.append(", ");
			}

			Property prp = stmt.getOption(i);
			str2.append(prp.name).append(" = '");

			if (ConfigUtil.equalsIgnoreCase("DBURL", prp.name)) {
				str2.append(ConfigUtil.formatValue((String) prp.value, context));
			} else {
				str2.append(prp.value);
			}

			str2.append("'");
		}

		r.append(" ").append(str2.toString());
		return r.toString();

	}
}
