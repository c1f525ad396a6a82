/*
 * Builds the FROM clause of a view as one growing string. tableOrView adds comma-separated
 * sources. Each join method writes its JOIN keyword, the table and " ON ", then hands back an
 * inner join builder. The join and condition builders are non-static inner classes, so every call
 * on them appends to this outer builder in call order. endJoin returns to this builder, so more
 * tables or joins can follow.
 */
package com.lornetec.nixlibrary.utils;

import com.lornetec.nixlibrary.NixNameTable;
import com.lornetec.nixlibrary.NixNameTableAs;
import com.lornetec.nixlibrary.NixTableOrView;
import com.lornetec.nixlibrary.NixWhere;

public class NixViewFromBuilder {
    /**
     * Shared by this class and both inner builder classes; toString returns it as built, with no
     * checks that wraps or conditions are complete.
     */
    private final StringBuilder builder = new StringBuilder();

    @Override
    public String toString() {
        return builder.toString();
    }

    public NixViewFromBuilder tableOrView(NixTableOrView table){
        // A comma goes in only when text already exists, so the first source has no leading comma:
        // tableOrView(a).tableOrView(b) gives "a,b".
        builder.append(builder.length() > 0 ? ',' : "").append(table);
        return this;
    }

    /**
     * Writes the source as "original as alias", e.g. a table aliased from "users" to "u" becomes
     * "users as u".
     */
    public NixViewFromBuilder tableOrView(NixNameTableAs asTable){
        builder
            .append(builder.length() > 0 ? ',' : "")
            .append(asTable.getOriginalName())
            .append(" as ")
                .append(asTable);
        return this;
    }

    public NixViewJoinBuilder leftJoin(NixTableOrView table){
        builder.append(" LEFT JOIN ").append(table).append(" ON ");
        // The join is open after " ON "; the caller must next write a condition, usually with col
        // or custom.
        return new NixViewJoinBuilder();
    }

    public NixViewJoinBuilder leftJoin(NixNameTableAs asTable){
        builder
            .append(" LEFT JOIN ")
            .append(asTable.getOriginalName())
            .append(" as ")
                .append(asTable)
            .append(" ON ");
        return new NixViewJoinBuilder();
    }

    public NixViewJoinBuilder innerJoin(NixTableOrView table){
        builder.append(" INNER JOIN ").append(table).append(" ON ");
        return new NixViewJoinBuilder();
    }

    public NixViewJoinBuilder innerJoin(NixNameTableAs asTable){
        builder
            .append(" INNER JOIN ")
            .append(asTable.getOriginalName())
            .append(" as ")
                .append(asTable)
            .append(" ON ");
        return new NixViewJoinBuilder();
    }

    /**
     * Starts the ON condition of an open join; every instance writes into the enclosing
     * NixViewFromBuilder's text.
     */
    public class NixViewJoinBuilder{
        /**
         * Continues an ON condition once a column has been written. Methods append operators,
         * literals and connectors with no check on their order, so the caller keeps the SQL valid.
         */
        public class NixViewJoinWhereBuilder{
            /**
             * Compares with another column: after col(a, "id"), equal(b, "aId") yields "a.id =
             * b.aId", using each table's string form.
             */
            public NixViewJoinWhereBuilder equal(NixNameTable table, String field){
                builder.append(" = ");
                return col(table, field);
            }

            /**
             * The value's SQL text comes from NixWhere.str. Number arguments resolve to the Number
             * overload instead, which appends the number's plain text.
             */
            public NixViewJoinWhereBuilder equal(Object field){
                builder.append(" = ").append(NixWhere.str(field));
                return this;
            }

            public NixViewJoinWhereBuilder equal(Number field){
                builder.append(" = ").append(field);
                return this;
            }

            /**
             * Parentheses are not counted; each startWrap or colStartWrap needs a matching
             * endWrap.
             */
            public NixViewJoinWhereBuilder startWrap(){
                builder.append('(');
                return this;
            }

            public NixViewJoinWhereBuilder endWrap(){
                builder.append(')');
                return this;
            }

            public NixViewJoinWhereBuilder notEqual(NixNameTable table, String field){
                builder.append(" != ");
                return col(table, field);
            }

            public NixViewJoinWhereBuilder notEqual(Object field){
                builder.append(" != ").append(NixWhere.str(field));
                return this;
            }

            public NixViewJoinWhereBuilder notEqual(Number field){
                builder.append(" != ").append(field);
                return this;
            }

            public NixViewJoinWhereBuilder and(){
                builder.append(" AND ");
                return this;
            }

            public NixViewJoinWhereBuilder or(){
                builder.append(" OR ");
                return this;
            }

            public NixViewJoinWhereBuilder and(NixNameTable table, String field){
                and();
                return col(table, field);
            }

            public NixViewJoinWhereBuilder or(NixNameTable table, String field){
                or();
                return col(table, field);
            }

