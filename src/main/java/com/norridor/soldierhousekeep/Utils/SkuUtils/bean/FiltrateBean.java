/*
 * Holds one spec group for the SKU dialog: a title in typeName and its values in children, each
 * value carrying its own selected flag. Nothing here links the flags, so keeping one value
 * selected per group is up to the caller.
 */
package com.norridor.soldierhousekeep.Utils.SkuUtils.bean;

import java.util.List;

/**
 * One spec group of the SKU dialog (a title and its values), built in code.
 */
public class FiltrateBean {

    private List<Children> children;
    private String typeName;

    public List<Children> getChildren() {
        return children;
    }

    public void setChildren(List<Children> children) {
        this.children = children;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public static class Children {

        private String value;
        /**
         * Defaults to false, so a newly built value starts unselected.
         */
        private boolean selected;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
