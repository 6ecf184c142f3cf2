/*
 * Builds a statement tree from a token stream by recursive descent, with one method per grammar
 * level that consumes tokens from the shared TokenStream and returns the node it built. statement
 * picks the statement kind by its first keyword. Queries go through query, queryTerm and fromItem,
 * and expressions descend from OR through AND, NOT, predicates, concatenation, additive and
 * multiplicative operators and unary minus to primary terms, so lower methods bind tighter.
 * Methods advance only on a match through accept, or demand a token through expect.
 * isSubqueryAhead and primary look one token further and then step back with back().
 */
package MelbeVan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The recursive-descent parser of SELECT, INSERT, UPDATE, DELETE, GETDELETED and EXEC on a {@link TokenStream}. */
final class QueryParser {
    /**
     * Words that end a select item or a table reference; an identifier after an item that is not
     * in this set, compared in upper case, is read as an alias without AS.
     */
    private static final Set<String> RESERVED = new HashSet<>(Arrays.asList("SELECT", "FROM", "WHERE", "GROUP",
        "HAVING", "ORDER", "LIMIT", "OFFSET", "UNION", "ON", "JOIN", "INNER", "LEFT", "RIGHT", "FULL", "CROSS",
        "OUTER", "AS", "AND", "OR", "NOT", "BY", "SET", "VALUES", "INTO", "IS", "IN", "LIKE", "BETWEEN", "CASE",
        "WHEN", "THEN", "ELSE", "END", "ASC", "DESC", "DISTINCT", "ALL", "USING"));

    private final TokenStream tokens;

    private QueryParser(TokenStream tokens) {
        this.tokens = tokens;
    }

    /** Parses one statement; the whole text must be used. */
    public static QueryNode parse(TokenStream tokens) {
        QueryParser p = new QueryParser(tokens);
        QueryNode node = p.statement();
        // Any token left after the single statement, such as a second statement or a stray word,
        // is reported as unknown.
        if (!tokens.atEnd())
            throw p.unknown(tokens.peek());
        return node;
    }

    /** Parses a table name: {@code [catalog.][schema.]table}. */
    public static QueryBlock parseTableReference(TokenStream tokens) {
        // Reads one to three dotted identifiers and leaves whatever follows in the stream for the
        // caller.
        return new QueryParser(tokens).tableName().build();
    }

    private SqlException unknown(Token t) {
        return tokens.error(Messages.format("Unknown token {0} encountered during parsing at position {1}", t.text,
            t.position));
    }

    /**
     * Consumes the next token only when it matches, so optional words can be tested without losing
     * input.
     */
    private boolean accept(String word) {
        if (!tokens.peek().is(word))
            return false;
        tokens.next();
        return true;
    }

    private String identifier() {
        Token t = tokens.next();
        // Only a token of type IDENTIFIER is taken as a name; any other type raises the
        // unknown-token error.
        if (t.type != TokenType.IDENTIFIER)
            throw unknown(t);
        return t.text;
    }

    private QueryNode statement() {
        // Peeked before the accepts so that the SELECT / '(' test and the final error still see
        // the first token.
        Token t = tokens.peek();
        if (accept("INSERT")) {
            // INTO is optional: INSERT t VALUES (1) parses the same as INSERT INTO t VALUES (1).
            accept("INTO");
            QueryBlock table = tableName().build();
            List<String> columns = new ArrayList<>();
            if (accept("(")) {
                do
                    columns.add(identifier());
                while (accept(","));
                tokens.expect(")");
            }
            // Without VALUES the rest must be a query, as in INSERT INTO t (a) SELECT x FROM s,
            // and the node gets null rows.
            if (!accept("VALUES"))
                return new InsertNode(table, columns, null, query());
            List<List<Expression>> rows = new ArrayList<>();
            // Each parenthesised group is one row: VALUES (1, 2), (3, 4) gives two lists of two
            // expressions.
            do {
                tokens.expect("(");
                rows.add(expressionList());
                tokens.expect(")");
            } while (accept(","));
            return new InsertNode(table, columns, rows, null);
        }
        if (accept("UPDATE")) {
            QueryBlock table = tableName().build();
            tokens.expect("SET");
            List<String> columns = new ArrayList<>();
            List<Expression> values = new ArrayList<>();
            // At least one assignment is required; each column pairs with the value at the same
            // index in values.
            do {
                columns.add(identifier());
                tokens.expect("=");
                values.add(expression());
            } while (accept(","));
            return new UpdateNode(table, columns, values, accept("WHERE") ? condition() : null);
        }
        if (accept("DELETE")) {
            tokens.expect("FROM");
            QueryBlock table = tableName().build();
            return new DeleteNode(table, accept("WHERE") ? condition() : null);
        }
        if (accept("GETDELETED")) {
            tokens.expect("FROM");
            return new GetDeletedNode(tableName().build());
        }
        if (accept("EXEC")) {
            ExecNode exec = new ExecNode(identifier());
            // EXEC with nothing after the procedure name has no inputs; otherwise the rest must be
            // comma-separated name = value pairs.
            if (!tokens.atEnd()) {
                do {
                    String name = identifier();
                    tokens.expect("=");
                    exec.inputs.put(name, expression());
                } while (accept(","));
            }
            return exec;
        }
        // A leading '(' starts a parenthesised query; any other first token that matched no
        // keyword is unknown.
        if (t.is("SELECT") || t.is("("))
            return query();
        throw unknown(t);
    }

