/*
 * Registers content URIs for tables and views with Android's UriMatcher, and keeps for each table
 * name a set holding the table and the views built on it. newUriView adds a view into the sets
 * that newUriTable created under each of its tables' names, so those tables must be registered
 * first. Each registration takes two consecutive match codes from one shared counter, so codes
 * stay unique across tables and views.
 */
package com.lornetec.nixlibrary;

import android.content.UriMatcher;
import android.net.Uri;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理当前项目的所有URI，
 * 注册一个URI的前提是{@link NixTableOrView}必须先声明被创建。
 *
 * @see NixProvider
 */
class NixUriMatcher extends UriMatcher {

    /**
     * Keyed by a table's toString(). Each set starts with the table itself and gains each view
     * registered over that table.
     */
    private final Map<String, Set<NixTableOrView>> uriMap = new ConcurrentHashMap<>();
    /**
     * Next free match code. The first registration gets 0 and 1, the second gets 2 and 3.
     */
    private int code = 0;

    public NixUriMatcher() {
        super(UriMatcher.NO_MATCH);
    }

    public Uri newUriTable(NixTable nixTable) {
        Uri uri = parse(nixTable);
        // A path the matcher already knows is not registered again, so a repeated call returns the
        // same URI without resetting the set or using new codes.
        if (match(uri) == UriMatcher.NO_MATCH) {
            Set<NixTableOrView> uriSet = new HashSet<>();
            uriSet.add(nixTable);
            uriMap.put(nixTable.toString(), uriSet);
            addURI(nixTable, NixProvider.getAuthorities());
        }
        return uri;
    }

    @SuppressWarnings("unchecked")
    public Uri newUriView(NixView dbView, NixViewBean<? extends NixViewBean> viewBean) {
        Uri uri = parse(dbView);
        if (match(uri) == UriMatcher.NO_MATCH) {
            Set<NixTableOrView> uriSet;
            //由于NixView已经定义了内部表依赖关系，在初始化时注册表的时候可以设置更新关系。
            for (NixTableBean table : viewBean.tableList) {
                // Fetches the set newUriTable stored under this table's name and adds the view to
                // it.
                uriSet = getTableUriSet(table.getTableOrView().toString());
                uriSet.add(dbView);
            }
            addURI(dbView, NixProvider.getAuthorities());
        }
        return uri;
    }

    private Uri parse(NixTableOrView nixTableOrView) {
        return Uri.parse("content://" + NixProvider.getAuthorities() + "/" + nixTableOrView);
    }

    /**
     * 添加{@link NixTableOrView}的URI到{@link UriMatcher}中，
     * 分别支持表的所有记录以及单条记录的CURD
     *
     * @param nixTableOrView 表或视图
     * @param authority      authority
     */
    private void addURI(NixTableOrView nixTableOrView, String authority) {
        // The /# pattern matches a numeric id segment, such as Name/5, and gets the lower code of
        // the pair. The bare path gets the next code.
        super.addURI(authority, nixTableOrView + "/#", code++);
        super.addURI(authority, nixTableOrView.toString(), code++);
    }

    /**
     * 根据表名获取该表本身以及依赖该表的所有视图
     *
     * @param nameTable 表名
     * @return 表或视图的集合
     */
    protected Set<NixTableOrView> getTableUriSet(String nameTable) {
        return uriMap.get(nameTable);
    }

    protected Collection<Set<NixTableOrView>> values() {
        return uriMap.values();
    }

}