            public NixViewJoinWhereBuilder orStartWrap(NixNameTable table, String field){
                or();
                return colStartWrap(table, field);
            }

            /**
             * Appends the same " AND " as and(), then opens a parenthesis before the column, e.g.
             * " AND (a.flag".
             */
            public NixViewJoinWhereBuilder andStartWrap(NixNameTable table, String field){
                builder.append(" AND ");
                return colStartWrap(table, field);
            }

            /**
             * Uses the boolean literal text held in NixWhere.TRUE.
             */
            public NixViewJoinWhereBuilder equalsTrue(){
                builder.append(" = ").append(NixWhere.TRUE);
                return this;
            }

            public NixViewJoinWhereBuilder notEqualsTrue(){
                builder.append(" != ").append(NixWhere.TRUE);
                return this;
            }

            public NixViewJoinWhereBuilder equalsFalse(){
                builder.append(" = ").append(NixWhere.FALSE);
                return this;
            }

            public NixViewJoinWhereBuilder notEqualsFalse(){
                builder.append(" != ").append(NixWhere.FALSE);
                return this;
            }

            /**
             * Compares with the SQL empty-string literal ''.
             */
            public NixViewJoinWhereBuilder equalsEmpty(){
                builder.append(" = ").append("''");
                return this;
            }

            public NixViewJoinWhereBuilder notEqualsEmpty(){
                builder.append(" != ").append("''");
                return this;
            }

            public NixViewJoinWhereBuilder orNullable(NixNameTable table, String field){
                // The returned builder comes from col, but it writes to the same shared text as
                // this one.
                return or().nullable(table, field);
            }

            public NixViewJoinWhereBuilder orNotNull(NixNameTable table, String field){
                return or().notNull(table, field);
            }

            public NixViewJoinWhereBuilder andNullable(NixNameTable table, String field){
                return and().nullable(table, field);
            }

            public NixViewJoinWhereBuilder andNotNull(NixNameTable table, String field){
                return and().notNull(table, field);
            }

            public NixViewJoinWhereBuilder nullable(NixNameTable table, String field){
                return col(table, field).nullable();
            }

            public NixViewJoinWhereBuilder notNull(NixNameTable table, String field){
                return col(table, field).notNull();
            }

            public NixViewJoinWhereBuilder nullable(){
                builder.append(" IS NULL");
                return this;
            }

            public NixViewJoinWhereBuilder notNull(){
                builder.append(" IS NOT NULL");
                return this;
            }

            /**
             * Appends the argument's string form unchanged, for SQL the other methods cannot
             * express.
             */
            public NixViewJoinWhereBuilder custom(Object custom){
                builder.append(custom);
                return this;
            }

            public NixViewJoinWhereBuilder andNotInSubquery(String col, String subquery){
                return and().notInSubquery(col, subquery);
            }

            public NixViewJoinWhereBuilder orNotInSubquery(String col, String subquery){
                return or().notInSubquery(col, subquery);
            }

            public NixViewJoinWhereBuilder andInSubquery(String col, String subquery){
                return and().inSubquery(col, subquery);
            }

            public NixViewJoinWhereBuilder orInSubquery(String col, String subquery){
                return or().inSubquery(col, subquery);
            }

            /**
             * NixWhere produces the whole IN-subquery fragment; no connector is added, so use
             * andInSubquery or orInSubquery after an earlier condition.
             */
            public NixViewJoinWhereBuilder inSubquery(String col, String subquery) {
                builder.append(NixWhere.inSubquery(col, subquery));
                return this;
            }

            public NixViewJoinWhereBuilder notInSubquery(String col, String subquery) {
                builder.append(NixWhere.notInSubquery(col, subquery));
                return this;
            }

            /**
             * Goes through the enclosing join builder, so it lands on the same NixViewFromBuilder
             * that began the join.
             */
            public NixViewFromBuilder endJoin(){
                return NixViewJoinBuilder.this.endJoin();
            }

        }

        public NixViewJoinWhereBuilder col(NixNameTable table, String field){
            // Writes a qualified column "table.field" and begins the condition chain with a new
            // condition builder.
            builder.append(table).append('.').append(field);
            return new NixViewJoinWhereBuilder();
        }

        public NixViewJoinWhereBuilder colStartWrap(NixNameTable table, String field){
            // As col, but an opening parenthesis is written first and must later be closed with
            // endWrap.
            builder.append('(').append(table).append('.').append(field);
            return new NixViewJoinWhereBuilder();
        }

        /**
         * Appends raw text right after " ON ", for a whole condition not built with col.
         */
        public NixViewJoinBuilder custom(Object custom){
            builder.append(custom);
            return this;
        }

        public NixViewFromBuilder endJoin(){
            return NixViewFromBuilder.this;
        }
    }
}
