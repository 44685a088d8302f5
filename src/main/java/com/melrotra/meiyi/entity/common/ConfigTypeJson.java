/*
 * Response holding a list of configuration entries for pickers. ConfigTypeInfo serves at once as a
 * multi-item list row, a Serializable value that can be passed between screens, and a choice with
 * a selected flag for multi-select; toString returns the name, so widgets that print items show it
 * directly.
 */
package com.melrotra.meiyi.entity.common;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melrovel.library.entity.BaseJson;

import java.io.Serializable;
import java.util.List;

public class ConfigTypeJson extends BaseJson {
    private List<ConfigTypeInfo> data;

    public List<ConfigTypeInfo> getData() {
        return data;
    }

    public void setData(List<ConfigTypeInfo> data) {
        this.data = data;
    }

    /**
     * An id and name pair. Two infos are equal when their ids are equal, so a list can be searched
     * with an id-only info. The pickers show the name.
     */
    public static class ConfigTypeInfo implements MultiItemEntity, Serializable {
        private String id;
        private String name;
        /**
         * Left out of equals and hashCode, so two infos with the same id but different selection
         * still count as equal and contains ignores selection.
         */
        private boolean selected;

        public ConfigTypeInfo() {
        }

        /**
         * The lookup constructor leaves name null, so toString on such an info returns null.
         */
        public ConfigTypeInfo(String id) {
            this.id = id;
        }

        public ConfigTypeInfo(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * The multi-select dialog registers its one row layout as type 1.
         */
        @Override
        public int getItemType() {
            return 1;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ConfigTypeInfo)) return false;
            // A null id matches only another null id, and the name never takes part: ("3","Red")
            // equals ("3",null).
            return id != null ? id.equals(((ConfigTypeInfo) o).id) : ((ConfigTypeInfo) o).id == null;
        }

        @Override
        public int hashCode() {
            // Kept in step with equals: the same id gives the same hash, and every null id hashes
            // to 0.
            return id != null ? id.hashCode() : 0;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
