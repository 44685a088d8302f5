/*
 * Holds a title row made of a display name, an arrow label and a type that annotations limit to
 * the two constants declared here. Every value is set through a setter, and nothing checks it.
 */
package com.melrotra.meiyi.entity.mall;

import androidx.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class MallArrowTitle {
    public static final int TYPE_TITLE_BEST_DISCOUNT= 1;
    public static final int TYPE_TITLE_CHOOSE_GOODS = 2;

    /**
     * Lint checks this only at compile time. With SOURCE retention no check remains at run time,
     * so setType stores any int it receives.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    @IntDef({TYPE_TITLE_BEST_DISCOUNT,TYPE_TITLE_CHOOSE_GOODS})
    public @interface MallTitleTypeDef {}

    private String name;
    private String arrowName;
    /**
     * Until setType runs this holds 0, which matches neither constant.
     */
    @MallArrowTitle.MallTitleTypeDef
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArrowName() {
        return arrowName;
    }

    public void setArrowName(String arrowName) {
        this.arrowName = arrowName;
    }

    @MallArrowTitle.MallTitleTypeDef
    public int getType() {
        return type;
    }

    public void setType(@MallArrowTitle.MallTitleTypeDef int type) {
        this.type = type;
    }
}