    /** A query: SELECTs joined by UNION [ALL], then ORDER BY and LIMIT of the whole. */
    private SelectNode query() {
        SelectNode result = queryTerm();
        // UNION groups to the left: a UNION b UNION ALL c becomes (a UNION b) UNION ALL c, and
        // each new node takes the result so far as its left side.
        while (accept("UNION")) {
            UnionNode union = new UnionNode(result, null);
            union.setOperator(accept("ALL") ? SetOperator.UNION_ALL : SetOperator.UNION);
            union.setRight(queryTerm());
            result = union;
        }
        // ORDER BY and LIMIT are read after every union, so they attach to the whole union and not
        // to its last SELECT.
        if (accept("ORDER")) {
            tokens.expect("BY");
            do {
                Expression e = expression();
                boolean desc = accept("DESC");
                // ASC is accepted but changes nothing; only DESC is recorded.
                if (!desc)
                    accept("ASC");
                result.getOrderBy().add(new OrderByItem(e, desc));
            } while (accept(","));
        }
        if (accept("LIMIT")) {
            Expression first = expression();
            // LIMIT 10, 20 puts the offset first (offset 10, limit 20), which is the same as LIMIT
            // 20 OFFSET 10.
            if (accept(",")) {
                result.setOffset(first);
                result.setLimit(expression());
            } else {
                result.setLimit(first);
                if (accept("OFFSET"))
                    result.setOffset(expression());
            }
        }
        return result;
    }

    private SelectNode queryTerm() {
        // A parenthesised query here goes back through query, so it may carry its own ORDER BY and
        // LIMIT.
        if (accept("(")) {
            SelectNode inner = query();
            tokens.expect(")");
            return inner;
        }
        tokens.expect("SELECT");
        boolean distinct = accept("DISTINCT");
        // ALL after SELECT is accepted and dropped; only DISTINCT is kept.
        if (!distinct)
            accept("ALL");
        MutableList<ColumnExpression> columns = new MutableList<>();
        do
            columns.add(selectItem());
        while (accept(","));
        MutableList<QueryBlock> tables = new MutableList<>();
        if (accept("FROM")) {
            // FROM DUAL leaves the table list empty, the same as having no FROM at all.
            if (!accept("DUAL")) {
                do
                    tables.add(fromItem());
                while (accept(","));
            }
        }
        // A query with no FROM items becomes a DummyTableNode, which marks it as a query on no
        // table.
        SelectNode select = tables.isEmpty() ? new DummyTableNode(null) : new SelectNode(null);
        select.setColumns(columns);
        select.setTables(tables);
        select.setDistinct(distinct);
        if (accept("WHERE"))
            select.setWhere(condition());
        if (accept("GROUP")) {
            tokens.expect("BY");
            select.getGroupBy().addAll(expressionList());
        }
        if (accept("HAVING"))
            select.setHaving(condition());
        return select;
    }

    private ColumnExpression selectItem() {
        if (accept("*"))
            return new SelectAllColumn();
        Token t = tokens.peek();
        ColumnExpression e = (ColumnExpression) expression();
        // For t.*, primary has returned a ColumnRef for t and stepped back to the dot, so the dot
        // and star are consumed here and the saved token t supplies the qualifier.
        if (e instanceof ColumnRef && tokens.peek().is(".")) { // t.*
            tokens.next();
            tokens.expect("*");
            return new SelectAllColumn(t.text);
        }
        // After AS any next token becomes the alias; without AS only a non-reserved identifier
        // does, so SELECT a b gets alias b but SELECT a FROM t stops at FROM.
        if (accept("AS"))
            e.alias = tokens.next().text;
        else if (tokens.peek().type == TokenType.IDENTIFIER && !RESERVED.contains(tokens.peek().text.toUpperCase()))
            e.alias = tokens.next().text;
        return e;
    }

