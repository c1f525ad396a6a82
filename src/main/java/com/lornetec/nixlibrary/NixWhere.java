/*
 * Builds SQL fragments as plain strings for WHERE clauses, subqueries, IN lists, LIKE patterns and
 * aggregate projections. The helpers only concatenate or format text and execute nothing, so the
 * caller joins the fragments and supplies arguments for any ? placeholders when running the query.
 * Column-only helpers such as equal(column) insert ARG, a bound placeholder. Value helpers write
 * numbers unquoted and pass other objects through str, which quotes and escapes them. Aggregate
 * helpers alias their result to the NixCols names, so the value can be read back by a fixed column
 * name.
 */
package com.lornetec.nixlibrary;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lornetec.nixlibrary.database.NixCoreWhere;
import com.lornetec.nixlibrary.utils.NixException;
import com.lornetec.nixlibrary.utils.NixProjectionBuilder;
import com.lornetec.nixlibrary.utils.NixUnionBuilder;
import com.lornetec.nixlibrary.utils.NixViewFromBuilder;

import java.text.MessageFormat;
import java.util.Collection;

/**
 * 用于生成Where语句
 */
public abstract class NixWhere extends NixCoreWhere {


    private static final String WHERE = " WHERE ";

    public static final String ARG = " ? ";

    /**
     * Joins without parentheses. SQL binds AND tighter than OR, so when mixing with or(), wrap the
     * part that must stay together.
     */
    public static String and(String colOrCondition1, String colOrCondition2) {
        return colOrCondition1 + AND + colOrCondition2;
    }

    /**
     * 生成以与查询条件的表达式，使用参数的形式
     *
     * @param colOrCondition 第一个条件列
     * @param col            第二个查询条件列
     * @return 表达式
     */
    public static String andEqual(String colOrCondition, String col) {
        // Adds one ? placeholder to bind. andEqual("x = 1", "y") yields x = 1 AND y = ? with extra
        // spaces.
        return colOrCondition + AND + equal(col);
    }

    public static String andNotEqual(String colOrCondition, String col) {
        return colOrCondition + AND + notEqual(col);
    }

    public static String count(String col) {
        // count("id") gives COUNT(id) aliased as countRow, spacing aside.
        return MessageFormat.format(COUNT_COL, col) + AS + NixCols.COUNT_ROW;
    }

    public static String or(String colOrCondition1, String colOrCondition2) {
        return colOrCondition1 + OR + colOrCondition2;
    }

    public static String orEqual(String colOrCondition1, String col) {
        return colOrCondition1 + OR + equal(col);
    }

    public static String orNotEqual(String colOrCondition1, String col) {
        return colOrCondition1 + OR + notEqual(col);
    }

    public static final String AND = " AND ";

    public static final String OR = " OR ";

    /**
     * str(7) gives 7 inside single quotes. A value containing a quote, like a'b, becomes 'a''b'.
     */
    public static String str(Object value) {
        return '\'' + escape(value) + '\'';
    }

