/*
 * Binds one typed column to a table-or-view bean, holding a pending value for writes and reading
 * stored values back through NixProvider's ContentResolver. Writing goes through set, then
 * fillContentValues or update, which put this column into ContentValues for the bean's table. The
 * many read overloads fill the parts they leave out with null and land in private five-argument
 * methods (bean, projection, sort, selection, args). Those methods open a cursor with the static
 * getCursor, read this column's cells through the abstract getValue(Cursor, int), and close the
 * cursor in finally. Subclasses supply the cell reading, the ContentValues writing, typed array
 * creation, the SQL type name and the fallback defaults.
 */
package com.lornetec.nixlibrary;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lornetec.nixlibrary.database.Sort;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * NixType is the concrete subclass, which both set methods return through an unchecked cast so
 * calls can be chained. ValueType is the Java type a cell is read and written as. Subclasses
 * supply how one cursor cell is read, how the pending value goes into ContentValues, how a typed
 * array is made, the type name and both kinds of default.
 */
public abstract class NixColumnType<NixType extends NixColumnType, ValueType> {


    /**
     * SQL type keywords padded with a space on each side, so they can be concatenated into a
     * column definition without adding separators. They are package-private, so only code in this
     * package sees them.
     */
    static final String INTEGER = " INTEGER ";
    static final String REAL = " REAL ";
    /**
     * Owning table-or-view bean. Every read overload without a view argument queries it, and
     * getValue(bean, cursor, closeCursor) compares against it.
     */
    final NixTableOrViewBean bean;
    private final String columnName;
    /**
     * Schema flags fixed at construction and reported by isUnique and isIndex.
     */
    private final boolean unique, index;
    /**
     * Column default kept apart from the pending value. hasDefValue and getDefaultValue report it,
     * but getNotNullCustomValue never falls back to it: it uses the caller's default or
     * getStandardDefaultValue instead.
     */
    @Nullable
    private final ValueType defaultValue;
    /**
     * Pending value for the next insert or update. Null here means nothing has been set, which is
     * a different state from an explicitly requested null.
     */
    private ValueType value;
    /**
     * Raised when a null is requested explicitly. Together with value, it decides whether
     * fillContentValues writes this column at all.
     */
    private boolean nullableValue;

    //<editor-fold desc="Constructors">
    public NixColumnType(@NonNull NixTableOrViewBean bean, @NonNull String columnName) {
        // Each shorter constructor delegates to the six-argument one, passing a null default and
        // false for any flag it leaves out.
        this(bean, columnName, null, false, false);
    }

    public NixColumnType(@NonNull NixTableOrViewBean bean, @NonNull String columnName, boolean unique) {
        this(bean, columnName, null, unique, false);
    }

    public NixColumnType(@NonNull NixTableOrViewBean bean, @NonNull String columnName, boolean unique, boolean index) {
        this(bean, columnName, null, unique, index);
    }

    public NixColumnType(@NonNull NixTableOrViewBean bean, @NonNull String columnName, @Nullable ValueType defaultValue) {
        this(bean, columnName, defaultValue, false, false);
    }

    public NixColumnType(@NonNull NixTableOrViewBean bean, @NonNull String columnName, @Nullable ValueType defaultValue, boolean unique) {
        this(bean, columnName, defaultValue, unique, false);
    }

    public NixColumnType(@NonNull NixTableOrViewBean bean, @NonNull String columnName, @Nullable ValueType defaultValue, boolean unique, boolean index) {
        this.bean = bean;
        this.columnName = columnName;
        this.unique = unique;
        this.defaultValue = defaultValue;
        this.index = index;
        // Registration runs inside the superclass constructor, before any subclass field
        // initialisers have run. Whatever putColumn reads from this must therefore come from the
        // fields assigned just above.
        bean.putColumn(this);
    }

    //</editor-fold>

    //<editor-fold desc="Setters and getters">

    protected boolean isNotNull() {
        // The base answer is false; the method is protected so subclasses can override it.
        return false;
    }

    public void setNullableValue() {
        setNullableValue(true);
    }

    public void setNullableValue(boolean value) {
        nullableValue = value;
    }