    private QueryBlock.Builder tableName() {
        String a = identifier(), b = null, c = null;
        if (accept(".")) {
            b = identifier();
            if (accept("."))
                c = identifier();
        }
        // Parts are assigned by how many were read: a is the table, a.b is schema a and table b,
        // and a.b.c is catalog a, schema b and table c.
        return c != null ? QueryBlock.builder(a, b, c) : b != null ? QueryBlock.builder(null, a, b)
            : QueryBlock.named(a);
    }

    /** A FROM item with the joins that follow it. */
    private QueryBlock fromItem() {
        // Joins nest to the right: a JOIN b ON x JOIN c ON y gives a, whose join holds b, and b's
        // join holds c, built through joinRest.
        QueryBlock.Builder left = primaryTable();
        JoinType type = joinType();
        if (type != null) {
            QueryBlock.Builder rightStart = primaryTable();
            // ON is optional, so a join without it, such as a CROSS JOIN, gets a null condition.
            Condition on = accept("ON") ? condition() : null;
            left.join(new JoinCondition(on, joinRest(rightStart), type, null));
        }
        return left.build();
    }

    /** The right side of a join, with the joins that follow it. */
    private QueryBlock joinRest(QueryBlock.Builder start) {
        // Recurses until no join type follows, so each builder is built only after its own join to
        // the next item is set.
        JoinType type = joinType();
        if (type != null) {
            QueryBlock.Builder next = primaryTable();
            Condition on = accept("ON") ? condition() : null;
            start.join(new JoinCondition(on, joinRest(next), type, null));
        }
        return start.build();
    }

    private JoinType joinType() {
        JoinType type = null;
        if (accept("INNER"))
            type = JoinType.INNER;
        else if (accept("CROSS"))
            type = JoinType.CROSS;
        else if (accept("LEFT"))
            type = JoinType.LEFT;
        else if (accept("RIGHT"))
            type = JoinType.RIGHT;
        else if (accept("FULL"))
            type = JoinType.FULL;
        // OUTER is allowed only after a type word, and a type word not followed by JOIN fails in
        // expect.
        if (type != null)
            accept("OUTER");
        // With no type word, only a bare JOIN continues, and it counts as INNER; otherwise there
        // is no join here.
        if (type == null && !tokens.peek().is("JOIN"))
            return null;
        tokens.expect("JOIN");
        return type == null ? JoinType.INNER : type;
    }

    private QueryBlock.Builder primaryTable() {
        QueryBlock.Builder b;
        if (accept("(")) {
            // Inside parentheses, SELECT or another '(' starts a derived table; anything else is a
            // parenthesised join kept as the inner block.
            if (tokens.peek().is("SELECT") || tokens.peek().is("(")) {
                b = new QueryBlock.Builder(query());
            } else {
                b = new QueryBlock.Builder(null).inner(fromItem());
            }
            tokens.expect(")");
        } else {
            b = tableName();
        }
        // Uses the same alias rule as select items, except that after AS the alias must be an
        // identifier: FROM t x aliases t as x.
        if (accept("AS") || (tokens.peek().type == TokenType.IDENTIFIER
            && !RESERVED.contains(tokens.peek().text.toUpperCase())))
            b.alias(identifier());
        return b;
    }

    private MutableList<Expression> expressionList() {
        MutableList<Expression> list = new MutableList<>();
        do
            list.add(expression());
        while (accept(","));
        return list;
    }

    /** A condition: a plain value used as one becomes {@code value IS TRUE}. */
    private Condition condition() {
        return toCondition(expression());
    }

    private static Condition toCondition(Expression e) {
        return e instanceof Condition ? (Condition) e
            : new Comparison(e, ComparisonOperator.IS, new LiteralValue(TokenType.IDENTIFIER, "TRUE"));
    }

    private Expression expression() {
        Expression left = andExpression();
        // OR binds loosest and groups to the left: a AND b OR c parses as (a AND b) OR c. The
        // false flag marks OR, and true marks AND below.
        while (accept("OR"))
            left = new BinaryCondition(toCondition(left), false, toCondition(andExpression()));
        return left;
    }

