/*
 * Defines a database view whose columns and FROM sources come from the tables listed in its bean,
 * plus any extra aliased tables passed in. Constructing one registers its content URI at once
 * through the provider's shared matcher, so the tables it reads must already be registered.
 * getQueryForCreation assembles the creation SQL from a projection of all those columns, a FROM
 * list filled by fillFrom and an optional filter from getWhere. Subclasses override those two
 * hooks to change the sources or filter rows.
 */
package com.lornetec.nixlibrary;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lornetec.nixlibrary.utils.NixProjectionBuilder;
import com.lornetec.nixlibrary.utils.NixViewCreatorBuilder;
import com.lornetec.nixlibrary.utils.NixViewFromBuilder;

/**
 * 创建一个视图，视图的字段和来源由{@link NixViewBean}中的表决定
 *
 * @param <Bean> {@link NixViewBean}对象被用于产生查询语句
 */
public class NixView<Bean extends NixViewBean<Bean>> extends NixTableOrView {

    private final Uri contentUri;
    @NonNull
    private final Bean bean;
    @Nullable
    private final NixNameTableAs[] nameTableAsArr;

    /**
     * 使用类名来创建View，不启用过期警告。
     *
     * @param viewBean 表的创建对象
     */
    public NixView(@NonNull Bean viewBean, @Nullable NixNameTableAs... nameTableAsArr) {
        this(viewBean, false, nameTableAsArr);
    }

    /**
     * 使用类名来创建View，并可以指定是否启用过期警告。
     *
     * @param viewBean          表的创建对象
     * @param enabledDeprecated 是否启用过期警告
     */
    public NixView(@NonNull Bean viewBean, boolean enabledDeprecated, @Nullable NixNameTableAs... nameTableAsArr) {
        // The default name is the bean class's simple name, so a bean class UserView gives a view
        // named UserView.
        this(viewBean, viewBean.getClass().getSimpleName(), enabledDeprecated, nameTableAsArr);
    }

    /**
     * 指定View的name来创建View，不启用过期警告
     *
     * @param viewBean 表的创建对象
     * @param nameView view的name
     */
    public NixView(@NonNull Bean viewBean, @NonNull String nameView, @Nullable NixNameTableAs... nameTableAsArr) {
        this(viewBean, nameView, false, nameTableAsArr);
    }

    /**
     * 指定View的name来创建View，并可以指定是否启用过期警告
     *
     * @param viewBean          表的创建对象
     * @param nameView          view的name
     * @param enabledDeprecated 是否启用过期警告
     */
    public NixView(@NonNull Bean viewBean, @NonNull String nameView, boolean enabledDeprecated,
                   @Nullable NixNameTableAs... nameTableAsArr) {
        super(nameView, enabledDeprecated);
        bean = viewBean;
        this.nameTableAsArr = nameTableAsArr;
        // Runs last, after bean and nameTableAsArr are set, and hands this to the matcher while
        // construction is still in progress.
        contentUri = NixProvider.URI_MATCHER.newUriView(this, viewBean);
    }

    @Override
    public String getQueryForCreation() {
        NixViewFromBuilder viewFromBuilder = new NixViewFromBuilder();
        NixViewCreatorBuilder viewCreatorBuilder = new NixViewCreatorBuilder(this,
                newViewFieldBuilder(), viewFromBuilder);
        // The creator builder already holds viewFromBuilder, so entries added here are included
        // when toString() runs below.
        fillFrom(viewFromBuilder);
        String where = getWhere();
        // A null or empty result from getWhere leaves the statement without a WHERE clause.
        if (!TextUtils.isEmpty(where)) {
            viewCreatorBuilder.where(where);
        }
        return viewCreatorBuilder.toString();
    }

    private NixProjectionBuilder newViewFieldBuilder() {
        NixProjectionBuilder builder = new NixProjectionBuilder();
        for (NixTableBean tableBean : bean.tableList) {
            builder.appendAll(tableBean.getTableOrView());
        }
        // Aliased tables are appended after every bean table, so their columns come last in the
        // projection.
        if (nameTableAsArr != null) {
            for (NixNameTableAs nameTableAs : nameTableAsArr) {
                builder.appendAll(nameTableAs);
            }
        }
        return builder;
    }

    @Nullable
    protected String getWhere() {
        return null;
    }

    protected void fillFrom(NixViewFromBuilder viewFromBuilder) {
        for (NixTableBean tableBean : bean.tableList) {
            viewFromBuilder.tableOrView(tableBean.getTableOrView());
        }
    }

    @NonNull
    public Bean getBean() {
        return bean;
    }

    @Override
    public Uri getUri() {
        return contentUri;
    }


}