    /**
     * A null argument is not stored; it raises the nullable flag so that fillContentValues still
     * writes this column. The return is this cast to NixType, allowing calls such as
     * col.set(5).getColumnName().
     */
    @SuppressWarnings("unchecked")
    public NixType set(@Nullable ValueType value) {
        if (value == null) {
            setNullableValue();
        } else {
            this.value = value;
        }
        return (NixType) this;
    }

    public String getColumnName() {
        return columnName;
    }

    @Override
    public String toString() {
        // The column name doubles as the string form. getColumnIndex and the columnMap lookup
        // below both pass toString(), so it must return exactly the name.
        return columnName;
    }

    public ValueType get() {
        return value;
    }

    /**
     * Reads one cell of the cursor's current row at the given column index. Every read path in
     * this class ends here.
     */
    @Nullable
    public abstract ValueType getValue(Cursor cursor, int column);

    void fillContentValues(ContentValues cv) {
        // Columns with neither a value nor the nullable flag are skipped, so ContentValues built
        // from the bean carry only the columns that were set.
        if (value != null || isNullableValue()) {
            fillContentValue(cv);
        }
    }

    /**
     * Writes this column's entry into cv with no check of its own. update calls it directly, while
     * fillContentValues guards it with the value-or-null test.
     */
    abstract void fillContentValue(ContentValues cv);

    public int update(ValueType value) {
        // Passes a null selection, and the varargs become an empty array, so updateRow receives no
        // row filter.
        return update(value, null);
    }

    public int update(ValueType value, String selection, String... selectionArgs) {
        if (value == null) {
            setNullableValue();
        } else {
            set(value);
        }
        // Only this one column goes into the ContentValues, so the update changes just this column
        // in the rows that match selection. fillContentValue is called directly because the branch
        // above has just stored the value or raised the flag.
        ContentValues cv = new ContentValues();
        fillContentValue(cv);
        // The cast requires the bean's table-or-view to be a NixTable; any other type throws
        // ClassCastException here. The method returns the count that updateRow gives back.
        return ((NixTable) bean.getTableOrView()).updateRow(cv, selection, selectionArgs);
    }

    public boolean isNullableValue() {
        return nullableValue;
    }

    /**
     * Only the value field is checked, so an explicit null requested through set(null) does not
     * change what isEmptyValue or hasValue report.
     */
    public boolean isEmptyValue() {
        return value == null;
    }

    public boolean hasValue() {
        return value != null;
    }


    //</editor-fold>

    //<editor-fold desc="Getters of array">

    @NonNull
    public ValueType[] getArray() {
        // Every getArray overload fills its missing parts with null and ends in the private
        // five-argument version. In a ContentResolver query, a null projection returns all
        // columns, a null selection returns all rows and a null sort leaves the order to the
        // provider.
        return getArray(bean, null);
    }

    @NonNull
    public ValueType[] getArray(@NonNull NixViewBean view) {
        return getArray(view, null);
    }

    /**
     * Each private NixTableOrViewBean variant mirrors a public NixViewBean one and accepts any
     * bean, including the owning one.
     */
    @NonNull
    private ValueType[] getArray(@NonNull NixTableOrViewBean bean) {
        return getArray(bean, null);
    }

    @NonNull
    public ValueType[] getArray(@Nullable Sort sort) {
        return getArray(bean, null, sort, null);
    }

    @NonNull
    public ValueType[] getArray(@NonNull NixViewBean view, @Nullable Sort sort) {
        return getArray(view, null, sort, null);
    }

    @NonNull
    private ValueType[] getArray(@NonNull NixTableOrViewBean bean, @Nullable Sort sort) {
        return getArray(bean, null, sort, null);
    }

    @NonNull
    public ValueType[] getArray(@Nullable String selection, @Nullable String... selectionArgs) {
        return getArray(bean, null, null, selection, selectionArgs);
    }

    @NonNull
    public ValueType[] getArray(@NonNull NixViewBean view, @Nullable String selection, @Nullable String... selectionArgs) {
        return getArray(view, null, null, selection, selectionArgs);
    }

    @NonNull
    private ValueType[] getArray(@NonNull NixTableOrViewBean bean, @Nullable String selection, @Nullable String... selectionArgs) {
        return getArray(bean, null, null, selection, selectionArgs);
    }