    private Expression andExpression() {
        Expression left = notExpression();
        while (accept("AND"))
            left = new BinaryCondition(toCondition(left), true, toCondition(notExpression()));
        return left;
    }

    private Expression notExpression() {
        // NOT applies to a whole NOT-level term and may repeat, so NOT NOT a nests two
        // UnaryConditions.
        if (accept("NOT"))
            return new UnaryCondition(toCondition(notExpression()));
        if (tokens.peek().is("EXISTS")) {
            tokens.next();
            // EXISTS becomes a SubqueryCondition with no left operand.
            return new SubqueryCondition(null, false, subquery());
        }
        return predicate();
    }

    private SubqueryNode subquery() {
        tokens.expect("(");
        SubqueryNode node = new SubqueryNode(query());
        tokens.expect(")");
        return node;
    }

    private Expression predicate() {
        Expression left = concat();
        // Loops so that postfix tests chain left to right, as in a = b = c comparing (a = b) with
        // c, and returns when no comparison, IS, LIKE, IN or BETWEEN follows.
        for (;;) {
            ComparisonOperator op = comparisonOperator();
            if (op != null) {
                if (tokens.peek().is("ALL") || tokens.peek().is("ANY") || tokens.peek().is("SOME")) {
                    // ANY and SOME both give all = false; only ALL sets it.
                    boolean all = tokens.next().is("ALL");
                    left = new QuantifiedCondition(left, op, all, subquery());
                } else {
                    left = new Comparison(left, op, concat());
                }
                continue;
            }
            if (accept("IS")) {
                boolean not = accept("NOT");
                if (accept("DISTINCT")) {
                    tokens.expect("FROM");
                    left = new Comparison(left, not ? ComparisonOperator.IS_NOT_DISTINCT_FROM
                        : ComparisonOperator.IS_DISTINCT_FROM, concat());
                } else {
                    // IS and IS NOT take the very next token as a literal, as in IS NULL or IS
                    // TRUE, whatever that token is.
                    left = new Comparison(left, not ? ComparisonOperator.IS_NOT : ComparisonOperator.IS,
                        new LiteralValue(tokens.next()));
                }
                continue;
            }
            // A NOT here must be followed by LIKE, IN or BETWEEN; otherwise the next token is
            // reported as unknown.
            boolean not = tokens.peek().is("NOT");
            if (not)
                tokens.next();
            if (accept("LIKE")) {
                left = new Comparison(left, not ? ComparisonOperator.NOT_LIKE : ComparisonOperator.LIKE, concat());
            } else if (accept("IN")) {
                if (tokens.peek().is("(") && isSubqueryAhead()) {
                    left = new SubqueryCondition(left, not, subquery());
                } else {
                    tokens.expect("(");
                    // A value list expands into ORed equalities: a IN (1, 2, 3) becomes (a = 1 OR
                    // a = 2) OR a = 3, and NOT IN wraps the whole in a UnaryCondition.
                    Condition any = null;
                    for (Expression e : expressionList()) {
                        Condition eq = new Comparison(left, ComparisonOperator.EQ, e);
                        any = any == null ? eq : new BinaryCondition(any, false, eq);
                    }
                    tokens.expect(")");
                    left = not ? new UnaryCondition(any) : any;
                }
            } else if (accept("BETWEEN")) {
                // low is read with concat, which stops before AND, so this AND is consumed by
                // expect and is never taken as a logical AND.
                Expression low = concat();
                tokens.expect("AND");
                // a BETWEEN 1 AND 5 becomes a >= 1 AND a <= 5, with both comparisons sharing the
                // same left expression.
                Condition range = new BinaryCondition(new Comparison(left, ComparisonOperator.GE, low), true,
                    new Comparison(left, ComparisonOperator.LE, concat()));
                left = not ? new UnaryCondition(range) : range;
            } else if (not) {
                throw unknown(tokens.peek());
            } else {
                return left;
            }
        }
    }

    private boolean isSubqueryAhead() {
        // Steps past the '(' to check for SELECT, then steps back so the caller still sees the
        // '('.
        tokens.next();
        boolean sub = tokens.peek().is("SELECT");
        tokens.back();
        return sub;
    }