    // Doubles embedded quotes so the value stays inside its single-quoted literal
    private static String escape(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    public static String wrap(String colOrCondition) {
        // Keeps a combined condition together when it is joined with others, as in and(wrap(or(a,
        // b)), c).
        return '(' + colOrCondition + ')';
    }

    public static String equal(String column) {
        // Compares against the bound placeholder. The caller supplies the value in the selection
        // arguments.
        return equal(column, ARG);
    }

    private static final String LIKE_COL = " LIKE ? ";
    /**
     * In these MessageFormat patterns {0} is replaced by the search text and % is SQL's
     * any-sequence wildcard. likeArgAny("ab") gives %ab%, likeArgStart gives %ab and likeArgEnd
     * gives ab%.
     */
    private static final String LIKE_ARG_ANY = "%{0}%";
    private static final String LIKE_ARG_START = "%{0}";
    private static final String LIKE_ARG_END = "{0}%";
    private static final String LIKE_ARG = "{0}";
    public static final String EQUALS = " = ";
    public static final String NOT_EQUALS = " != ";

    public static String notEqual(String column) {
        return notEqual(column, ARG);
    }

    public static String equalsTrue(String column) {
        // Booleans are compared as the integers TRUE = 1 and FALSE = 0, so equalsTrue("done")
        // gives done = 1.
        return equalValue(column, TRUE);
    }

    public static String notEqualsTrue(String column) {
        return notEqualValue(column, TRUE);
    }

    public static String equalsFalse(String column) {
        return equalValue(column, FALSE);
    }

    public static String notEqualsFalse(String column) {
        return notEqualValue(column, FALSE);
    }

    public static String equalsEmpty(String column) {
        // EMPTY is the SQL literal '' (two single quotes), so this matches an empty string, not
        // NULL.
        return equal(column, EMPTY);
    }

    public static String notEqualsEmpty(String column) {
        return notEqual(column, EMPTY);
    }

    /**
     * Chosen over the Object overload for any Number, including a boxed int. The value is written
     * unquoted, so equalValue("age", 3) gives age = 3.
     */
    public static String equalValue(String column, Number value) {
        return column + EQUALS + value;
    }

    /**
     * Any non-Number value is quoted through str, so equalValue("word", "it's") gives word =
     * 'it''s'.
     */
    public static String equalValue(String column, Object value) {
        return column + EQUALS + str(value);
    }

    public static String equal(String column1, String column2) {
        // Joins two raw expressions unchanged, so column2 may be another column, ARG or a literal
        // such as EMPTY.
        return column1 + EQUALS + column2;
    }

    public static String notEqualValue(String column, Number value) {
        return column + NOT_EQUALS + value;
    }

    public static String notEqualValue(String column, Object value) {
        return column + NOT_EQUALS + str(value);
    }

    public static String notEqual(String column1, String column2) {
        return column1 + NOT_EQUALS + column2;
    }

    /**
     * The leading space lets IS_NULL and IS_NOT_NULL be built from it and appended straight after
     * a column name.
     */
    protected static final String NULL = " NULL";

    public static final String IS_NULL = " IS" + NULL;

    public static final String IS_NOT_NULL = " IS NOT" + NULL;

    public static String notNull(String column) {
        return column + IS_NOT_NULL;
    }

    public static String nullable(String column) {
        return column + IS_NULL;
    }

    public static String likeArgAny(CharSequence likeArg) {
        // MessageFormat inserts the argument's toString(), and a null argument becomes the text
        // null.
        return MessageFormat.format(LIKE_ARG_ANY, likeArg);
    }

    public static String likeArgStart(CharSequence likeArg) {
        return MessageFormat.format(LIKE_ARG_START, likeArg);
    }

    public static String likeArgEnd(CharSequence likeArg) {
        return MessageFormat.format(LIKE_ARG_END, likeArg);
    }

    public static String likeArg(CharSequence likeArg) {
        return MessageFormat.format(LIKE_ARG, likeArg);
    }

    public static String likeCol(CharSequence column) {
        // Pairs with the likeArg helpers: the pattern goes in the selection arguments, for example
        // likeCol("name") bound to likeArgAny("ab").
        return column + LIKE_COL;
    }

    /**
     * In these templates {0} is the selected field, {1} the source and {2} the WHERE condition or
     * GROUP BY list. RAW_SUBQUERY has no closing parenthesis, so SUBQUERY_WHERE can add WHERE and
     * the condition before closing it.
     */
    private static final String RAW_SUBQUERY = "(SELECT {0} FROM {1}";
    private static final String SUBQUERY = "(SELECT {0} FROM {1})";
    private static final String SUBQUERY_WHERE = RAW_SUBQUERY + WHERE + "{2})";
    private static final String SUBQUERY_GROUP_BY = "(SELECT {0} FROM {1} GROUP BY {2})";

    public static final String ORDER_BY = " ORDER BY ";
    public static final String GROUP_BY = " GROUP BY ";
    public static final String HAVING = " HAVING ";

    public static String subquery(NixColumnType type) {
        // The source is the table or view of the column's bean. Both values are formatted through
        // toString(), giving (SELECT col FROM source).
        return MessageFormat.format(SUBQUERY, type, type.bean.getTableOrView());
    }

    public static String subqueryWhere(NixColumnType type, String querySQL) {
        return MessageFormat.format(SUBQUERY_WHERE, type, type.bean.getTableOrView(), querySQL);
    }

    public static String subqueryGroupBy(NixColumnType type, String querySQL) {
        return MessageFormat.format(SUBQUERY_GROUP_BY, type, type.bean.getTableOrView(), querySQL);
    }

    public static String subquery(String field, NixView view) {
        // Selects a named field from a view, formatted through its toString(), using the same
        // templates as the column overloads.
        return MessageFormat.format(SUBQUERY, field, view);
    }

    public static String subqueryWhere(String field, NixView view, String querySQL) {
        return MessageFormat.format(SUBQUERY_WHERE, field, view, querySQL);
    }

    public static String subqueryGroupBy(String field, NixView view, String querySQL) {
        return MessageFormat.format(SUBQUERY_GROUP_BY, field, view, querySQL);
    }

    public static final String UNION = " UNION ";
    public static final String UNION_ALL = " UNION ALL ";

    private static final String IN = " {0} IN ({1}) ";
    private static final String NOT_IN = " {0} NOT IN ({1}) ";
    /**
     * The subquery forms add no parentheses of their own, because subquery() results already carry
     * them: inSubquery("id", subquery(t)) gives id IN (SELECT ...).
     */
    private static final String IN_SUBQUERY = " {0} IN {1} ";
    private static final String NOT_IN_SUBQUERY = " {0} NOT IN {1} ";

    public static String inSubquery(String col, String subquery) {
        return MessageFormat.format(IN_SUBQUERY, col, subquery);
    }

    public static String notInSubquery(String col, String subquery) {
        return MessageFormat.format(NOT_IN_SUBQUERY, col, subquery);
    }

    public static String in(String col, String value, @Nullable String... params) {
        return whereIn(col, IN, value, params);
    }

    public static String notIn(String col, String value, @Nullable String... params) {
        return whereIn(col, NOT_IN, value, params);
    }

    public static String in(@NonNull String col, @NonNull String[] params) {
        return whereIn(col, IN, params);
    }

    public static String in(@NonNull String col, @NonNull Collection<String> paramList) {
        // Collection forms convert to an array and reuse the array path, so an empty collection
        // also throws NixException.
        return whereIn(col, IN, paramList.toArray(new String[paramList.size()]));
    }

    public static String notIn(@NonNull String col, @NonNull String[] params) {
        return whereIn(col, NOT_IN, params);
    }

    public static String notIn(@NonNull String col, @NonNull Collection<String> paramList) {
        return whereIn(col, NOT_IN, paramList.toArray(new String[paramList.size()]));
    }

    private static String whereIn(@NonNull String col, @NonNull String in, @NonNull String[] params) {
        // An empty array throws NixException. Its message is the fragment with null where the
        // values would go, such as c IN (null).
        if (params.length == 0) {
            throw new NixException(MessageFormat.format(in, col, "null"));
        }

        StringBuilder builder = new StringBuilder();
        // The first value is always kept, even if empty, while later null or empty values are
        // dropped: {"a", "", "b"} gives  c IN ('a','b') .
        builder.append(str(params[0]));
        for (int i = 1; i < params.length; i++) {
            if (!TextUtils.isEmpty(params[i])) {
                builder.append(',').append(str(params[i]));
            }
        }
        return MessageFormat.format(in, col, builder);
    }

    /**
     * Every value, including the first, is quoted through str. Later null or empty values are
     * skipped, and a null array adds nothing after the first value.
     */
    private static String whereIn(@NonNull String col, @NonNull String in, @NonNull String param,
                                  @Nullable String... params) {
        StringBuilder builder = new StringBuilder();
        builder.append(str(param));
        if (params != null) {
            for (String str : params) {
                if (!TextUtils.isEmpty(str)) {
                    builder.append(',').append(str(str));
                }
            }
        }
        return MessageFormat.format(in, col, builder);
    }

    public static String in(String col, Number value, @Nullable Number... params) {
        return whereIn(col, IN, value, params);
    }

    public static String notIn(String col, Number value, @Nullable Number... params) {
        return whereIn(col, NOT_IN, value, params);
    }

    public static String in(@NonNull String col, @NonNull Number[] params) {
        return whereIn(col, IN, params);
    }

    public static String notIn(@NonNull String col, @NonNull Number[] params) {
        return whereIn(col, NOT_IN, params);
    }

    private static String whereIn(@NonNull String col, @NonNull String in, @NonNull Number[] params) {
        // The same empty-array rule applies to numbers. Values are appended unquoted and none are
        // skipped, so a null element is written as null.
        if (params.length == 0) {
            throw new NixException(MessageFormat.format(in, col, "null"));
        }
        StringBuilder builder = new StringBuilder();
        builder.append(params[0]);
        for (int i = 1; i < params.length; i++) {
            builder.append(',').append(params[i]);
        }
        // The numbers are joined into the builder first, so MessageFormat receives plain text and
        // applies no locale grouping. A value of 1000 stays 1000 rather than 1,000.
        return MessageFormat.format(in, col, builder);
    }

    private static String whereIn(@NonNull String col, @NonNull String in, @NonNull Number param,
                                  @Nullable Number... params) {
        StringBuilder builder = new StringBuilder();
        // in("id", 1, 2, 3) gives id IN (1,2,3).
        builder.append(param);
        if (params != null) {
            for (Number number : params) {
                builder.append(',').append(number);
            }
        }
        return MessageFormat.format(in, col, builder);
    }

    public static final String LESS = " < ";
    public static final String GREATER = " > ";
    public static final String LESS_OR_EQUALS = " <= ";
    public static final String GREATER_OR_EQUALS = " >= ";

    public static String simpleUnionAllWhere(NixView view) {
        // Ends in WHERE with a trailing space, so the caller appends the condition directly.
        return simpleUnionAll(view) + NixWhere.WHERE;
    }

    public static String simpleUnionAll(NixView view) {
        // Projects every column of the view from the view itself and hands both builders to
        // NixUnionBuilder for the final text.
        final NixProjectionBuilder projectionBuilder = new NixProjectionBuilder().appendAll(view);
        final NixViewFromBuilder fromBuilder = new NixViewFromBuilder().tableOrView(view);
        return new NixUnionBuilder(projectionBuilder, fromBuilder).toString();
    }

    private static final String GROUP_CONCAT = " GROUP_CONCAT({0}) as {1}";

    public static String groupConcat(Object originalName, Object asName) {
        // groupConcat("tag", "tags") gives GROUP_CONCAT(tag) as tags. SQLite joins values with a
        // comma by default, the same character as GROUP_CONCAT_SEPARATOR.
        return MessageFormat.format(GROUP_CONCAT, originalName, asName);
    }

    public static final char GROUP_CONCAT_SEPARATOR = ',';

    public static final String GROUP_CONCAT_SEPARATOR_STR = String.valueOf(GROUP_CONCAT_SEPARATOR);

    private static final String CHECK = " CHECK({0})";

    public static String check(String tableName) {
        // The argument becomes the constraint expression, so check("age > 0") gives CHECK(age >
        // 0).
        return MessageFormat.format(CHECK, tableName);
    }

    public static final String COMMA_STR = ",";

    private static final String COUNT_COL = " COUNT({0}) ";
    private static final String SUM = " SUM({0}) ";
    private static final String MAX = " MAX({0}) ";

    private static final String MIN = " MIN({0}) ";
    public static final String EMPTY = "''";

    public static final int TRUE = 1;
    public static final int FALSE = 0;
    public static final String TRUE_STR = "1";
    public static final String FALSE_STR = "0";

    /**
     * A fixed alternative to count(col): it counts all rows and uses the same countRow alias as
     * NixCols.COUNT_ROW.
     */
    public static final String COUNT = " COUNT(*)  as countRow";

    public static String sum(String name) {
        // Each aggregate uses one fixed alias, so two sum() calls in one projection produce two
        // columns both named sumRow.
        return MessageFormat.format(SUM, name) + AS + NixCols.SUM_ROW;
    }

    public static String max(String name) {
        return MessageFormat.format(MAX, name) + AS + NixCols.MAX_ROW;
    }

    public static String min(String name) {
        return MessageFormat.format(MIN, name) + AS + NixCols.MIN_ROW;
    }

    public static final String AS = " as ";

    public static final String DOT_STR = ".";

    public static final char DOT = '.';

    public static final String LIMIT = " LIMIT ";

    /**
     * Ends in a space, so more text can follow directly.
     */
    public static final String LIMIT_ONE_ROW = LIMIT + "1 ";

    public static final String INNER_JOIN = " INNER JOIN ";

    public static final String ON = " ON ";
    protected static final String JOIN = " JOIN ";
    /**
     * Built from the protected JOIN, giving LEFT JOIN with spaces on both sides.
     */
    public static final String LEFT_JOIN = " LEFT" + JOIN;

    /**
     * Column aliases written by the aggregate and group-concat helpers. A cursor finds the
     * aggregate values under these names.
     */
    public interface NixCols extends NixCoreCols {
        String COUNT_ROW = "countRow";
        String SUM_ROW = "sumRow";
        String MAX_ROW = "maxRow";
        String MIN_ROW = "mixRow";

        String GROUP_CONCAT = "groupConcat";
    }
}