    @NonNull
    public ValueType[] getArray(@Nullable String[] projection, @Nullable String selection, @Nullable String... selectionArgs) {
        return getArray(bean, projection, null, selection, selectionArgs);
    }

    @NonNull
    public ValueType[] getArray(@NonNull NixViewBean view, @Nullable String[] projection, @Nullable String selection, @Nullable String... selectionArgs) {
        return getArray(view, projection, null, selection, selectionArgs);
    }

    @NonNull
    private ValueType[] getArray(@NonNull NixTableOrViewBean bean, @Nullable String[] projection, @Nullable String selection, @Nullable String... selectionArgs) {
        return getArray(bean, projection, null, selection, selectionArgs);
    }

    @NonNull
    public ValueType[] getArray(@Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        return getArray(bean, null, sort, selection, selectionArgs);
    }

    @NonNull
    public ValueType[] getArray(@NonNull NixViewBean view, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        return getArray(view, null, sort, selection, selectionArgs);
    }

    @NonNull
    private ValueType[] getArray(@NonNull NixTableOrViewBean bean, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        return getArray(bean, null, sort, selection, selectionArgs);
    }

    @NonNull
    public ValueType[] getArray(@Nullable String[] projection, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        return getArray(bean, projection, sort, selection, selectionArgs);
    }

    @NonNull
    public ValueType[] getArray(@NonNull NixViewBean view, @Nullable String[] projection, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        // The cast to NixTableOrViewBean selects the private overload; without it, this call would
        // resolve to this same method and recurse.
        return getArray((NixTableOrViewBean) view, projection, sort, selection, selectionArgs);
    }

    @NonNull
    private ValueType[] getArray(@NonNull NixTableOrViewBean bean, @Nullable String[] projection, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        Cursor cursor = getCursor(bean, projection, sort, selection, selectionArgs);
        // The array is sized from getCount before iterating. With no rows, the result is an empty
        // array rather than null.
        ValueType array[] = newArrayForValues(cursor.getCount());
        try {
            if (cursor.moveToFirst()) {
                // The index is looked up once per query. If a projection leaves this column out,
                // getColumnIndex returns -1 and getValue receives that -1.
                int index = cursor.getColumnIndex(toString());
                do {
                    // Each row is stored at its cursor position, so the first row lands at index 0
                    // and the n-th row at index n-1, and array order matches the cursor order.
                    array[cursor.getPosition()] = getValue(cursor, index);
                } while (cursor.moveToNext());
            }
        } finally {
            // Closing in finally releases the cursor even when getValue throws.
            cursor.close();
        }
        return array;
    }

    /**
     * Subclasses create a ValueType array of exactly count elements, which this generic code
     * cannot do itself because ValueType is erased.
     */
    abstract ValueType[] newArrayForValues(int count);

    //</editor-fold>

    //<editor-fold desc="Getters of list">

    @NonNull
    public List<ValueType> getList() {
        // The list overloads follow the same pattern as getArray, each ending in the private
        // five-argument getList.
        return getList(bean, null);
    }

    @NonNull
    public List<ValueType> getList(@NonNull NixViewBean view) {
        return getList(view, null);
    }

    @NonNull
    private List<ValueType> getList(@NonNull NixTableOrViewBean bean) {
        return getList(bean, null);
    }

    @NonNull
    public List<ValueType> getList(@Nullable Sort sort) {
        return getList(bean, null, sort, null);
    }

    @NonNull
    public List<ValueType> getList(@NonNull NixViewBean view, @Nullable Sort sort) {
        return getList(view, null, sort, null);
    }

    @NonNull
    private List<ValueType> getList(@NonNull NixTableOrViewBean bean, @Nullable Sort sort) {
        return getList(bean, null, sort, null);
    }

    @NonNull
    public List<ValueType> getList(@Nullable String selection, @Nullable String... selectionArgs) {
        return getList(bean, null, null, selection, selectionArgs);
    }

    @NonNull
    public List<ValueType> getList(@NonNull NixViewBean view, @Nullable String selection, @Nullable String... selectionArgs) {
        return getList(view, null, null, selection, selectionArgs);
    }

    @NonNull
    private List<ValueType> getList(@NonNull NixTableOrViewBean bean, @Nullable String selection, @Nullable String... selectionArgs) {
        return getList(bean, null, null, selection, selectionArgs);
    }

