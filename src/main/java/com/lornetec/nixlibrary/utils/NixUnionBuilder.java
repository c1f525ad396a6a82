/*
 * Builds the tail of a compound SELECT as SQL text. Each unionAll call appends one UNION ALL
 * member, and where, groupBy and having append their clauses in call order, so a clause binds to
 * whichever member comes before it. toString puts a UNION ALL member made from the constructor's
 * projection and FROM builders in front of that text, so the result starts with UNION ALL and
 * follows another query.
 */
package com.lornetec.nixlibrary.utils;

import android.support.annotation.NonNull;

import java.text.MessageFormat;

public class NixUnionBuilder {
    private static final String UNION_ALL = " UNION ALL SELECT {0} FROM {1} ";
    private static final String WHERE = " WHERE ";

    /**
     * Holds only the text appended by chained calls; the constructor's member is not stored here
     * but formatted fresh in toString.
     */
    private final StringBuilder builder = new StringBuilder();

    @NonNull
    private final NixProjectionBuilder select;
    @NonNull
    private final NixViewFromBuilder from;

    public NixUnionBuilder(@NonNull NixProjectionBuilder select, @NonNull NixViewFromBuilder from) {
        this.select = select;
        this.from = from;
    }

    public NixUnionBuilder unionAll(
        @NonNull NixProjectionBuilder select,
        @NonNull NixViewFromBuilder from) {
        // MessageFormat fills {0} and {1} with each builder's string form, e.g. projection "a, b"
        // and from "t" give " UNION ALL SELECT a, b FROM t ".
        builder.append(MessageFormat.format(UNION_ALL, select, from));

        return this;
    }

    public NixUnionBuilder where(@NonNull String where) {
        builder.append(WHERE).append(where);
        return this;
    }

    public NixUnionBuilder groupBy(@NonNull String groupBy) {
        builder.append(" GROUP BY ").append(groupBy);
        return this;
    }

    public NixUnionBuilder having(@NonNull String having) {
        builder.append(" HAVING ").append(having);
        return this;
    }

    @Override
    public String toString() {
        return MessageFormat.format(UNION_ALL, select, from) + builder;
    }

    @NonNull
    public NixProjectionBuilder getSelect() {
        return select;
    }

    @NonNull
    public NixViewFromBuilder getFrom() {
        return from;
    }

    public StringBuilder getBuilder() {
        return builder;
    }
}