    private ComparisonOperator comparisonOperator() {
        // Each symbol maps to the operator at the same index, so both <> and != give NE; only
        // OPERATOR tokens with exactly this text match.
        String[] symbols = { "=", "<>", "!=", "<", "<=", ">", ">=" };
        ComparisonOperator[] ops = { ComparisonOperator.EQ, ComparisonOperator.NE, ComparisonOperator.NE,
            ComparisonOperator.LT, ComparisonOperator.LE, ComparisonOperator.GT, ComparisonOperator.GE };
        Token t = tokens.peek();
        if (t.type != TokenType.OPERATOR)
            return null;
        for (int i = 0; i < symbols.length; i++)
            if (t.text.equals(symbols[i])) {
                tokens.next();
                return ops[i];
            }
        return null;
    }

    private Expression concat() {
        Expression left = additive();
        // a || b becomes CONCAT(a, b), which binds looser than + and -.
        while (accept("||"))
            left = call("CONCAT", left, additive());
        return left;
    }

    private Expression additive() {
        Expression left = term();
        // Arithmetic becomes calls named by the operator text; a + b * c gives +(a, *(b, c))
        // because term reads * / % first.
        while (tokens.peek().is("+") || tokens.peek().is("-"))
            left = call(tokens.next().text, left, term());
        return left;
    }

    private Expression term() {
        Expression left = unary();
        while (tokens.peek().is("*") || tokens.peek().is("/") || tokens.peek().is("%"))
            left = call(tokens.next().text, left, unary());
        return left;
    }

    private Expression unary() {
        // Unary minus nests, so - - a gives NEG(NEG(a)); a leading + is dropped.
        if (accept("-"))
            return call("NEG", unary());
        accept("+");
        return primary();
    }

    private static FunctionCall call(String name, Expression... args) {
        MutableList<Expression> list = new MutableList<>();
        list.addAll(Arrays.asList(args));
        return new FunctionCall(name, null, list);
    }

    private Expression primary() {
        Token t = tokens.next();
        // NULL, TRUE and FALSE are read as literals whatever their token type.
        if (t.type == TokenType.NUMBER || t.type == TokenType.STRING || t.type == TokenType.BINARY || t.is("NULL") || t.is("TRUE") || t.is("FALSE"))
            return new LiteralValue(t);
        if (t.is("(")) {
            if (tokens.peek().is("SELECT")) {
                // Steps back to the '(' so that subquery can expect it again.
                tokens.back();
                return new SubqueryExpression(subquery());
            }
            Expression e = expression();
            tokens.expect(")");
            return e;
        }
        if (t.is("CASE")) {
            MutableList<Expression> args = new MutableList<>();
            // The first argument is the CASE operand, or null for a searched CASE, where each WHEN
            // takes a condition. WHEN and THEN values follow in pairs, and the last argument is
            // the ELSE value or null: CASE x WHEN 1 THEN 'a' END gives [x, 1, 'a', null].
            args.add(tokens.peek().is("WHEN") ? null : expression());
            while (accept("WHEN")) {
                args.add(args.get(0) == null ? condition() : expression());
                tokens.expect("THEN");
                args.add(expression());
            }
            args.add(accept("ELSE") ? expression() : null);
            tokens.expect("END");
            return new FunctionCall("CASE", null, args);
        }
        if (t.type != TokenType.IDENTIFIER)
            throw unknown(t);
        if (accept("(")) {
            MutableList<Expression> args = new MutableList<>();
            // A star argument, as in COUNT(*), becomes a SelectAllColumn. DISTINCT wraps only the
            // first argument in a DISTINCT call.
            if (accept("*")) {
                args.add(new SelectAllColumn());
            } else if (!tokens.peek().is(")")) {
                if (accept("DISTINCT"))
                    args.add(call("DISTINCT", expression()));
                else
                    args.add(expression());
                while (accept(","))
                    args.add(expression());
            }
            tokens.expect(")");
            // The name is upper-cased before the registry decides whether the call is an
            // aggregate.
            String name = t.text.toUpperCase();
            return FunctionRegistry.isAggregate(name) ? new AggregateExpression(name, null, args)
                : new FunctionCall(name, null, args);
        }
        if (tokens.peek().is(".")) {
            tokens.next();
            if (tokens.peek().is("*")) {
                // For t.*, steps back to the dot and returns t alone, so selectItem reads the
                // star.
                tokens.back();
                return new ColumnRef(t.text);
            }
            // t.c becomes column c whose block is named and aliased t.
            return new ColumnRef(QueryBlock.named(t.text).alias(t.text).build(), identifier());
        }
        return new ColumnRef(t.text);
    }
}