    @NonNull
    public List<ValueType> getList(@Nullable String[] projection, @Nullable String selection, @Nullable String... selectionArgs) {
        return getList(bean, projection, null, selection, selectionArgs);
    }

    @NonNull
    public List<ValueType> getList(@NonNull NixViewBean view, @Nullable String[] projection, @Nullable String selection, @Nullable String... selectionArgs) {
        return getList(view, projection, null, selection, selectionArgs);
    }

    @NonNull
    private List<ValueType> getList(@NonNull NixTableOrViewBean bean, @Nullable String[] projection, @Nullable String selection, @Nullable String... selectionArgs) {
        return getList(bean, projection, null, selection, selectionArgs);
    }

    @NonNull
    public List<ValueType> getList(@Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        return getList(bean, null, sort, selection, selectionArgs);
    }

    @NonNull
    public List<ValueType> getList(@NonNull NixViewBean view, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        return getList(view, null, sort, selection, selectionArgs);
    }

    @NonNull
    private List<ValueType> getList(@NonNull NixTableOrViewBean bean, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        return getList(bean, null, sort, selection, selectionArgs);
    }

    @NonNull
    public List<ValueType> getList(@Nullable String[] projection, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        return getList(bean, projection, sort, selection, selectionArgs);
    }

    @NonNull
    private List<ValueType> getList(@NonNull NixViewBean view, @Nullable String[] projection, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        // The cast picks the private NixTableOrViewBean overload instead of recursing into this
        // one.
        return getList((NixTableOrViewBean) view, projection, sort, selection, selectionArgs);
    }

    @NonNull
    private List<ValueType> getList(@NonNull NixTableOrViewBean bean, @Nullable String[] projection, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        Cursor cursor = getCursor(bean, projection, sort, selection, selectionArgs);
        // An ArrayList grows as rows are read, so no count is taken up front. The element order
        // follows the cursor, and an empty result gives an empty list.
        List<ValueType> list = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(toString());
                do {
                    list.add(getValue(cursor, index));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }


    //</editor-fold>

    //<editor-fold desc="Getters of JSONArray">

    @NonNull
    public JSONArray getJArray(@Nullable Sort sort) throws JSONException {
        // The JSON overloads follow the same pattern and all end in the private five-argument
        // getJArray. Each one declares the checked JSONException.
        return getJArray(bean, null, sort, null);
    }

    @NonNull
    public JSONArray getJArray(@NonNull NixViewBean view, @Nullable Sort sort) throws JSONException {
        return getJArray(view, null, sort, null);
    }


    @NonNull
    private JSONArray getJArray(@NonNull NixTableOrViewBean bean, @Nullable Sort sort) throws JSONException {
        return getJArray(bean, null, sort, null);
    }

    @NonNull
    public JSONArray getJArray(@Nullable String selection, @Nullable String... selectionArgs) throws JSONException {
        return getJArray(bean, null, null, selection, selectionArgs);
    }

    @NonNull
    public JSONArray getJArray(@NonNull NixViewBean view, @Nullable String selection, @Nullable String... selectionArgs) throws JSONException {
        return getJArray(view, null, null, selection, selectionArgs);
    }


    @NonNull
    private JSONArray getJArray(@NonNull NixTableOrViewBean bean, @Nullable String selection, @Nullable String... selectionArgs) throws JSONException {
        return getJArray(bean, null, null, selection, selectionArgs);
    }

    @NonNull
    public JSONArray getJArray(@Nullable String[] projection, @Nullable String selection, @Nullable String... selectionArgs) throws JSONException {
        return getJArray(bean, projection, null, selection, selectionArgs);
    }

    @NonNull
    public JSONArray getJArray(@NonNull NixViewBean view, @Nullable String[] projection, @Nullable String selection, @Nullable String... selectionArgs) throws JSONException {
        return getJArray(view, projection, null, selection, selectionArgs);
    }


    @NonNull
    private JSONArray getJArray(@NonNull NixTableOrViewBean bean, @Nullable String[] projection, @Nullable String selection, @Nullable String... selectionArgs) throws JSONException {
        return getJArray(bean, projection, null, selection, selectionArgs);
    }

    @NonNull
    public JSONArray getJArray(@Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) throws JSONException {
        return getJArray(bean, null, sort, selection, selectionArgs);
    }

    @NonNull
    public JSONArray getJArray(@NonNull NixViewBean view, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) throws JSONException {
        return getJArray(view, null, sort, selection, selectionArgs);
    }


    @NonNull
    private JSONArray getJArray(@NonNull NixTableOrViewBean bean, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) throws JSONException {
        return getJArray(bean, null, sort, selection, selectionArgs);
    }

    @NonNull
    public JSONArray getJArray(@Nullable String[] projection, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) throws JSONException {
        return getJArray(bean, projection, sort, selection, selectionArgs);
    }

    @NonNull
    public JSONArray getJArray(@NonNull NixViewBean view, @Nullable String[] projection, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) throws JSONException {
        // The cast selects the private overload so the call does not resolve back to this method.
        return getJArray((NixTableOrViewBean) view, projection, sort, selection, selectionArgs);
    }

    @NonNull
    private JSONArray getJArray(@NonNull NixTableOrViewBean bean, @Nullable String[] projection, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) throws JSONException {
        Cursor cursor = getCursor(bean, projection, sort, selection, selectionArgs);
        JSONArray array = new JSONArray();
        try {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(toString());
                do {
                    // Cells are appended in cursor order, and an empty result yields an empty
                    // JSONArray.
                    array.put(getValue(cursor, index));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return array;
    }

    //</editor-fold>

    //<editor-fold desc="Getters of value">

    @Nullable
    public ValueType getValue(@Nullable Sort sort) {
        // Single-value reads use only the first row of the query result, so the sort passed in
        // decides which row's cell is returned.
        return getValue(bean, null, sort, null);
    }

    @NonNull
    public ValueType getNotNullCustomValue(@Nullable ValueType defaultValue, @Nullable Sort sort) {
        // getNotNullCustomValue substitutes the caller's default when the first row is missing or
        // reads as null. getNotNullValue passes null for that default, so the subclass's standard
        // default is used.
        return getNotNullCustomValue(defaultValue, bean, null, sort, null);
    }

    @NonNull
    public ValueType getNotNullValue(@Nullable Sort sort) {
        return getNotNullCustomValue(null, bean, null, sort, null);
    }

    @Nullable
    public ValueType getValue(@NonNull NixViewBean view, @Nullable Sort sort) {
        return getValue(view, null, sort, null);
    }

    @NonNull
    public ValueType getNotNullCustomValue(@Nullable ValueType defaultValue, @NonNull NixViewBean view, @Nullable Sort sort) {
        return getNotNullCustomValue(defaultValue, view, null, sort, null);
    }

    @NonNull
    public ValueType getNotNullValue(@NonNull NixViewBean view, @Nullable Sort sort) {
        return getNotNullCustomValue(null, view, null, sort, null);
    }

    @Nullable
    private ValueType getValue(@NonNull NixTableOrViewBean bean, @Nullable Sort sort) {
        return getValue(bean, null, sort, null);
    }

    @Nullable
    public ValueType getValue(@Nullable String selection, @Nullable String... selectionArgs) {
        return getValue(bean, null, null, selection, selectionArgs);
    }

    @NonNull
    public ValueType getNotNullCustomValue(@Nullable ValueType defaultValue, @Nullable String selection, @Nullable String... selectionArgs) {
        return getNotNullCustomValue(defaultValue, bean, null, null, selection, selectionArgs);
    }

    @NonNull
    public ValueType getNotNullValue(@Nullable String selection, @Nullable String... selectionArgs) {
        return getNotNullCustomValue(null, bean, null, null, selection, selectionArgs);
    }

    @Nullable
    public ValueType getValue(@NonNull NixViewBean view, @Nullable String selection, @Nullable String... selectionArgs) {
        return getValue(view, null, null, selection, selectionArgs);
    }

    @NonNull
    public ValueType getNotNullCustomValue(@Nullable ValueType defaultValue, @NonNull NixViewBean view, @Nullable String selection, @Nullable String... selectionArgs) {
        return getNotNullCustomValue(defaultValue, view, null, null, selection, selectionArgs);
    }

    @NonNull
    public ValueType getNotNullValue(@NonNull NixViewBean view, @Nullable String selection, @Nullable String... selectionArgs) {
        return getNotNullCustomValue(null, view, null, null, selection, selectionArgs);
    }

    @Nullable
    private ValueType getValue(@NonNull NixTableOrViewBean bean, @Nullable String selection, @Nullable String... selectionArgs) {
        return getValue(bean, null, null, selection, selectionArgs);
    }

    @Nullable
    public ValueType getValue(@Nullable String[] projection, @Nullable String selection, @Nullable String... selectionArgs) {
        return getValue(bean, projection, null, selection, selectionArgs);
    }

    @NonNull
    public ValueType getNotNullCustomValue(@Nullable ValueType defaultValue, @Nullable String[] projection, @Nullable String selection, @Nullable String... selectionArgs) {
        return getNotNullCustomValue(defaultValue, bean, projection, null, selection, selectionArgs);
    }

    @NonNull
    public ValueType getNotNullValue(@Nullable String[] projection, @Nullable String selection, @Nullable String... selectionArgs) {
        return getNotNullCustomValue(null, bean, projection, null, selection, selectionArgs);
    }

    @Nullable
    public ValueType getValue(@NonNull NixViewBean view, @Nullable String[] projection, @Nullable String selection, @Nullable String... selectionArgs) {
        return getValue(view, projection, null, selection, selectionArgs);
    }

    @NonNull
    public ValueType getNotNullCustomValue(@Nullable ValueType defaultValue, @NonNull NixViewBean view, @Nullable String[] projection, @Nullable String selection, @Nullable String... selectionArgs) {
        return getNotNullCustomValue(defaultValue, view, projection, null, selection, selectionArgs);
    }

    @NonNull
    public ValueType getNotNullValue(@NonNull NixViewBean view, @Nullable String[] projection, @Nullable String selection, @Nullable String... selectionArgs) {
        return getNotNullCustomValue(null, view, projection, null, selection, selectionArgs);
    }

    @Nullable
    private ValueType getValue(@NonNull NixTableOrViewBean bean, @Nullable String[] projection, @Nullable String selection, @Nullable String... selectionArgs) {
        return getValue(bean, projection, null, selection, selectionArgs);
    }

    @Nullable
    public ValueType getValue(@Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        return getValue(bean, null, sort, selection, selectionArgs);
    }

    @NonNull
    public ValueType getNotNullCustomValue(@Nullable ValueType defaultValue, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        return getNotNullCustomValue(defaultValue, bean, null, sort, selection, selectionArgs);
    }

    @NonNull
    public ValueType getNotNullValue(@Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        return getNotNullCustomValue(null, bean, null, sort, selection, selectionArgs);
    }

    @Nullable
    public ValueType getValue(@NonNull NixViewBean view, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        return getValue(view, null, sort, selection, selectionArgs);
    }

    @NonNull
    public ValueType getNotNullCustomValue(@Nullable ValueType defaultValue, @NonNull NixViewBean view, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        return getNotNullCustomValue(defaultValue, view, null, sort, selection, selectionArgs);
    }

    @NonNull
    public ValueType getNotNullValue(@NonNull NixViewBean view, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        return getNotNullCustomValue(null, view, null, sort, selection, selectionArgs);
    }

    @Nullable
    private ValueType getValue(@NonNull NixTableOrViewBean bean, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        return getValue(bean, null, sort, selection, selectionArgs);
    }

    @NonNull
    private ValueType getNotNullCustomValue(@Nullable ValueType defaultValue, @NonNull NixTableOrViewBean bean, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        return getNotNullCustomValue(defaultValue, bean, null, sort, selection, selectionArgs);
    }

    @Nullable
    public ValueType getValue(@Nullable String[] projection, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        return getValue(bean, projection, sort, selection, selectionArgs);
    }

    @NonNull
    public ValueType getNotNullCustomValue(@Nullable ValueType defaultValue, @Nullable String[] projection, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        return getNotNullCustomValue(defaultValue, bean, projection, sort, selection, selectionArgs);
    }

    @NonNull
    public ValueType getNotNullValue(@Nullable String[] projection, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        return getNotNullCustomValue(null, bean, projection, sort, selection, selectionArgs);
    }

    @Nullable
    public ValueType getValue(@NonNull NixViewBean view, @Nullable String[] projection, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        // The cast routes the call to the private NixTableOrViewBean overload rather than back
        // into this one.
        return getValue((NixTableOrViewBean) view, projection, sort, selection, selectionArgs);
    }

    @NonNull
    public ValueType getNotNullCustomValue(@Nullable ValueType defaultValue, @NonNull NixViewBean view, @Nullable String[] projection, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        // The cast reaches the private six-argument getNotNullCustomValue instead of recursing.
        return getNotNullCustomValue(defaultValue, (NixTableOrViewBean) view, projection, sort, selection, selectionArgs);
    }

    @NonNull
    public ValueType getNotNullValue(@NonNull NixViewBean view, @Nullable String[] projection, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        return getNotNullCustomValue(null, (NixTableOrViewBean) view, projection, sort, selection, selectionArgs);
    }

    @NonNull
    private ValueType getNotNullCustomValue(@Nullable ValueType defaultValue, @NonNull NixTableOrViewBean bean, @Nullable String[] projection, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        // The parameter defaultValue shadows the field of the same name, so only the caller's
        // argument is consulted here.
        ValueType value = getValue(bean, projection, sort, selection, selectionArgs);
        if (value == null) {
            // Example: with no matching rows, getValue returns null. If defaultValue is also null,
            // the result is getStandardDefaultValue(); otherwise it is defaultValue. A non-null
            // cell is returned unchanged.
            if (defaultValue == null) {
                value = getStandardDefaultValue();
            } else {
                value = defaultValue;
            }
        }
        return value;
    }

    @Nullable
    private ValueType getValue(@NonNull NixTableOrViewBean bean, @Nullable String[] projection, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        Cursor cursor = getCursor(bean, projection, sort, selection, selectionArgs);
        ValueType value = null;
        try {
            // moveToFirst is false on an empty result, so null is returned; the cursor is closed
            // in finally either way.
            if (cursor.moveToFirst()) {
                value = getValue(cursor, cursor.getColumnIndex(toString()));
            }
        } finally {
            cursor.close();
        }
        return value;
    }


    //</editor-fold>

    //<editor-fold desc="Getters of Cursor">

    @NonNull
    public Cursor getCursor(@Nullable String[] projection, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        // The returned cursor is open and belongs to the caller, who must close it.
        return getCursor(bean, projection, sort, selection, selectionArgs);
    }

    @NonNull
    public static Cursor getCursor(@NonNull NixTableOrViewBean bean, @Nullable String[] projection, @Nullable Sort sort, @Nullable String selection, @Nullable String... selectionArgs) {
        // A null sort becomes a null sortOrder, leaving the order to the provider. The query URI
        // comes from the bean's table-or-view.
        return NixProvider.getContentResolver().query(bean.getTableOrView().getUri(), projection, selection, selectionArgs, sort != null ? sort.getOrderBy() : null);
    }

    @Nullable
    public ValueType getValue(Cursor cursor) {
        // These overloads read from a cursor the caller already holds, without querying. They
        // leave it open unless closeCursor is true.
        return getValue(cursor, false);
    }

    @Nullable
    public ValueType getValue(NixTableOrViewBean bean, Cursor cursor) {
        return getValue(bean, cursor, false);
    }

    @Nullable
    public ValueType getValue(Cursor cursor, boolean closeCursor) {
        return getValue(bean, cursor, closeCursor);
    }

    @Nullable
    public ValueType getValue(NixTableOrViewBean bean, Cursor cursor, boolean closeCursor) {
        ValueType value = null;
        // A closed cursor yields null and is left untouched.
        if (!cursor.isClosed()) {
            // An empty cursor yields null, but it is still closed below when closeCursor is set.
            if (cursor.getCount() > 0) {
                // Position -1 means the cursor has not been moved yet, so it is placed on the
                // first row. Any other position is read where it stands, which lets a caller step
                // through rows and read each one.
                if (cursor.getPosition() == -1) {
                    cursor.moveToFirst();
                }
                // for another bean, read through its column registered under the same name
                NixColumnType<NixType, ValueType> column = bean.equals(this.bean) ? this : (NixColumnType<NixType, ValueType>) bean.columnMap.get(toString());
                // A foreign bean must register a column under this same name. Otherwise columnMap
                // yields null and this call throws NullPointerException. The chosen column's own
                // getValue then reads the cell.
                value = column.getValue(cursor, cursor.getColumnIndex(toString()));
            }
            if (closeCursor) {
                cursor.close();
            }
        }
        return value;
    }
    //</editor-fold>

    //<editor-fold desc="Functions">

    public String getGroupConcat() {
        // Passes a null selection and an empty parameter array, so every row takes part.
        return getGroupConcat(null);
    }

    public String getGroupConcat(@Nullable String selection, @Nullable String... selectionParams) {
        // The table-or-view computes each aggregate from a single projection expression that
        // NixWhere builds around the column name. The NixCols constant is passed alongside it, and
        // selection with selectionParams limits which rows count.
        return bean.getTableOrView().getStringAggregateFunction(NixWhere.NixCols.GROUP_CONCAT, new String[]{NixWhere.groupConcat(columnName, NixWhere.NixCols.GROUP_CONCAT)}, selection, selectionParams);
    }

    public Long getMinLong() {
        return getMinLong(null);
    }

    public Long getMinLong(@Nullable String selection, @Nullable String... selectionParams) {
        // The same MIN expression can be read as Long here or as Double in getMinDouble; pick the
        // helper whose type fits the column.
        return bean.getTableOrView().getLongAggregateFunction(NixWhere.NixCols.MIN_ROW, new String[]{NixWhere.min(columnName)}, selection, selectionParams);
    }

    public Double getMinDouble() {
        return getMinDouble(null);
    }

    public Double getMinDouble(@Nullable String selection, @Nullable String... selectionParams) {
        return bean.getTableOrView().getDoubleAggregateFunction(NixWhere.NixCols.MIN_ROW, new String[]{NixWhere.min(columnName)}, selection, selectionParams);
    }

    public Long getMaxLong() {
        return getMaxLong(null);
    }

    public Long getMaxLong(@Nullable String selection, @Nullable String... selectionParams) {
        // MAX works the same way as MIN, with separate Long and Double readers over one
        // expression.
        return bean.getTableOrView().getLongAggregateFunction(NixWhere.NixCols.MAX_ROW, new String[]{NixWhere.max(columnName)}, selection, selectionParams);
    }

    public Double getMaxDouble() {
        return getMaxDouble(null);
    }

    public Double getMaxDouble(@Nullable String selection, @Nullable String... selectionParams) {
        return bean.getTableOrView().getDoubleAggregateFunction(NixWhere.NixCols.MAX_ROW, new String[]{NixWhere.max(columnName)}, selection, selectionParams);
    }


    /**
     * Sums have no overload without arguments, so pass a null selection to total every row.
     */
    public Long getSumLong(@Nullable String selection, @Nullable String... selectionParams) {
        return bean.getTableOrView().getLongAggregateFunction(NixWhere.NixCols.SUM_ROW, new String[]{NixWhere.sum(columnName)}, selection, selectionParams);
    }

    public Double getSumDouble(@Nullable String selection, @Nullable String... selectionParams) {
        return bean.getTableOrView().getDoubleAggregateFunction(NixWhere.NixCols.SUM_ROW, new String[]{NixWhere.sum(columnName)}, selection, selectionParams);
    }

    /**
     * Copies another column's pending value. If that column holds none, set(null) raises this
     * column's nullable flag instead of storing anything.
     */
    public NixType set(NixType column) {
        //noinspection unchecked
        return set((ValueType) column.get());
    }


    //</editor-fold>

    //<editor-fold desc="Abstract methods">

    boolean isIndex() {
        return index;
    }

    public boolean isUnique() {
        return unique;
    }

    /**
     * True only when a non-null default was passed to a constructor.
     */
    public boolean hasDefValue() {
        return defaultValue != null;
    }

    @Nullable
    public ValueType getDefaultValue() {
        return defaultValue;
    }

    /**
     * Last-resort value for the getNotNull reads when neither the row nor the caller supplies one.
     * It is annotated NonNull, so overrides must return a real value.
     */
    @NonNull
    protected abstract ValueType getStandardDefaultValue();

    @Nullable
    abstract String getDBDefValue();

    public abstract String getType();
    //</editor-fold>
}
